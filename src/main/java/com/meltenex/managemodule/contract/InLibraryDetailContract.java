/*
 * Pairs a view and a presenter for paging through the in-stock detail records of one second-level
 * product category.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.InLibraryDetaiModel;

public interface InLibraryDetailContract {

    interface View extends BaseView {
        /**
         * The page number arrives with the PageInfo, so the view can tell a first load from a
         * later page.
         */
        void refreshUI(int page, PageInfo<InLibraryDetaiModel> pageInfo);
    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        public abstract void getInLibraryList(String productCategorySecondId,int page);

    }
}
