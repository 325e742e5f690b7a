/*
 * Couples an abstract presenter with its view: album and camera results come in as Intents, and an
 * uploaded image goes back to the view as UploadImageModel.
 */
package com.meltenex.stockmodule.contract;

import android.content.Intent;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.UploadImageModel;

public interface BillSignatureContract {
    abstract class Presenter extends BasePresenterImpl<BillSignatureContract.View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void dealWithPhotoAlbum(Intent data);

        public abstract void dealWithCamera(Intent data);

        /**
         * Takes the order id, key code, total count and a file path in one call; the view's
         * confirmSuccess is the matching result callback.
         */
        public abstract void confirmArriveDownstreamStockIn(String downStreamOutboundOrderId, String keyCode, int allNumber, String filePath);
    }

    interface View extends BaseView {
        void refreshUploadImageUi(UploadImageModel resourseModel);

        void confirmSuccess();
    }
}
