/*
 * Creates a customer outbound order through RfidApi from the fields collected for a stock-out and
 * reports the outcome to the view. The presenter holds no state: netStockOut passes its parameters
 * straight into createCustomerOutboundOrder. subscribeSimple delivers the response to a
 * CommonObserver bound to the view's context, which shows the error message on failure and calls
 * stockOutSuccess on success.
 */
package com.zenvevan.presenter

import com.zenvevan.api.RfidApi
import com.zenvevan.contract.RfidOutSaveContract
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel

import java.util.ArrayList

class RfidOutSavePresenter(view: RfidOutSaveContract.View) :
    RfidOutSaveContract.Presenter(view) {

    override fun netStockOut(
        customerCompanyClientRelationId: String,
        customerCompanyId: String,
        customerDeliveryAddressId: String,
        customerReceivingAddressId: String,
        trayCodeList: java.util.ArrayList<String>,
        planCount: String,
        count: String,
        shipmentNumberStr: String,
        outboundVehicle: String,
        pickUpPeoplePhone: String,
        sinopecStockOutId: String,
        stockInOutType: String,
        transportType: String,
        productCategoryId: String,
        productSpecId: String,
        type: String,
        outboundTonnage: String,
        equipmentCode: String,
        ifRFIDSimple: String,
        icguid: String,
        tips: String,
        chemicalSaleOrderNo: String,
        customerOutboundOrderId: String,
        from: String,
        idCard: String,
        verificationCode: String,
        equipmentLon: String,
        equipmentLat: String
    ) {
        // All 28 parameters are passed by position in exactly their declared order, and
        // trayCodeList is the only list among them. Because the rest are Strings, a wrong order
        // still compiles, so any change to the API signature has to be matched here item by item.
        subscribeSimple(
            RfidApi.getInstance()
                .createCustomerOutboundOrder(customerCompanyClientRelationId,
                    customerCompanyId,
                    customerDeliveryAddressId,
                    customerReceivingAddressId,
                    trayCodeList,
                    planCount,
                    count,
                    shipmentNumberStr,
                    outboundVehicle,
                    pickUpPeoplePhone,
                    sinopecStockOutId,
                    stockInOutType,
                    transportType,
                    productCategoryId,
                    productSpecId,
                    type,
                    outboundTonnage,
                    equipmentCode,
                    ifRFIDSimple,
                    icguid,
                    tips,
                    chemicalSaleOrderNo,
                    customerOutboundOrderId,
                    from,
                    idCard,
                    verificationCode,
                    equipmentLon,
                    equipmentLat)
            , object :
                CommonObserver<CreateCustomerOutboundOrderSuccessModel>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                // The returned order model is ignored; the view only learns that creation
                // succeeded.
                override fun onNext(model: CreateCustomerOutboundOrderSuccessModel) {
                    mView.stockOutSuccess()
                }
            })
    }
}
