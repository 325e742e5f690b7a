/*
 * Keeps the current user's coupons in a list owned by the presenter. getCurrentUserCoupon requests
 * them from MineApi, replaces the list contents on success and tells the view to refresh; the view
 * reads the same list through getItemList. On failure the list is left unchanged, progress is
 * dismissed and a toast shows the message.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.CouponContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends CouponContract.Presenter {
    /**
     * getItemList returns this same instance every time, so a holder of it sees new contents after
     * refreshItem without being handed a new list.
     */
    private List<CurrentUserCouponModel> mItemList = new ArrayList<>();

    public CouponPresenter(CouponContract.View mView) {
        super(mView);
    }

    @Override
    public List<CurrentUserCouponModel> getItemList() {
        return mItemList;
    }

    @Override
    public void getCurrentUserCoupon() {
        // Returns without a request when no view is attached, because the observer needs the
        // view's context.
        if (null == mView)
            return;
        Observable<HttpResult<List<CurrentUserCouponModel>>> observable = MineApi.getInstance().getCurrentUserCoupon();
        if (null == mView) {
            return;
        }
        subscribeSimple(observable, new CommonObserver<List<CurrentUserCouponModel>>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissProgress();

                ToastUtils.showToast(throwable.getMessage());
            }

            @Override
            public void onNext(List<CurrentUserCouponModel> model) {
                // Clearing first means a null or empty response leaves an empty list rather than
                // the previous coupons.
                mItemList.clear();

                if (null != model && !model.isEmpty()) {
                    mItemList.addAll(model);
                }

                // The refresh is requested even when the list ended up empty, and it happens
                // before progress is dismissed.
                mView.refreshItem();

                mView.dismissProgress();
            }
        });
    }
}
