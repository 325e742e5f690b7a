/*
 * Builds the request bodies for the stock-in, outbound-order, scan-filter, code-rule and
 * tray-check calls and hands each one to the matching RfidService method. Each public method packs
 * its arguments into a parameter map under the server's field names, adjusting a few values along
 * the way. It returns the service's Observable as is, leaving subscription and threading to the
 * caller. One shared instance holds the single service proxy created through RetroAPIFactory.
 */
package com.zenvevan.api;

import android.text.TextUtils;

import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.utils.PhoneUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RfidApi {

    /**
     * Created when the class loads, and getInstance returns this same object every time, so all
     * callers share one mRfidService.
     */
    private static RfidApi sRfidApi = new RfidApi();
    private final RfidService mRfidService = RetroAPIFactory.create(RfidService.class);

    public static RfidApi getInstance() {
        return sRfidApi;
    }

    public Observable<HttpResult<String>> confirmStockIn(String customerOrderId, String stockInType, String count, String equipmentCodeInput, ArrayList<String> productCodeList, String stockInTime, String scanQrCodeOutFlag, ArrayList<String> inAbnormalCodes, ArrayList<String> outAbnormalCodes, String stockInLON, String stockInLAT) {
        // Some body keys differ from the argument names: equipmentCodeInput goes out as
        // equipmentCode, and stockInLON and stockInLAT go out as equipmentLon and equipmentLat.
        // When scanQrCodeOutFlag is exactly "1", equipmentCode is sent as an empty string whatever
        // was passed. Any other flag, including null, sends the input: flag "1" with input "ABC"
        // sends "", while flag "0" sends "ABC".
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("customerOrderId", customerOrderId)
                .putParam("stockInType", stockInType)
                .putParam("count", count)
                .putParam("equipmentCode", "1".equals(scanQrCodeOutFlag) ? "" : equipmentCodeInput)
                .putParam("productCodeList", productCodeList)
                .putParam("stockInTime", stockInTime)
                .putParam("scanQrCodeOutFlag", scanQrCodeOutFlag)

                .putParam("inAbnormalCodes", inAbnormalCodes)
                .putParam("outAbnormalCodes", outAbnormalCodes)
                .putParam("equipmentLon", stockInLON)
                .putParam("equipmentLat", stockInLAT)
                .end();
        return mRfidService.confirmStockIn(map);
    }

    /**
     * Sends the outbound order fields mostly as given. The exceptions are equipmentCode, which is
     * blanked when scanQrCodeOutFlag is "1" just as in confirmStockIn, idCard, which is
     * upper-cased, and equipmentLON and equipmentLAT, which are renamed to equipmentLon and
     * equipmentLat.
     */
    public Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(
            String customerCompanyClientRelationId,
            String customerCompanyId,
            String customerDeliveryAddressId,
            String customerReceivingAddressId,
            ArrayList<String> items,
            String outboundPlanTrayCount,
            String outboundTrayCount,
            String deliveryCode,
            String outboundVehicle,
            String pickUpPeoplePhone,

            String customerOutboundOrderId,
            String stockOutType,
            String transportType,
            String productCategoryId,
            String productCategorySecondId,
            String type,
            String outboundTonnage,
            String equipmentCodeInput,
            String ifRFIDSimple,
            String icguid,

            String remark,
            String chemicalSaleOrderNo,
            String outboundOrderId,
            String scanQrCodeOutFlag,
            String idCard,
            String verificationCode,
            String equipmentLON,
            String equipmentLAT
    ) {

        // idCard is upper-cased only when TextUtils.isEmpty reports it has text, so null and ""
        // pass through unchanged instead of failing on toUpperCase; "ab12x" goes out as "AB12X".
        HashMap<String, Object> hashMap=HttpParamObj.createParams()
                .putParam("customerCompanyClientRelationId", customerCompanyClientRelationId)
                .putParam("customerCompanyId", customerCompanyId)
                .putParam("customerDeliveryAddressId", customerDeliveryAddressId)
                .putParam("customerReceivingAddressId", customerReceivingAddressId)
                .putParam("items", items)
                .putParam("outboundPlanTrayCount", outboundPlanTrayCount)
                .putParam("outboundTrayCount", outboundTrayCount)

                .putParam("outboundVehicle", outboundVehicle)
                .putParam("pickUpPeoplePhone", pickUpPeoplePhone)
                .putParam("customerOutboundOrderId", customerOutboundOrderId)
                .putParam("stockOutType", stockOutType)
                .putParam("transportType", transportType)
                .putParam("productCategoryId", productCategoryId)
                .putParam("productCategorySecondId", productCategorySecondId)
                .putParam("type", type)
                .putParam("outboundTonnage", outboundTonnage)

                .putParam("equipmentCode", "1".equals(scanQrCodeOutFlag) ? "" : equipmentCodeInput)
                .putParam("deliveryCode", deliveryCode)
                .putParam("ifRFIDSimple", ifRFIDSimple)
                .putParam("icguid", icguid)
                .putParam("chemicalSaleOrderNo", chemicalSaleOrderNo)
                .putParam("remark", remark)

                .putParam("customerOutboundOrderId", outboundOrderId)
                .putParam("scanQrCodeOutFlag", scanQrCodeOutFlag)
                .putParam("idCard", !TextUtils.isEmpty(idCard)?idCard .toUpperCase():idCard)
                .putParam("verificationCode", verificationCode)
                .putParam("equipmentLon", equipmentLON)
                .putParam("equipmentLat", equipmentLAT)
                .end();
        return mRfidService.createCustomerOutboundOrder(hashMap);
    }

    /**
     * The equipment code here is not an argument but comes from PhoneUtils.getDeviceId() on the
     * running device. The scanned codes go under productCodes, and the reply carries a list of
     * strings.
     */
    public Observable<HttpResult<List<String>>> filterProductCode4Scan(ArrayList<String> productCodes) {
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("equipmentCode", PhoneUtils.getDeviceId())
                .putParam("productCodes", productCodes)
                .end();
        return mRfidService.filterProductCode4Scan(map);
    }

    /**
     * Takes no arguments and sends an empty String-valued map built by HttpParam, which matches
     * the HashMap<String, String> body that getRfidRule declares in RfidService.
     */
    public Observable<HttpResult<RegexBean>> getRfidRule() {
        HashMap<String, String> params = HttpParam.createParams().end();
        return mRfidService.getRfidRule(params);
    }

    /**
     * scanTimesData is sent under the key productCodes, together with the category, second
     * category and warehouse ids. The reply body is typed only as Object.
     */
    public Observable<HttpResult<Object>> trayStockCheck(String productCategoryId, ArrayList<String> scanTimesData, String productCategorySecondId, String stockWarehouseId) {
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("productCategoryId", productCategoryId)
                .putParam("productCodes", scanTimesData)
                .putParam("productCategorySecondId", productCategorySecondId)
                .putParam("stockWarehouseId", stockWarehouseId)
                .end();
        return mRfidService.trayStockCheck(map);
    }
}
