package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.setting.model.StockOutWaitModel;

/**
 * description ：待出库列表 View
 */
public interface StockOutWaitListContract {

    /**
     * Presenter holding the View given at construction; implementations load pages of waiting
     * stock-out records and delete single records, reporting back through the View.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * 获取 待出库单列表
         *
         * @param pageNum
         * @param keyWord
         */
        public abstract void getStockOutWaitList(int pageNum, String keyWord);


        /**
         * 删除待出库列表
         *
         * @param memberId
         * @param stockOutWaitModel
         * @param position
         */
        public abstract void deleteWaitStockOut(String memberId, StockOutWaitModel stockOutWaitModel, int position);


    }

    /**
     * Screen side of the contract; the position passed back on delete is the same one handed to
     * deleteWaitStockOut, so the view can remove that row.
     */
    interface View extends BaseView {


        /**
         * 刷新列表 刷新界面
         *
         * @param page
         * @param info
         */
        public void refreshUI(int page, PageInfo<StockOutWaitModel> info);


        /**
         * 删除成功
         *
         * @param stockOutWaitModel
         * @param position
         */
        public void deleteWaitStockOutSuccess(StockOutWaitModel stockOutWaitModel, int position);


        /**
         * 取消下拉刷新
         */
        public void dismissSwipeRefresh();

    }

}
