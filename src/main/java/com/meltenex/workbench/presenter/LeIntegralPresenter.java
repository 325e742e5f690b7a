/*
 * Loads all goods through MineApi into a list owned by the presenter and asks the view to refresh;
 * the view reads that list through getItemList. Progress is shown before the request and dismissed
 * on success, or on failure, where a toast also shows the error.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.mine_model.AllGoodsListModel;
import com.meltenex.basemodule.model.mine_model.AllGoodsModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.LeIntegralContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LeIntegralPresenter extends LeIntegralContract.Presenter {
    private List<AllGoodsListModel> mItemList = new ArrayList<>();

    public LeIntegralPresenter(LeIntegralContract.View mView) {
        super(mView);
    }

    @Override
    public void getAllGoods() {
        if (null == mView)
            return;

        // Progress is shown before the request is built, and each callback below dismisses it, so
        // it is hidden on both outcomes.
        mView.showProgress();

        Observable<HttpResult<AllGoodsModel>> observable = MineApi.getInstance().getAllGoods();

        if (null == mView) {
            return;
        }

        subscribeSimple(observable, new CommonObserver<AllGoodsModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissProgress();

                ToastUtils.showToast(throwable.getMessage());
            }

            @Override
            public void onNext(AllGoodsModel model) {
                // The list is cleared before it is filled, so a null model or a null or empty
                // goods list leaves it empty instead of keeping the old goods.
                mItemList.clear();

                if (null != model) {
                    // Only the goods list inside the response is kept; other fields of
                    // AllGoodsModel are not stored by the presenter.
                    List<AllGoodsListModel> goodsList = model.getGoodsList();
                    if (null != goodsList && !goodsList.isEmpty()) {
                        mItemList.addAll(goodsList);
                    }
                }

                mView.refreshItem();

                mView.dismissProgress();
            }
        });
    }

    @Override
    public List<AllGoodsListModel> getItemList() {
        return mItemList;
    }
}
