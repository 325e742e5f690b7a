/*
 * Builds request parameters for customer stock-in, stock-out, recycle, route and address calls,
 * and hands them to a single CustomerService, returning its Observable without subscribing to it.
 * Most methods put their arguments into an HttpParam map, which takes String values. Methods that
 * must send lists or non-String values use HttpParamObj instead. A few methods do more than copy
 * arguments: they pull equipment ids out of response objects, pick request keys or endpoints from
 * type codes, upper-case an ID card number, or rewrap a single result as a list. uploadFiles
 * builds a multipart body whose first part is the session token.
 */
package com.meltenex.setting.api;

import android.text.TextUtils;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.SearchYuHongStockOutListByVehicleModel;
import com.meltenex.basemodule.model.SignTicketsPathDto;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.model.customer_model.CustomerOutboundWayModel;
import com.meltenex.basemodule.model.customer_model.GetCurrentCountModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.basemodule.model.customer_model.GetDetailByQRCodeResponseDto;
import com.meltenex.basemodule.model.customer_model.LocationDetailModel;
import com.meltenex.basemodule.model.customer_model.LocationLineModel;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;
import com.meltenex.basemodule.model.customer_model.ScanStockInDetailModel;
import com.meltenex.basemodule.model.customer_model.SearchWaitStockOutModel;
import com.meltenex.basemodule.model.customer_model.WaitStockOutDetailModel;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;
import com.meltenex.setting.model.RetrieveModel;
import com.meltenex.setting.model.RouteModel;
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.StockInModel;
import com.meltenex.setting.model.StockOutWaitModel;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class CustomerApi {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one service proxy.
     */
    private static CustomerApi customerApi = new CustomerApi();
    /**
     * Created once per instance through RetroAPIFactory, so with the single shared instance all
     * calls go through one CustomerService.
     */
    private final CustomerService customerService = RetroAPIFactory.create(CustomerService.class);

    public static CustomerApi getInstance() {
        return customerApi;
    }

    /**
     * Both values are sent as strings exactly as given, with no validation here.
     */
    public Observable<HttpResult<String>> confirmCustomerStockInFinish(
            String customerOrderId,
            String unloadAddress
            ) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("customerOrderId", customerOrderId)
                .putParam("unloadAddress", unloadAddress)
                .end();
        return customerService.confirmCustomerStockInFinish(map);
    }

    /**
     * Uses HttpParamObj because equipmentIds and billImageSrc are sent as lists rather than
     * strings.
     */
    public Observable<HttpResult<String>> confirmStockIn(
            String customerOrderId,
            ArrayList<EquipmentResponse> curEquipmentPool,
            String type,
            List<String> imagePaths,
            String confirmCount,
            String stockInTime
    ) {
        // Reduces the selected equipment to ids, keeping the pool's order. An empty pool sends an
        // empty id list.
        ArrayList<String> equipmentIds = new ArrayList<>();
        for (EquipmentResponse equipmentResponse : curEquipmentPool) {
            equipmentIds.add(equipmentResponse.getEquipmentId());
        }
        // scanQrCodeOutFlag is always sent empty, and both abnormal-code lists are sent as new
        // empty lists, so this path never reports abnormal codes.
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("customerOrderId", customerOrderId)
                .putParam("equipmentIds", equipmentIds)
                .putParam("billImageSrc", imagePaths)
                .putParam("stockInType", type)
                .putParam("count", confirmCount)
                .putParam("stockInTime", stockInTime)
                .putParam("scanQrCodeOutFlag", "")
                .putParam("inAbnormalCodes", new ArrayList<>())
                .putParam("outAbnormalCodes", new ArrayList<>())
                .end();
        return customerService.confirmStockIn(map);
    }

    /**
     * Every selected* object and selectedTransportType is dereferenced in every case, so they must
     * not be null. uploadImage is read only in the BILL case and may be null for the other ways.
     */
    public Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(
            int customerType,
            DeliveryAddressResponse selectedDeliveryAddress,
            TrayTypeResponse selectedTrayType,
            ReceiveCompanyResponse selectedReceiveCompany,
            ReceiveAddressResponse selectedReceiveAddress,
            String vehicleNumber,
            String suggestTrayCount,
            String count,
            String tonnage,
            String cardPhone,
            OutboundWayEnum selectedOutboundWay,
            KeyValueBean selectedTransportType,
            UploadImageModel uploadImage,
            String deliveryCode,
            String chemicalSaleOrderNo,
            String remark,
            String customerOutboundOrderId,
            String idCard,
            String verificationCode) {

        // Collects the parameters that depend on the outbound way first. The parameters common to
        // all ways are added to the same builder afterwards.
        HttpParamObj end = HttpParamObj.createParams();

        switch (selectedOutboundWay) {
            // EASY has no separate plan, so the planned tray count and the actual tray count are
            // both the entered count.
            case EASY:
                end.putParam("outboundPlanTrayCount", count)
                        .putParam("outboundTrayCount", count)
                ;
                break;

            // RFID sends the suggested count as the plan and the entered count as the actual
            // count. For example, suggestTrayCount "20" and count "18" give outboundPlanTrayCount
            // "20" and outboundTrayCount "18".
            case RFID:
                end.putParam("outboundPlanTrayCount", suggestTrayCount)
                        .putParam("outboundTrayCount", count)
                        .putParam("idCard", TextUtils.isEmpty(idCard) ? idCard : idCard.toUpperCase())
                        .putParam("verificationCode", verificationCode)
                ;
                break;
            // BILL sends the uploaded image's relative path as the bill image and uses the entered
            // count for both the plan and the actual count.
            case BILL:
                end.putParam("billImageSrc", uploadImage.getRelativePath())
                        .putParam("outboundPlanTrayCount", count)
                        .putParam("outboundTrayCount", count)
                ;
                break;
        }

        // Adds the shared fields. Note that idCard and verificationCode are put again here for
        // every outbound way, not only RFID.
        HashMap<String, Object> map = end.putParam("customerCompanyClientRelationId", selectedReceiveCompany.getCustomerCompanyClientRelationId())
                .putParam("customerCompanyId", selectedReceiveCompany.getCustomerCompanyId())
                .putParam("customerDeliveryAddressId", selectedDeliveryAddress.getAddressId())
                .putParam("customerReceivingAddressId", selectedReceiveAddress.getAddressId())
                .putParam("outboundVehicle", vehicleNumber)
                .putParam("stockOutType", selectedOutboundWay.getId())
                .putParam("productCategoryId", selectedTrayType.getProductCategoryId())
                .putParam("productCategorySecondId", selectedTrayType.getProductCategorySecondId())
                .putParam("type", customerType)
                .putParam("transportType", selectedTransportType.getId())
                .putParam("pickUpPeoplePhone", cardPhone)
                .putParam("outboundTonnage", tonnage)
                .putParam("deliveryCode", deliveryCode)
                .putParam("chemicalSaleOrderNo", chemicalSaleOrderNo)
                .putParam("remark", remark)
                .putParam("customerOutboundOrderId", customerOutboundOrderId)
                .putParam("idCard", TextUtils.isEmpty(idCard) ? idCard : idCard.toUpperCase())
                .putParam("verificationCode", verificationCode)
                .end();
        return customerService.createCustomerOutboundOrder(map);
    }

    public Observable<HttpResult<Object>> deleteWaitStockOut(@NotNull String outboundOrderId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderId", outboundOrderId)
                .end();
        return customerService.deleteWaitStockOut(map);
    }

    /**
     * Paging parameters are sent as strings. The page size is fixed at 15 here and in the other
     * list methods, except searchCustomerRecycleOrder.
     */
    public Observable<HttpResult<PageInfo<RetrieveModel>>> getCustomerRetrieveList(int pageNo) {

        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(15))
                .end();

        return customerService.getCustomerRetrieveList(map);
    }

    public Observable<HttpResult<GetCurrentCountModel>> getCustomerStockCurrentCount(String customerStockId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .end();
        return customerService.getCustomerStockCurrentCount(map);
    }

    /**
     * Sends a map holding only what HttpParamObj.createParams adds itself.
     */
    public Observable<HttpResult<CustomerOutboundWayModel>> getCustomerStockOutInType() {
        HashMap<String, Object> map = HttpParamObj.createParams()
                .end();
        return customerService.getCustomerStockOutInType(map);
    }

    public Observable<HttpResult<List<DeliveryAddressResponse>>> getDeliveryAddressList() {
        HashMap<String, String> map = HttpParam.createParams()
                .end();
        return customerService.getDeliveryAddressList(map);
    }

    /**
     * Picks the key for uuid from the type codes. inType "2" sends icguid. Otherwise outType "3"
     * sends icMainId, and any other outType sends truckMainId. The constant-first equals calls
     * make a null inType or outType fall through to truckMainId. For example, inType "1" with
     * outType "3" sends icMainId=uuid and type="3".
     */
    public Observable<HttpResult<GetDeliveryInfoModel>> getDeliveryInfo(String uuid, String inType, String outType, String idCard, String verificationCode) {
        HttpParam end = HttpParam.createParams();
        if ("2".equals(inType)) {
            end.putParam("icguid", uuid);
        } else {
            if ("3".equals(outType)) {
                end.putParam("icMainId", uuid);
            } else {
                end.putParam("truckMainId", uuid);
            }
        }

        // ID card details are sent only for outType "9", and the ID card number is upper-cased the
        // same way as when creating an outbound order.
        if ("9".equals(outType)) {
            end.putParam("idCard", TextUtils.isEmpty(idCard) ? idCard : idCard.toUpperCase())
                    .putParam("verificationCode", verificationCode);
        }

        end.putParam("type", outType);

        return customerService.getDeliveryInfo(end.end());
    }

    /**
     * The scanned QR code is sent as the outbound order id.
     */
    public Observable<HttpResult<GetDetailByQRCodeResponseDto>> getDetailByQRCode(String qrCode) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderId", qrCode)
                .end();
        return customerService.getDetailByQRCode(map);
    }

    public Observable<HttpResult<List<EquipmentResponse>>> getEquipmentList(String warehouseId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("installWarehouseId", warehouseId)
                .end();
        return customerService.getEquipmentList(map);
    }

    /**
     * The stock order detail id is sent under the key "id". getLocationLine does the same.
     */
    public Observable<HttpResult<LocationDetailModel>> getLocationDetailInfo(String stockOrderDetailId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("id", stockOrderDetailId)
                .end();
        return customerService.getLocationDetailInfo(map);
    }

    public Observable<HttpResult<LocationLineModel>> getLocationLine(String stockOrderDetailId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("id", stockOrderDetailId)
                .end();
        return customerService.getLocationLine(map);
    }

    /**
     * The route bill detail id is sent under the key outboundOrderId.
     */
    public Observable<HttpResult<RouteBillDetailModel>> getOnRouteDetail(String routeBillDetailId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderId", routeBillDetailId)
                .end();
        return customerService.getOnRouteDetail(map);
    }

    public Observable<HttpResult<SignTicketsPathDto>> getOutBill(@NotNull String outboundOrderId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderId", outboundOrderId)
                .end();
        return customerService.getOutBill(map);
    }

    public Observable<HttpResult<List<ReceiveAddressResponse>>> getReceiveAddressList(
            String customerCompanyClientRelationId,
            String customerCompanyId,
            String productCategoryId,
            String productCategorySecondId,
            String addressId
    ) {

        HttpParam end = HttpParam.createParams()
                .putParam("customerCompanyClientRelationId", customerCompanyClientRelationId)
                .putParam("customerCompanyId", customerCompanyId)
                .putParam("productCategoryId", productCategoryId)
                .putParam("productCategorySecondId", productCategorySecondId);
        // A non-null addressId, even an empty one, switches to the getReceiveAddressListD endpoint
        // and adds addressId. A null addressId uses the plain list endpoint with only the four
        // shared fields.
        if (addressId != null) {
            end.putParam("addressId", addressId);
            HashMap<String, String> map = end.end();
            return customerService.getReceiveAddressListD(map);
        } else {
            HashMap<String, String> map = end.end();
            return customerService.getReceiveAddressList(map);
        }
    }

    /**
     * Type 2 returns the list directly; any other type wraps the single company result in a list.
     */
    public Observable<HttpResult<List<ReceiveCompanyResponse>>> getReceiveCompanyList(int type) {
        HashMap<String, String> map = HttpParam.createParams()
                .end();
        if (type == 2) {
            return customerService.getReceiveCompanyList(map);
        } else {
            // Copies code, message, request UUID and response time from the single result, so
            // callers get one response shape for both branches. The new list always has exactly
            // one element, and that element is null when the result carries no data.
            return customerService.getReceiveCompanyListD(map)
                    .flatMap(new Function<HttpResult<ReceiveCompanyResponse>, Observable<HttpResult<List<ReceiveCompanyResponse>>>>() {
                        @Override
                        public Observable<HttpResult<List<ReceiveCompanyResponse>>> apply(HttpResult<ReceiveCompanyResponse> result) throws Exception {
                            ReceiveCompanyResponse data = result.getData();
                            ArrayList<ReceiveCompanyResponse> receiveCompanyResponses = new ArrayList<>();
                            receiveCompanyResponses.add(data);
                            HttpResult<List<ReceiveCompanyResponse>> httpResult = new HttpResult<>();
                            httpResult.setCode(result.getCode());
                            httpResult.setMessage(result.getMessage());
                            httpResult.setRequestUUID(result.getRequestUUID());
                            httpResult.setResponseTime(result.getResponseTime());
                            httpResult.setData(receiveCompanyResponses);
                            return Observable.just(httpResult);
                        }
                    });
        }
    }

    /**
     * The scanned QR code is sent as the recycle order id.
     */
    public Observable<HttpResult<RecycleDetailModel>> getRecycleDetailInfo(String qrCode) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("recycleOrderId", qrCode)
                .end();
        return customerService.getRecycleDetailInfo(map);
    }

    public Observable<HttpResult<PageInfo<RouteModel>>> getRouteList(int pageNo) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return customerService.getRouteList(map);
    }

    public Observable<HttpResult<PageInfo<SearchWaitStockOutModel>>> getSearchRecycleOrder(int pageNo) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return customerService.getSearchRecycleOrder(map);
    }

    public Observable<HttpResult<StockInDetailModel>> getStockInDetail(String customerOrderId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("customerOrderId", customerOrderId)
                .end();
        return customerService.getStockInDetail(map);
    }

    /**
     * Unlike getDetailByQRCode, the scanned code is sent as outboundOrderCode.
     */
    public Observable<HttpResult<ScanStockInDetailModel>> getStockInInfoByScan(String qrCode) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderCode", qrCode)
                .end();
        return customerService.getStockInInfoByScan(map);
    }

    /**
     * The keyword is passed through unchanged. getStockOutWaitList uses the same paging and
     * keyword layout.
     */
    public Observable<HttpResult<PageInfo<StockInModel>>> getStockInList(int pageNo, String keyword) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(15))
                .putParam("keyword", keyword)
                .end();
        return customerService.getStockInList(map);
    }

    public Observable<HttpResult<PageInfo<StockOutWaitModel>>> getStockOutWaitList(int pageNo, String keyword) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(15))
                .putParam("keyword", keyword)
                .end();
        return customerService.getStockOutWaitList(map);
    }

    public Observable<HttpResult<WaitStockOutDetailModel>> getWaitStockOutDetail(String outboundOrderId) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("outboundOrderId", outboundOrderId)
                .end();
        return customerService.getWaitStockOutDetail(map);
    }

    public Observable<HttpResult<Boolean>> isDriverPickUpPeoplePhone(String phoneNumber) {
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pickUpPeoplePhone", phoneNumber)
                .end();
        return customerService.isDriverPickUpPeoplePhone(map);
    }


    /**
     * The only list method here where the caller sets the page size.
     */
    public Observable<HttpResult<PageInfo<SearchCustomerRecycleResponseModel>>> searchCustomerRecycleOrder(int pageNo, int pageSize) {
        HttpParam end = HttpParam.createParams();

        end.putParam("pageNum", String.valueOf(pageNo))
                .putParam("pageSize", String.valueOf(pageSize));
        return customerService.searchCustomerRecycleOrder(end.end());
    }

    public Observable<HttpResult<List<SearchYuHongStockOutListByVehicleModel>>> searchYuHongStockOutListByVehicle(@NotNull String vehicle) {
        HttpParam end = HttpParam.createParams()
                .putParam("vehicle", vehicle)
                ;
        return customerService.searchYuHongStockOutListByVehicle(end.end());
    }

    public Observable<HttpResult<List<UploadImageModel>>> uploadFiles(List<String> picPath) {
        // The token part is added before any files, so the body always has at least one part and
        // stays valid even when picPath is empty.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", BaseApplication.getInstance().getToken());
        for (int i = 0; i < picPath.size(); i++) {
            File file = new File(picPath.get(i));
            // Each path becomes a "file" part named after the file's own name. This code does not
            // check that the file exists.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // The service receives the built parts rather than the whole body.
        List<MultipartBody.Part> parts = builder.build().parts();
        return customerService.uploadImages(parts);
    }

    /**
     * Checks the selected equipment against the tray type's customer stock id, together with the
     * count and the vehicle.
     */
    public Observable<HttpResult<VerifyEquipmentTrayTypeResponse>> verifyEquipmentTrayType(TrayTypeResponse selectedTrayType, ArrayList<EquipmentResponse> curEquipmentPool, String count, String vehicleNumber) {
        ArrayList<String> equipmentIds = new ArrayList<>();
        for (EquipmentResponse equipmentResponse : curEquipmentPool) {
            equipmentIds.add(equipmentResponse.getEquipmentId());
        }
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("customerStockId", selectedTrayType.getCustomerStockId())
                .putParam("equipmentIds", equipmentIds)
                .putParam("count", count)
                .putParam("vehicleNumber", vehicleNumber)
                .end();
        return customerService.verifyEquipmentTrayType(map);
    }

    /**
     * The stock-in counterpart of verifyEquipmentTrayType. It keys the check by customer order
     * instead of stock id and sends no count.
     */
    public Observable<HttpResult<VerifyEquipmentTrayTypeResponse>> verifyStockInEquipmentTrayType(String customerOrderId, ArrayList<EquipmentResponse> curEquipmentPool, String vehicleNumber) {
        ArrayList<String> equipmentIds = new ArrayList<>();
        for (EquipmentResponse equipmentResponse : curEquipmentPool) {
            equipmentIds.add(equipmentResponse.getEquipmentId());
        }
        HashMap<String, Object> map = HttpParamObj.createParams()
                .putParam("customerOrderId", customerOrderId)
                .putParam("equipmentIds", equipmentIds)
                .putParam("vehicleNumber", vehicleNumber)
                .end();
        return customerService.verifyStockInEquipmentTrayType(map);
    }
}
