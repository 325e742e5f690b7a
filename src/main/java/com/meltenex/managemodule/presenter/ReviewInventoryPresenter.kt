/*
 * Drives a review-inventory screen in a fixed order. getWarehouseInfo loads and stores the
 * device's warehouse, then getTrayType loads tray types for that warehouse's address. When a type
 * is chosen, changeTrayTypeModel stores it and fetches the current system count for that warehouse
 * and product. startScan checks that both models are stored and that the count is non-empty and
 * not "0". Only then does it route to the UHF review screen with the category ids, address id and
 * count. Each callback stops early when mView is null.
 */
package com.meltenex.managemodule.presenter

import com.meltenex.basemodule.CurrentCountByWarehouseAndProductModel
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.DeliveryAddressResponse
import com.meltenex.basemodule.model.RFIDWarehouseModel
import com.meltenex.basemodule.model.TrayTypeResponse
import com.meltenex.basemodule.model.uhf_model.UhfReviewInventoryRequestModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.managemodule.api.ManageApi
import com.meltenex.managemodule.contract.ReviewInventoryContract

class ReviewInventoryPresenter(view: ReviewInventoryContract.View) : ReviewInventoryContract.Presenter(view) {

    /**
     * Set from the warehouse response in getWarehouseInfo; the count lookup and startScan depend
     * on it being non-null.
     */
    private var mRFIDDeliveryAddressResponse: DeliveryAddressResponse? = null

    /**
     * Only changeTrayTypeModel assigns this. getTrayType shows a single type in the view but never
     * stores it here.
     */
    private var mTrayTypeResponse: TrayTypeResponse? = null

    override fun getDeliverAddress(): DeliveryAddressResponse? {
        return mRFIDDeliveryAddressResponse
    }

    override fun getTrayTypeModel(): TrayTypeResponse? {
        return mTrayTypeResponse
    }

    /**
     * Loads the warehouse for the device, then its tray types; the progress started here is
     * dismissed by getTrayType, by an empty addressId or by either error path.
     */
    override fun getWarehouseInfo(deviceId: String) {
        // With no view, the elvis return stops the method before any request is made.
        mView?.showProgress() ?: return
        subscribeSimple(BaseModuleApi.getInstance().getWarehouseInfo(deviceId, "1"),
                object : CommonObserver<RFIDWarehouseModel>(mView?.context) {

                    override fun onNext(model: RFIDWarehouseModel) {
                        if (null == mView) {
                            return
                        }
                        // The warehouse model is converted and kept so later calls can reuse its
                        // addressId.
                        mRFIDDeliveryAddressResponse = DeliveryAddressResponse.warehouseInfo2Model(model)
                        mView?.setDeliverWarehouseTv(mRFIDDeliveryAddressResponse)

                        val addressId = mRFIDDeliveryAddressResponse!!.addressId
                        // An empty addressId skips the tray type lookup, so the progress shown
                        // above is dismissed here.
                        if ("" == addressId) {
                            mView?.dismissProgress()
                            return
                        }
                        getTrayType(addressId)
                    }

                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        mView?.dismissProgress() ?: return
                        ToastUtils.showToast(t.message)
                    }
                })
    }

    private fun getTrayType(addressId: String) {
        if (null == mView) {
            return
        }
        subscribeSimple(BaseModuleApi.getInstance().getTrayTypeList(addressId, "1"),
                object : CommonObserver<List<TrayTypeResponse>>(mView?.context, false) {
                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        mView?.dismissProgress() ?: return
                        ToastUtils.showToast(t.message)
                    }

                    override fun onNext(list: List<TrayTypeResponse>) {
                        // Progress is dismissed before the list is inspected, so it also closes
                        // for empty or multi-item results.
                        mView?.dismissProgress() ?: return
                        if (list.isEmpty()) {
                            return
                        }
                        // Only a lone result fills the tray type view, and not when its errorCode
                        // is "001". With two or more types, nothing is set here.
                        if (list.size == 1) {
                            if ("001" == list[0].errorCode) {
                                return
                            }
                            mView?.setTrayTypeTv(list[0])
                        }
                    }
                })
    }

    private fun getWarehouseAndProductNumber() {
        val observable = ManageApi.getInstance().searchCurrentCountByWarehouseAndProduct(mRFIDDeliveryAddressResponse!!, mTrayTypeResponse!!)
        if (null == mView) {
            return
        }
        subscribeSimple(observable,
                object : CommonObserver<CurrentCountByWarehouseAndProductModel>(mView?.context) {
                    override fun onNext(t: CurrentCountByWarehouseAndProductModel) {
                        // The count is passed through formatNumber(0) before display; the elvis
                        // return only matters when the view is gone.
                        mView?.refreshNumberTv(t.currentCount.formatNumber(0)) ?: return
                    }

                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        if (null == mView) {
                            return
                        }
                        ToastUtils.showToast(t.message)
                        // On failure the count text is cleared to an empty string after the toast.
                        mView?.refreshNumberTv("")
                    }
                })
    }

    /**
     * Every selection stores the new type and starts a fresh count lookup for the stored warehouse
     * and that type.
     */
    override fun changeTrayTypeModel(trayTypeResponse: TrayTypeResponse) {
        mTrayTypeResponse = trayTypeResponse
        getWarehouseAndProductNumber()
    }

    override fun startScan(numberStr: String) {
        // Checks run in order and the first one that fails shows its toast: missing warehouse,
        // missing tray type, empty count, then a count of "0". Navigation happens only when all
        // four pass. Example: both models set and numberStr "12" routes with "12" as the last
        // field of the request model.
        when {
            null == mRFIDDeliveryAddressResponse -> ToastUtils.showToast("未获取到仓库信息，请退出当前界面重试！")
            null == mTrayTypeResponse -> ToastUtils.showToast("请先选择租赁物！")
            numberStr.isEmpty() -> ToastUtils.showToast("请先选择租赁物！")
            "0" == numberStr -> ToastUtils.showToast("当前租赁物系统库存为0，请更换租赁物！")
            else -> ARouterManagerUtils.gotoUhfReviewInventory(mView!!.context, UhfReviewInventoryRequestModel(
                    mTrayTypeResponse!!.productCategoryId,
                    mTrayTypeResponse!!.productCategorySecondId,
                    mRFIDDeliveryAddressResponse!!.addressId,
                    numberStr))
        }
    }
}
