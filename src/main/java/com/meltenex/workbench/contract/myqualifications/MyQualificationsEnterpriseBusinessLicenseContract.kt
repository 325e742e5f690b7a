/*
 * Declares the contract for the business-licence upload step. The presenter uploads each picture
 * by path and type, and reports results back through refreshPicPath and
 * refreshCompanyLicenseStyle. ensure() takes the licence image and the three typed fields. The
 * view's gotoNextStep receives a BasicCompanyInfo. net() restores progress that was saved earlier.
 */
package com.meltenex.workbench.contract.myqualifications

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.OCRBusinessLicenseModel
import io.reactivex.disposables.CompositeDisposable

interface MyQualificationsEnterpriseBusinessLicenseContract {

    interface View : BaseView {
        fun refreshCompanyLicenseStyle(ocrBusinessLicenseModel: OCRBusinessLicenseModel?)
        /**
         * The position identifies which picture slot to update, and the ImageModel may be null.
         */
        fun refreshPicPath(position: Int, imageModel: ImageModel?)
        fun gotoNextStep(basicCompanyInfo: BasicCompanyInfo)
        fun refreshCompanyNameTv(companyName: String)
        /**
         * The reason text is displayed only when isNeedShow is true.
         */
        fun refreshReason(isNeedShow: Boolean, reason: String)
        /**
         * This exposes the view's CompositeDisposable, so a presenter can add its subscriptions to
         * a container that the view owns.
         */
        fun getDisposable(): CompositeDisposable
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * 上传图片，返回id，将同一营业执照重复时，进行ui提示
         *  @param type = 0(营业执照)。该string为文件路径：包括本地路径和网络url
         *  @param type = 1(法人身份证正面照片)。该string为文件路径：包括本地路径和网络url
         *  @param type = 2(法人身份证反面照片)。该string为文件路径：包括本地路径和网络url
         *  @param type = 3(授权委托书（非必填）)。该string为文件路径：包括本地路径和网络url
         *  @param type = 4(经办人身份证正面照片)。该string为文件路径：包括本地路径和网络url
         *  @param type = 5(经办人身份证反面照片)。该string为文件路径：包括本地路径和网络url
         */
        abstract fun <T> uploadPic(path: String, type: Int, t: T?)

        //信息保存，并查看是否为对公
        abstract fun ensure(businessLicensePicModel: ImageModel?,
                            companyName: String,
                            socialCreditCode: String,
                            registeredAddress: String)


        //查询认证跳转中，企业营业执照上传信息进度
        abstract fun net()
    }
}
