/*
 * Declares the HTTP endpoints of the base module as a Retrofit service interface, so calls go out
 * through the implementation that Retrofit builds for it. Each method maps to one relative API
 * path under the Retrofit instance's base URL and returns an RxJava Observable. With an RxJava
 * call adapter, that Observable sends nothing until it is subscribed to. Every method except
 * uploadImages and downloadFile posts a HashMap as a JSON body, typed to whichever HttpResult
 * payload the server returns for that path. uploadImages sends a list of multipart parts.
 * downloadFile fetches a raw stream from any URL. The methods share no state, so one call never
 * depends on another at this level.
 */
package com.meltenex.basemodule.api;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.CompanyLevelDto;
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel;
import com.meltenex.basemodule.model.DifferenceCodeResponseModel;
import com.meltenex.basemodule.model.GetCaAgreeInfoRespDto;
import com.meltenex.basemodule.model.GetCompanyCaAndAgreementResponseDto;
import com.meltenex.basemodule.model.GetMapByLonLatResponse;
import com.meltenex.basemodule.model.GetRecycleStockFlagResponse;
import com.meltenex.basemodule.model.GetYuhongCompanyResponseDto;
import com.meltenex.basemodule.model.InviteCodeInfo;
import com.meltenex.basemodule.model.LogisticsSwitchResponse;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.basemodule.model.OrderStockItemResponseDto;
import com.meltenex.basemodule.model.ProjectLabelListDto;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.model.SwitchCompanyAppLoginModel;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.login_model.PasswordPrepareModel;
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo;
import com.meltenex.basemodule.model.mine_model.MineAdminInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseModuleService {

    /**
     * 获取验证码
     *
     * @param params 请求参数
     */

    @Headers("Content-Type: application/json")
    @POST("api/user/getVerificationCode")
    Observable<HttpResult<String>> getCode(@Body HashMap<String, String> params);



    /**
     * 获取registerCode
     *
     * @param params 请求参数
     */

    @Headers("Content-Type: application/json")
    @POST("api/company/getAuthVerifyCode")
    Observable<HttpResult<Object>> getVerifyCode(@Body HashMap<String, String> params);

    /**
     * 获取RFID规则
     *
     * @param params 请求参数
     */
    @Headers("Content-Type: application/json")
    @POST("api/scanning/getTrayCodeRegex")
    Observable<HttpResult<RegexBean>> getRfidRule(@Body HashMap<String, String> params);

    /**
     * 根据扫描结果获取设备及仓库信息
     *
     * @param params 请求参数
     */
    @Headers("Content-Type: application/json")
    @POST("api/scanning/getEquipmentByScanning")
    Observable<HttpResult<RFIDWarehouseModel>> getWarehouseInfo(@Body HashMap<String, String> params);


    /**
     * 校验验证码
     *
     * @param params 请求参数
     */

    @Headers("Content-Type: application/json")
    @POST("api/user/checkVerificationCode")
    Observable<HttpResult<Object>> checkVerificationCode(@Body HashMap<String, String> params);

    // 获取托盘类型
    @Headers("Content-Type: application/json")
    @POST("api/customer/getTrayTypeList")
    Observable<HttpResult<List<TrayTypeResponse>>> getTrayTypeList(@Body HashMap<String, String> params);

    // 获取地图信息
    @Headers("Content-Type: application/json")
    @POST("api/customer/getMapByLonLat")
    Observable<HttpResult<GetMapByLonLatResponse>> getMapByLonLat(@Body HashMap<String, Object> params);

    // 获取管理员信息
    @Headers("Content-Type: application/json")
    @POST("api/company/getAdministratorAccount")
    Observable<HttpResult<MineAdminInfoModel>> getAdministratorAccount(@Body HashMap<String, String> params);

    // 获取企业公示信息
    @Headers("Content-Type: application/json")
    @POST("api/company/getBasicCompanyInfo")
    Observable<HttpResult<BasicCompanyInfo>> getBasicCompanyInfo(@Body HashMap<String, String> params);

    // 找回密码第一步
    @Headers("Content-Type: application/json")
    @POST("api/user/findPasswordPrepare")
    Observable<HttpResult<PasswordPrepareModel>> findPasswordPrepare(@Body HashMap<String, Object> params);

    // 获取项目标签
    @Headers("Content-Type: application/json")
    @POST("api/customer/getProjectLabel")
    Observable<HttpResult<ProjectLabelListDto>> getProjectLabel(@Body HashMap<String, Object> params);

    // 获取邀请人信息
    @Headers("Content-Type: application/json")
    @POST("api/customerCompany/getCustomerMemberByInvitationCode")
    Observable<HttpResult<InviteCodeInfo>> getCustomerMemberByInvitationCode(@Body HashMap<String, String> params);


    /**
     * 多文件上传
     * @param files 待上传的文件
     */
    @Multipart
    @POST("api/uploadFile/uploadFileImage")
    Observable<HttpResult<List<UploadImageModel>>> uploadImages(@Part List<MultipartBody.Part> files);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(   @Url String url);



    // 获取同步签名验证码
    @Headers("Content-Type: application/json")
    @POST("api/user/getSignVerificationCode")
    Observable<HttpResult<String>> getSignVerificationCode(@Body HashMap<String, String> params);

    // 校验签名验证码
    @Headers("Content-Type: application/json")
    @POST("api/user/checkSignVerificationCode")
    Observable<HttpResult<String>> checkSignVerificationCode(@Body HashMap<String, String> params);

    // 切换企业
    @Headers("Content-Type: application/json")
    @POST("api/login/switchCompanyLogin")
    Observable<HttpResult<SwitchCompanyAppLoginModel>> switchCompanyLogin(@Body HashMap<String, String> params);

    // 获取当前用户可切换的企业列表
    @Headers("Content-Type: application/json")
    @POST("api/customerCompany/listCurrentCustomerCompany")
    Observable<HttpResult<List<CurrentCustomerCompanyModel>>> listCurrentCustomerCompany(@Body HashMap<String, String> params);

    // 获取订单出库明细
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/stockOut/getOrderStockItem")
    Observable<HttpResult<OrderStockItemResponseDto>> getOrderStockItem(@Body HashMap<String, Object> params);

    // 差异码
    @Headers("Content-Type: application/json")
    @POST("api/customerStockIn/getDifferenceCode")
    Observable<HttpResult<DifferenceCodeResponseModel>> getDifferenceCode(@Body HashMap<String, Object> params);

    // 获取Yuhong企业信息
    @Headers("Content-Type: application/json")
    @POST("api/customer/getYuhongCompany")
    Observable<HttpResult<GetYuhongCompanyResponseDto>> getYuhongCompany(@Body HashMap<String, String> params);

    // 获取CA/电子合同信息
    @Headers("Content-Type: application/json")
    @POST("api/customer/getCaAgreeInfo")
    Observable<HttpResult<GetCaAgreeInfoRespDto>> getCaAgreeInfo(@Body HashMap<String, Object> params);

    // 签署企业电子合同
    @Headers("Content-Type: application/json")
    @POST("api/customerCompany/signingMember")
    Observable<HttpResult<String>> signingMember(@Body HashMap<String, Object> params);

    // 查询强制签署协议
    @Headers("Content-Type: application/json")
    @POST("api/customerCompany/mandatoryProtocolQuery")
    Observable<HttpResult<MandatoryProtocolQueryResponse>> mandatoryProtocolQuery(@Body HashMap<String, Object> params);

    // 获取回收库存开关
    @Headers("Content-Type: application/json")
    @POST("api/customer/getRecycleStockFlag")
    Observable<HttpResult<GetRecycleStockFlagResponse>> getRecycleStockFlag(@Body HashMap<String, Object> params);

    // 获取企业CA和电子合同总体签约状态
    @Headers("Content-Type: application/json")
    @POST("api/company/getCompanyCaAndAgreementStatus")
    Observable<HttpResult<GetCompanyCaAndAgreementResponseDto>> getCompanyCaAndAgreementStatus(@Body HashMap<String, Object> params);

    // 获取物流开关
    @Headers("Content-Type: application/json")
    @POST("api/config/logisticsSwitch")
    Observable<HttpResult<LogisticsSwitchResponse>> logisticsSwitch(@Body HashMap<String, Object> params);

    // 获取企业级别信息
    @Headers("Content-Type: application/json")
    @POST("api/customerCompany/getCompanyLevel")
    Observable<HttpResult<CompanyLevelDto>> getCompanyLevel(@Body HashMap<String, Object> params);

    // 企业自动确认开关信息
    @Headers("Content-Type: application/json")
    @POST("api/customer/getCompanyAutoConfirmStatus")
    Observable<HttpResult<CompanyAutoConfirmResponse>> getCompanyAutoConfirmStatus(@Body HashMap<String, Object> params);

    // 确认下游入库到货
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/stockIn/confirmArriveDownstreamStockIn")
    Observable<HttpResult<String>> confirmArriveDownstreamStockIn(@Body HashMap<String, Object> params);
}
