package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.model.BeansModel;
import com.meltenex.basemodule.model.CompanyCredentialModel;
import com.meltenex.basemodule.model.ImageModel;
import com.meltenex.basemodule.model.IntegrationListModel;
import com.meltenex.basemodule.model.TrayAccountSearchListResponseDto;
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel;
import com.meltenex.basemodule.model.mine_model.AllGoodsModel;
import com.meltenex.basemodule.model.mine_model.BalanceListModel;
import com.meltenex.basemodule.model.mine_model.BillDetailModel;
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;
import com.meltenex.basemodule.model.mine_model.CustomerAddressListModel;
import com.meltenex.basemodule.model.mine_model.CustomerCompanyModel;
import com.meltenex.basemodule.model.mine_model.CustomerContactDetailModel;
import com.meltenex.basemodule.model.mine_model.GetIntegralSettleStatementResponseDto;
import com.meltenex.basemodule.model.mine_model.IntegralDetailModel;
import com.meltenex.basemodule.model.mine_model.IntegralUseDetailModel;
import com.meltenex.basemodule.model.mine_model.InviteMemberModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.model.mine_model.OrderSettleStatementModel;
import com.meltenex.basemodule.model.mine_model.RentSettleStatementModel;
import com.meltenex.basemodule.model.mine_model.SearchCustomerAccountResponseModel;
import com.meltenex.basemodule.model.mine_model.ShippingAddressDetailInfoModel;
import com.meltenex.basemodule.model.mine_model.ShippingAddressListModel;
import com.meltenex.basemodule.model.mine_model.SubmitAuthInfoModel;
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo;
import com.meltenex.basemodule.model.mine_model.checkUserCanDeleteResponseDTO;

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
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * @Description 我的 请求接口
 */
public interface MineService {

    /**
     * 获取请求验证码
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/getAuthVerifyCode")
    Observable<HttpResult<Object>> getVerifyCode(@Body HashMap<String, String> map);


    /**
     * 支付认证金额验证
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/verifyPayAuthAmount")
    Observable<HttpResult<VerifyPayAuthAmountModel>> verifyPayAuthAmount(@Body HashMap<String, String> map);

    /**
     * 提交认证信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/submitAuthInfo")
    Observable<HttpResult<SubmitAuthInfoModel>> submitAuthInfo(@Body HashMap<String, String> map);

    /**
     * 提交基本公司信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/submitBasicCompanyInfo")
    Observable<HttpResult<CustomerCompanyModel>> submitBasicCompanyInfo(@Body HashMap<String, String> map);


    /**
     * 修改基本公司信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/updateBasicCompanyInfo")
    Observable<HttpResult<Object>> updateBasicCompanyInfo(@Body HashMap<String, String> map);


    /**
     * 员工申请公司
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/applyAdministrator")
    Observable<HttpResult<Object>> applyAdministrator(@Body HashMap<String, String> map);

    /**
     * 注销账号
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/cancellationAccount")
    Observable<HttpResult<Object>> cancellationAccount(@Body HashMap<String, String> map);

    /**
     * 员工修改绑定手机号
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/bindMobile")
    Observable<HttpResult<Object>> bindMobile(@Body HashMap<String, Object> map);

    /**
     * 企业授权公司管理员
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/authorizeAdministrator")
    Observable<HttpResult<Object>> authorizeAdministrator(@Body HashMap<String, Object> map);


    /**
     * 检查用户是否可以注销
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/checkUserCanDelete")
    Observable<HttpResult<checkUserCanDeleteResponseDTO>> checkUserCanDelete(@Body HashMap<String, String> map);

    /**
     * 搜索客户联系人
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerCompany/searchCustomerAccount")
    Observable<HttpResult<PageInfo<SearchCustomerAccountResponseModel>>> searchCustomerAccount(@Body HashMap<String, Object> map);

    /**
     * 联系人详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/company/getCustomerContactDetail")
    Observable<HttpResult<CustomerContactDetailModel>> getCustomerContactDetail(@Body HashMap<String, Object> map);

    /**
     * 获取请求个人验证码
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerCompany/getPersonalVerifyCode")
    Observable<HttpResult<Object>> getPersonalVerifyCode(@Body HashMap<String, Object> map);

    /**
     * 获取公司认证信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerCompany/getCompanyAuthInfo")
    Observable<HttpResult<CompanyAuthInfoModel>> getCompanyAuthInfo(@Body HashMap<String, String> map);

    /**
     * 查询邀请详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerCompany/getCustomerInvitationDetail")
    Observable<HttpResult<InviteMemberModel>> getCustomerInvitationDetail(@Body HashMap<String, String> map);

    /**
     * 确认或拒绝邀请
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerCompany/updateMemberVipLogo")
    Observable<HttpResult<Object>> updateMemberVipLogo(@Body HashMap<String, String> map);

    /**
     * 合同文件下载
     */
    @Streaming
    @GET("api/customerCompany/getContractFileBySourceId")
    Observable<ResponseBody> getContractFileBySourceId(@Query("sourceIds") String sourceId);

    /*@获取用户信息*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getMineScoreShopInfo")
    Observable<HttpResult<MineInfoModel>> getMineInfo(@Body HashMap<String, String> map);


    /*@上传公司图片*/
    @Multipart
    @POST("api/uploadFile/uploadFileImage")
    Observable<HttpResult<List<ImageModel>>> uploadImages(@Part List<MultipartBody.Part> image);


    /*@退出登录*/
    @Headers({"Content-Type: application/json"})
    @POST("user/userLogout")
    Observable<HttpResult<String>> logout(@Body HashMap<String,String> map);

    /*@每日/新人礼物数据*/
    @Headers({"Content-Type: application/json"})
    @POST("api/integration/integrationItemList")
    Observable<HttpResult<IntegrationListModel>> integrationItemList(@Body HashMap<String, String> map);

    /*@积分商品详情*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getGoodsDetail")
    Observable<HttpResult<IntegralDetailModel>> getIntegralDetail(@Body HashMap<String, String> map);


    /*@积分兑换列表*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getAllGoods")
    Observable<HttpResult<AllGoodsModel>> getAllGoods(@Body HashMap<String, String> map);

    /*@余额记录*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getBalanceLogInfo")
    Observable<HttpResult<BalanceListModel>> getBalanceList(@Body HashMap<String, String> map);

    /*@常规结算单详情*/
    @Headers({"Content-Type: application/json"})
    @POST("api/settlementManagement/getOrderSettleStatement")
    Observable<HttpResult<OrderSettleStatementModel>> getOrderSettleStatement(@Body HashMap<String, String> map);

    /*@当日循环结算单详情*/
    @Headers({"Content-Type: application/json"})
    @POST("api/settlementManagement/getSameDayRentSettleStatement")
    Observable<HttpResult<BillDetailModel>> getBillDetail(@Body HashMap<String, String> map);



    /*@兑换商品*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/exchangeGoods")
    Observable<HttpResult<String>> exchangeGoods(@Body HashMap<String, String> map);


    /*@当前用户优惠券*/
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getCurrentUserCoupon")
    Observable<HttpResult<List<CurrentUserCouponModel>>> getCurrentUserCoupon(@Body HashMap<String, String> map);


    /*@获取地址列表*/
    @Headers({"Content-Type: application/json"})
    @POST("api/customerAddress/getCustomerAddressList")
    Observable<HttpResult<CustomerAddressListModel>> getCustomerAddressList(@Body HashMap<String, String> map);


    /*@获取地址详情*/
    @Headers({"Content-Type: application/json"})
    @POST("api/receiveAddress/getReceiveAddressDetail")
    Observable<HttpResult<ShippingAddressDetailInfoModel>> getShippingAddressDetail(@Body HashMap<String, String> map);

    /*@获取地址列表*/
    @Headers({"Content-Type: application/json"})
    @POST("api/receiveAddress/getReceiveAddressList")
    Observable<HttpResult<ShippingAddressListModel>> getShippingAddressList(@Body HashMap<String, String> map);


    /*@添加地址*/
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/userCenter/addAddress")
    Observable<HttpResult<Boolean>> addAddress(@Body HashMap<String, String> map);

    /*@获取公司审核状态*/
    @Headers({"Content-Type: application/json"})
    @POST("api/company/getUserCompanyStatusInfo")
    Observable<HttpResult<UserCompanyStatusInfo>> getUserCompanyStatusInfo(@Body HashMap<String, String> map);

    /*@获取公司资质信息*/
    @Headers({"Content-Type: application/json"})
    @POST("api/company/getCompanyCredentialInfo")
    Observable<HttpResult<CompanyCredentialModel>> getCompanyCredentialInfo(@Body HashMap<String, String> map);

    /*@获取积分账号关联状态*/
    @Headers({"Content-Type: application/json"})
    @POST("api/trayAccount/getScore")
    Observable<HttpResult<TrayAccountSearchListResponseDto>> getScore(@Body HashMap<String, String> map);

    /**
     * 会员查询云豆账号
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/trayAccount/getTrayAccountItem")
    Observable<HttpResult<PageInfo<BeansModel>>> getBeansList(@Body HashMap<String, String> map);

    /**
     * 获取验证码
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/getVerificationCode")
    Observable<HttpResult<String>> getVerificationCode(@Body HashMap<String, Object> map);

    /**
     * 房租及管理费对账单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/settlementManagement/getRentSettleStatement")
    Observable<HttpResult<RentSettleStatementModel>> getRentSettleStatement(@Body HashMap<String, String> map);

    /**
     * 确认对账单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/settlementManagement/confirmSettleStatement")
    Observable<HttpResult<String>> confirmSettleStatement(@Body HashMap<String, String> map);

    /**
     * 积分对账单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/integralSettlement/getUpstreamIntegralStatement")
    Observable<HttpResult<GetIntegralSettleStatementResponseDto>> getIntegralBillDetail(@Body HashMap<String, String> map);

    /**
     * 确认积分对账单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/integralSettlement/confirmUpstreamIntegralStatements")
    Observable<HttpResult<Object>> confirmUpstreamIntegralStatements(@Body HashMap<String, String> map);

    /**
     * 驳回积分对账单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/integralSettlement/rejectedUpstreamIntegralStatements")
    Observable<HttpResult<Object>> rejectedUpstreamIntegralStatements(@Body HashMap<String, String> map);

    /**
     * 积分使用明细
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/integration/getCustomerCompanyScoreDetailList")
    Observable<HttpResult<List<IntegralUseDetailModel>>> getCustomerCompanyScoreDetailList(@Body HashMap<String, String> map);
}
