/*
 * Builds the request parameters for the "mine" screens and hands them to one MineService proxy
 * from RetroAPIFactory. These screens cover the profile, company verification, administrator
 * changes, addresses, wallet and points, goods exchange and monthly statements. Most methods fill
 * a map through HttpParam (string values) or HttpParamObj (object values), call the MineService
 * method of the same name and return its Observable unchanged, so subscribing and threading are up
 * to the caller. addAddress flattens a model through Gson, uploadFiles builds multipart parts, and
 * getContractFileBySourceId passes its argument straight through. All callers share one instance
 * through getInstance.
 */
package com.meltenex.workbench.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.MineService;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.BankNameModel;
import com.meltenex.basemodule.model.BeansModel;
import com.meltenex.basemodule.model.CompanyCredentialModel;
import com.meltenex.basemodule.model.ImageModel;
import com.meltenex.basemodule.model.IntegrationListModel;
import com.meltenex.basemodule.model.ProvinceCityModel;
import com.meltenex.basemodule.model.TrayAccountSearchListResponseDto;
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel;
import com.meltenex.basemodule.model.mine_model.AddressModel;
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
import com.meltenex.basemodule.utils.RSAUtils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 我的 api 管理类
 *
 */
public class MineApi {

    /**
     * Eagerly built singleton: it is created when the class loads, so getInstance never returns
     * null and needs no locking.
     */
    private static MineApi mMineApi = new MineApi();
    /**
     * Used only by addAddress to turn a model into a flat string map; the singleton shares it
     * across all callers.
     */
    private Gson gson = new Gson();
    /**
     * Created once, while the singleton itself is being built, so an exception from
     * RetroAPIFactory.create here would surface as a class initialisation error on first use of
     * MineApi.
     */
    private final MineService mineService = RetroAPIFactory.create(MineService.class);

    public static MineApi getInstance() {
        return mMineApi;
    }

    /**
     * 新增地址
     * @param addressModel
     * @return
     */
    @Nullable
    public Observable<HttpResult<Boolean>> addAddress(@NotNull AddressModel addressModel) {
        // The model is written to JSON and read back as a string map, so each serialised field
        // becomes a request parameter under its JSON name. For example, fields name and phone
        // become keys "name" and "phone". Gson omits null fields by default, so unset fields are
        // not sent at all.
        String gsonString = gson.toJson(addressModel);
        // The anonymous TypeToken subclass keeps the generic type Map<String, String>, which a
        // plain class literal would lose to erasure. Every serialised field value must therefore
        // be a JSON primitive, because a nested object or array cannot be read as a String.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> map = gson.fromJson(gsonString, type);
        // The flattened fields go in through putAll; no other parameters are added by this method.
        final HashMap<String, String> params = HttpParam.createParams()
                .putAll(map)
                .end();
        return mineService.addAddress(params);
    }

    /**
     * 申请管理员
     * @param isLegalPerson
     * @param idCard
     * @param verifyCode
     * @param authInfoPath
     * @return
     */
    public Observable<HttpResult<Object>> applyAdministrator(boolean isLegalPerson,
                                                             @NotNull String idCard,
                                                             @NotNull String verifyCode,
                                                             String authInfoPath) {
        // Who submits decides the keys. A legal person sends the logged-in user's name as
        // legalPerson. Anyone else sends it as contactName together with authorizationFile, so
        // authInfoPath is only used on that branch.
        HttpParam httpParam = HttpParam.createParams();
        if (isLegalPerson) {
            httpParam.putParam("legalPerson", BaseApplication.getInstance().getUserManager().getUserName());
        } else {
            httpParam.putParam("contactName", BaseApplication.getInstance().getUserManager().getUserName())
                    .putParam("authorizationFile", authInfoPath);
        }
        // submitInfoManType repeats the same choice as a code: "1" for a legal person, "2"
        // otherwise. For example, isLegalPerson false yields contactName, authorizationFile and
        // submitInfoManType "2".
        final HashMap<String, String> params = httpParam
                .putParam("identityNumber", idCard)
                .putParam("submitInfoManType", isLegalPerson ? "1" : "2")
                .putParam("verificationCode", verifyCode)
                .end();
        return mineService.applyAdministrator(params);
    }

    /**
     * 授权管理员
     * @param searchCustomerAccountResponseModel
     * @param idCard
     * @param verifyCode
     * @param authInfoPath
     * @param isLegalPerson
     * @param currCustomerContactId
     * @return
     */
    public Observable<HttpResult<Object>> authorizeAdministrator(
            @NotNull SearchCustomerAccountResponseModel searchCustomerAccountResponseModel,
            @NotNull String idCard,
            @NotNull String verifyCode,
            String authInfoPath,
            Boolean isLegalPerson,
            String currCustomerContactId) {

        // isLegalPerson is a boxed Boolean that is unboxed by this if and by the ternary below, so
        // it must not be null. The branching matches applyAdministrator, but the name comes from
        // the selected account model rather than from the logged-in user.
        HttpParamObj httpParam = HttpParamObj.createParams(true);
        if (isLegalPerson) {
            httpParam.putParam("legalPerson", searchCustomerAccountResponseModel.getUserName());
        } else {
            httpParam.putParam("contactName", searchCustomerAccountResponseModel.getUserName())
                    .putParam("authorizationFile", authInfoPath);
        }
        // Both sides of the handover are sent: the target account through accountId and its
        // customerContactId, and the acting contact through currCustomerContactId.
        final HashMap<String, Object> params = httpParam
                .putParam("accountId", searchCustomerAccountResponseModel.getId())
                .putParam("customerContactId", searchCustomerAccountResponseModel.getCustomerContactId())
                .putParam("currCustomerContactId", currCustomerContactId)
                .putParam("identityNumber", idCard)
                .putParam("submitInfoManType", isLegalPerson ? "1" : "2")
                .putParam("verificationCode", verifyCode)
                .end();
        return mineService.authorizeAdministrator(params);
    }

    /**
     * The mobile number goes through RSAUtils.rsaEncode before it is added; the verification code
     * is sent exactly as given.
     */
    public Observable<HttpResult<Object>> bindMobile(@NotNull String mobile,
                                                     @NotNull String verificationCode) {
        final HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("mobile", RSAUtils.rsaEncode(mobile))
                .putParam("verificationCode", verificationCode)
                .end();
        return mineService.bindMobile(params);
    }

    /**
     * The caller's code is sent under the key smsCode, unlike the other methods here, which use
     * verificationCode.
     */
    public Observable<HttpResult<Object>> cancellationAccount(String verificationCode) {
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("smsCode", verificationCode)
                .end();
        return mineService.cancellationAccount(params);
    }

    /**
     * Takes no caller-supplied parameters; the map is whatever a fresh HttpParam builder produces.
     */
    public Observable<HttpResult<checkUserCanDeleteResponseDTO>> checkUserCanDelete() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        return mineService.checkUserCanDelete(params);
    }

    /**
     * 兑换商品
     * @param goodsItemId
     * @return
     */
    public Observable<HttpResult<String>> exchangeGoods(String goodsItemId) {
        // The same goodsItemId key is used by getIntegralDetail, so one id serves both the
        // exchange and the detail lookup.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("goodsItemId", goodsItemId)
                .end();
        return mineService.exchangeGoods(params);
    }

    /**
     * 全量商品
     * @return
     */
    public Observable<HttpResult<AllGoodsModel>> getAllGoods() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        return mineService.getAllGoods(params);
    }

    /**
     * 我的钱包-账户余额
     * @return
     */
    public Observable<HttpResult<BalanceListModel>> getBalanceList() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        return mineService.getBalanceList(params);
    }

    /**
     * 青豆明细
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<PageInfo<BeansModel>>> getBeansList(String pageNum) {
        // Page size is fixed at "15", as in the customer address, shipping address and integration
        // item lists. The caller passes pageNum as a string and keeps track of paging itself.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageSize", "15")
                .putParam("pageNum", pageNum)
                .end();
        return mineService.getBeansList(params);
    }

    /**
     * 对账单明细
     * @param statementId
     * @return
     */
    public Observable<HttpResult<BillDetailModel>> getBillDetail(String statementId,
                                                                 String billTime,
                                                                 String selectTime) {
        // The caller's argument names differ from the keys: billTime is sent as costDay and
        // selectTime as statementYearMonth.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("settleStatementId", statementId)
                .putParam("costDay",  billTime)
                .putParam("statementYearMonth", selectTime)
                .end();
        return mineService.getBillDetail(params);
    }

    /**
     * 公司账户基本信息
     * @return
     */
    @NonNull
    public Observable<HttpResult<CompanyAuthInfoModel>> getCompanyAuthInfo() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        return mineService.getCompanyAuthInfo(params);
    }

    //查询公司认证信息
    public Observable<HttpResult<CompanyCredentialModel>> getCompanyCredentialInfo(){
        // Built from an empty HttpParam builder; no caller-supplied parameters.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return  mineService.getCompanyCredentialInfo(params);
    }

    /**
     * 交易合同
     * @return
     */
    public Observable<ResponseBody> getContractFileBySourceId(String contractFileName) {
        // Skips the parameter builders entirely: the file name is passed straight to the service
        // and the result is a raw OkHttp ResponseBody, so the caller must read and close it.
        return mineService.getContractFileBySourceId(contractFileName);
    }

    //获取当前用户优惠券数量
    public Observable<HttpResult<List<CurrentUserCouponModel>>> getCurrentUserCoupon(){
        // Built from an empty HttpParam builder; the service returns a list of coupon models.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return  mineService.getCurrentUserCoupon(params);
    }

    /**
     * 客户地址列表（业务员）
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<CustomerAddressListModel>> getCustomerAddressList(String pageNum) {
        // Paged the same way as getBeansList, with a fixed page size of "15" and a caller-supplied
        // pageNum.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageSize", "15")
                .putParam("pageNum", pageNum)
                .end();
        return mineService.getCustomerAddressList(params);
    }

    /**
     * 客户账户详情（业务员）
     * @param customerContactId
     * @return
     */
    public Observable<HttpResult<CustomerContactDetailModel>> getCustomerContactDetail(@NotNull String customerContactId) {
        // Uses the object-valued HttpParamObj builder, as the other administrator and
        // customer-contact calls do, rather than HttpParam.
        final HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("customerContactId", customerContactId)
                .end();
        return mineService.getCustomerContactDetail(params);
    }

    public Observable<HttpResult<InviteMemberModel>> getCustomerInvitationDetail(String customerCompanyId) {
        // The customer company id is sent under trayCustomerCompanyId, the same key
        // integrationItemList and updateBasicCompanyInfo use.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("trayCustomerCompanyId", customerCompanyId)
                .end();
        return mineService.getCustomerInvitationDetail(params);
    }

    /**
     * 兑换详情
     * @param goodsItemId
     * @return
     */
    public Observable<HttpResult<IntegralDetailModel>> getIntegralDetail(String goodsItemId) {
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("goodsItemId", goodsItemId)
                .end();
        return mineService.getIntegralDetail(params);
    }

    /**
     * 我的信息
     * @return
     */
    public Observable<HttpResult<MineInfoModel>> getMineInfo() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        return mineService.getMineInfo(params);
    }

    /**
     * 订单结算（额度对账单）
     * @return
     */
    public Observable<HttpResult<OrderSettleStatementModel>> getOrderSettleStatement(@NotNull String statementYearMonth) {
        // statementYearMonth is the only caller value sent; getRentSettleStatement and
        // getIntegralBillDetail take the same single key.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("statementYearMonth", statementYearMonth)
                .end();
        return mineService.getOrderSettleStatement(params);
    }


    /**
     * 获取个人验证码
     *
     * @return
     */
    public Observable<HttpResult<Object>> getPersonalVerifyCode(SearchCustomerAccountResponseModel searchCustomerAccountResponseModel,
                                                                String idCard) {

        // The account model must be non-null because its id and userName are read here. Those two
        // values, plus the identity number, are the only parameters sent.
        final HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("accountId", searchCustomerAccountResponseModel.getId())
                .putParam("identityNumber", idCard)
                .putParam("userName", searchCustomerAccountResponseModel.getUserName())
                .end();
        return mineService.getPersonalVerifyCode(params);
    }

    /**
     * 获取当前用户积分
     * @return
     */
    public Observable<HttpResult<TrayAccountSearchListResponseDto>> getScore(){

        // Built from an empty HttpParam builder; no caller-supplied parameters.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return  mineService.getScore(params);
    }


    public Observable<HttpResult<ShippingAddressDetailInfoModel>> getShippingAddressDetail(String receiveAddressId) {
        // receiveAddressId selects one address; getShippingAddressList supplies the ids.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("receiveAddressId", receiveAddressId)
                .end();
        return mineService.getShippingAddressDetail(params);
    }

    /**
     * 收货地址列表
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<ShippingAddressListModel>> getShippingAddressList(String pageNum) {
        // Fixed page size of "15"; the caller advances pageNum.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageSize", "15")
                .putParam("pageNum", pageNum)
                .end();
        return mineService.getShippingAddressList(params);
    }

    /**
     * 查询用户公司状态
     * @return
     */
    public Observable<HttpResult<UserCompanyStatusInfo>> getUserCompanyStatusInfo() {

        // Built from an empty HttpParam builder; no caller-supplied parameters.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return mineService.getUserCompanyStatusInfo(params);
    }

    /**
     * 获取验证码
     * @param phone
     * @param actionType
     * @return
     */
    public Observable<HttpResult<String>> getVerificationCode(String phone, int actionType) {
        // An empty phone is sent unchanged; any other value goes through RSAUtils.rsaEncode first,
        // so phone "" gives mobile "". platform is always "2" and version is read from the
        // application at call time. actionType stays an int because HttpParamObj holds objects.
        final HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("mobile", "".equals(phone) ? phone : RSAUtils.rsaEncode(phone))
                .putParam("platform", "2")
                .putParam("type", actionType)
                .putParam("version", BaseApplication.getInstance().getVersionName())
                .end();
        return mineService.getVerificationCode(params);
    }

    @NonNull
    public Observable<HttpResult<Object>> getVerifyCode() {
        // Built from an empty HttpParam builder and sent as is.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return mineService.getVerifyCode(params);
    }

    /**
     * 积分列表
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<IntegrationListModel>> integrationItemList(String pageNum,String customerCompanyId) {
        // Paged like the other lists, with pageSize fixed at "15", and additionally filtered by
        // the company id under trayCustomerCompanyId.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageSize", "15")
                .putParam("pageNum", pageNum)
                .putParam("trayCustomerCompanyId",customerCompanyId)
                .end();
        return mineService.integrationItemList(params);
    }

    public Observable<HttpResult<String>> logout() {
        final HashMap<String, String> params = HttpParam.createParams()
                .end();
        // mobile is added after end() by writing into the returned HashMap directly. The phone is
        // read from the user manager at call time, so it must be taken before any local sign-out
        // clears the user.
        params.put("mobile", BaseApplication.getInstance().getUserManager().getPhone());
        return mineService.logout(params);
    }


    public Observable<HttpResult<PageInfo<SearchCustomerAccountResponseModel>>> searchCustomerAccount() {
        // Returns a paged result, yet no pageNum or pageSize is sent, so whatever paging the
        // server applies by default decides what comes back.
        final HashMap<String, Object> params = HttpParamObj.createParams(true)
                .end();
        return mineService.searchCustomerAccount(params);
    }

    /**
     * 提交认证信息
     * @param branchBankName
     * @param selectBankModel
     * @param bankCardNum
     * @param provinceModel
     * @param selectCityModel
     * @param verificationCode
     * @return
     */
    @NonNull
    public Observable<HttpResult<SubmitAuthInfoModel>> submitAuthInfo(@NotNull String branchBankName,
                                                                      @NotNull BankNameModel selectBankModel,
                                                                      @NotNull String bankCardNum,
                                                                      @NotNull ProvinceCityModel provinceModel,
                                                                      @NotNull ProvinceCityModel selectCityModel,
                                                                      @NotNull String verificationCode) {
        // Province and city ids are concatenated with "" to turn them into strings, so a null id
        // would be sent as the text "null". The bank's id and name are sent as bankCode and
        // bankName.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("bankAccount", bankCardNum)
                .putParam("bankCode", selectBankModel.getId())
                .putParam("bankName", selectBankModel.getName())
                .putParam("branchBankName", branchBankName)
                .putParam("cityId", selectCityModel.getId()+"")
                .putParam("cityName", selectCityModel.getName())
                .putParam("provinceId", provinceModel.getId()+"")
                .putParam("provinceName", provinceModel.getName())
                .putParam("verificationCode", verificationCode)
                .end();
        return mineService.submitAuthInfo(params);
    }

    /**
     * 提交对公公司基本信息
     * @param authInfoPath
     * @param companyName
     * @param contactName
     * @param idCard
     * @param isLegalPerson
     * @param accountType
     * @param licencePath
     * @param socialCreditCode
     * @return
     */
    public Observable<HttpResult<CustomerCompanyModel>> submitBasicCompanyInfo(String authInfoPath,
                                                                               String companyName,
                                                                               String contactName,
                                                                               String idCard,
                                                                               String isLegalPerson,
                                                                               String accountType,
                                                                               String licencePath,
                                                                               String socialCreditCode) {
        // Unlike applyAdministrator, the legal-person flag and submitInfoManType arrive as strings
        // from the caller, and every value is forwarded without branching, including
        // authorizationFile.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("authorizationFile", authInfoPath)
                .putParam("companyName", companyName)
                .putParam("contactName", contactName)
                .putParam("identityNumber", idCard)
                .putParam("legalPerson", isLegalPerson)
                .putParam("submitInfoManType", accountType)
                .putParam("tradingCertificateImage", licencePath)
                .putParam("unifiedSocialCreditCode", socialCreditCode)
                .end();
        return mineService.submitBasicCompanyInfo(params);
    }

    /**
     * 修改对公公司的基本信息
     * @param authInfoPath
     * @param contactName
     * @param idCard
     * @param isLegalPerson
     * @param accountType
     * @param companyId
     * @return
     */
    @NonNull
    public Observable<HttpResult<Object>> updateBasicCompanyInfo(String authInfoPath,
                                                                 String contactName,
                                                                 String idCard,
                                                                 String isLegalPerson,
                                                                 String accountType,
                                                                 String companyId) {
        // Identifies the existing company by trayCustomerCompanyId and leaves out companyName, the
        // licence image and the credit code, so those fields are not sent for change here.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("authorizationFile", authInfoPath)
                .putParam("contactName", contactName)
                .putParam("identityNumber", idCard)
                .putParam("legalPerson", isLegalPerson)
                .putParam("submitInfoManType", accountType)
                .putParam("trayCustomerCompanyId", companyId)
                .end();
        return mineService.updateBasicCompanyInfo(params);
    }

    //更新会员logo
    public Observable<HttpResult<Object>> updateMemberVipLogo(){
        // Built from an empty HttpParam builder; no caller-supplied parameters.
        final HashMap<String, String> params = HttpParam.createParams().end();
        return mineService.updateMemberVipLogo(params);
    }

    //上传文件接口
    public Observable<HttpResult<List<ImageModel>>> uploadFiles(String... path) {
        // The token is added as the first form field, so it precedes every file part; with no
        // paths the request carries only the token.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseApplication.getInstance().getToken());
        for (int index = 0; index < path.length; index++){
            // Each path becomes a part named "file" under the file's own name. OkHttp reads a File
            // body only when the request is written, so a missing path fails when the request
            // runs, not here.
            File file = new File(path[index]);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // The body is built only to pull out its parts, which the service takes as a list instead
        // of a whole MultipartBody.
        List<MultipartBody.Part> parts = builder.build().parts();
        return mineService.uploadImages(parts);
    }

    @NonNull
    public Observable<HttpResult<VerifyPayAuthAmountModel>> verifyPayAuthAmount(String accountNum, String verificationCode) {
        // The caller's accountNum is sent under the key amount, alongside the verification code.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("amount", accountNum)
                .putParam("verificationCode", verificationCode)
                .end();
        return mineService.verifyPayAuthAmount(params);
    }

    /**
     * 房租及管理费对账单
     */
    public Observable<HttpResult<RentSettleStatementModel>> getRentSettleStatement(String statementYearMonth) {
        // Sends only the month under statementYearMonth, the same key as the order and points
        // statements.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("statementYearMonth", statementYearMonth)
                .end();
        return mineService.getRentSettleStatement(params);
    }

    /**
     * 确认对账单
     */
    public Observable<HttpResult<String>> confirmSettleStatement(String settleStatementId) {
        // Confirms by settleStatementId, the key getBillDetail also sends.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("settleStatementId", settleStatementId)
                .end();
        return mineService.confirmSettleStatement(params);
    }

    /**
     * 积分对账单
     */
    public Observable<HttpResult<GetIntegralSettleStatementResponseDto>> getIntegralBillDetail(String statementYearMonth) {
        // Sends only statementYearMonth; the response DTO differs from the other two statement
        // calls.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("statementYearMonth", statementYearMonth)
                .end();
        return mineService.getIntegralBillDetail(params);
    }

    /**
     * 确认积分对账单
     */
    public Observable<HttpResult<Object>> confirmUpstreamIntegralStatements(String id) {
        // The points statement is addressed by a plain id key, not settleStatementId, unlike
        // confirmSettleStatement.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("id", id)
                .end();
        return mineService.confirmUpstreamIntegralStatements(params);
    }

    /**
     * 驳回积分对账单
     */
    public Observable<HttpResult<Object>> rejectedUpstreamIntegralStatements(String id, String rejectReason) {
        // Uses the same id key as the confirm call, plus the free-text rejectReason.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("id", id)
                .putParam("rejectReason", rejectReason)
                .end();
        return mineService.rejectedUpstreamIntegralStatements(params);
    }

    /**
     * 积分使用明细
     */
    public Observable<HttpResult<List<IntegralUseDetailModel>>> getCustomerCompanyScoreDetailList(@Nullable String id) {
        // id is marked nullable and is handed to putParam unchanged.
        final HashMap<String, String> params = HttpParam.createParams()
                .putParam("id", id)
                .end();
        return mineService.getCustomerCompanyScoreDetailList(params);
    }
}
