/*
 * Wraps the RFID-related HTTP calls behind one eagerly created shared instance, obtained through
 * getInstance. Each public method packs its arguments into a key-value map and hands it to the
 * matching RfidService method, whose Retrofit-generated implementation comes from RetroAPIFactory.
 * Nothing is subscribed here: every method returns a cold Observable, and the caller decides
 * threading and when the request actually runs. The map keys must match the JSON field names the
 * server expects.
 */
package com.meltenex.basemodule.rfid;

import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class RfidApi {

    private static RfidApi sRfidApi = new RfidApi();

    public static RfidApi getInstance() {
        return sRfidApi;
    }

    /**
     * Built once per instance, and only one instance exists, so every call goes through this
     * single service proxy.
     */
    private final RfidService mRfidService = RetroAPIFactory.create(RfidService.class);

    // 手持机获取仓库信息
    public Observable<HttpResult<RFIDWarehouseModel>> getWarehouseInfo(String eNo) {
        // HttpParam yields a String-to-String map, which is enough here because the only field is
        // the scanned equipment code.
        HashMap<String, String> params = HttpParam.createParams()
            .putParam("equipmentCode", eNo)
            .end();
        return mRfidService.getWarehouseInfo(params);
    }

    // 手动校验获取rule规则
    public Observable<HttpResult<RegexBean>> getRfidRule() {
        // Sends an empty JSON object as the body: the endpoint takes no fields, but the service
        // method still requires a body map.
        HashMap<String, String> params = HttpParam.createParams()
            .end();
        return mRfidService.getRfidRule(params);
    }

    // rfid确认入库
    public Observable<HttpResult<String>> confirmStockIn(String customerOrderId, String stockInType, String count, String equipmentCode, ArrayList<String> trayCode) {
        // HttpParamObj is used instead of HttpParam because the map must hold a list; trayCode is
        // serialised as a JSON array under "trayCodeList", while the other values stay strings.
        HashMap<String, Object> params = HttpParamObj.createParams()
            .putParam("customerOrderId", customerOrderId)
            .putParam("stockInType", stockInType)
            .putParam("count", count)
            .putParam("equipmentCode", equipmentCode)
            .putParam("trayCodeList", trayCode)
            .end();
        return mRfidService.confirmStockIn(params);
    }

    /**
     * Sends the sixteen arguments as one JSON body, one key per argument with the same name,
     * except that items is carried as a list; counts and tonnage are passed as strings, not
     * numbers.
     */
    public Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(
        String customerCompanyClientRelationId, String customerCompanyId, String customerDeliveryAddressId, String customerReceivingAddressId
        , ArrayList<String> items, String outboundPlanTrayCount, String outboundTrayCount, String outboundVehicle
        , String pickUpPeoplePhone, String customerOutboundOrderId, String stockOutType, String transportType
        , String trayTypeId, String type, String outboundTonnage, String equipmentCode) {

        HashMap<String, Object> params = HttpParamObj.createParams()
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
            .putParam("trayTypeId", trayTypeId)
            .putParam("type", type)
            .putParam("outboundTonnage", outboundTonnage)
            .putParam("equipmentCode", equipmentCode)
            .end();
        return mRfidService.createCustomerOutboundOrder(params);
    }
}
