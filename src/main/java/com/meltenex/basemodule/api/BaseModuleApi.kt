/*
 * One lazily created instance wraps the service interface that RetroAPIFactory builds. Each method
 * only builds a request body from its arguments and returns the service's Observable. Bodies come
 * from HttpParam or HttpParamObj, chosen per call, each started by createParams, filled with
 * putParam and closed by end. Several keys differ from the argument names: phone goes out as
 * mobile, code and msgCode as verificationCode, email in signingMember as receivingMailbox, and
 * codes as productCodeList. Uploads instead build a multipart body by hand.
 */
package com.meltenex.basemodule.api

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.http.HttpParam
import com.meltenex.basemodule.http.HttpParamObj
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse
import com.meltenex.basemodule.model.CompanyLevelDto
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.model.DifferenceCodeResponseModel
import com.meltenex.basemodule.model.GetCaAgreeInfoRespDto
import com.meltenex.basemodule.model.GetCompanyCaAndAgreementResponseDto
import com.meltenex.basemodule.model.GetMapByLonLatResponse
import com.meltenex.basemodule.model.GetRecycleStockFlagResponse
import com.meltenex.basemodule.model.GetYuhongCompanyResponseDto
import com.meltenex.basemodule.model.InviteCodeInfo
import com.meltenex.basemodule.model.LogisticsSwitchResponse
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.ProjectLabelListDto
import com.meltenex.basemodule.model.RFIDWarehouseModel
import com.meltenex.basemodule.model.RegexBean
import com.meltenex.basemodule.model.SwitchCompanyAppLoginModel
import com.meltenex.basemodule.model.TrayTypeResponse
import com.meltenex.basemodule.model.UploadImageModel
import com.meltenex.basemodule.model.login_model.PasswordPrepareModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.MineAdminInfoModel
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File

/**
 * The calls of BaseModuleService that every module shares: verification codes, company and
 * config data, scanning rules, stock items, uploads and downloads. Each builds its JSON body
 * (with the token, see HttpParam) from its arguments, under the arguments' names.
 */
class BaseModuleApi private constructor() {

    /**
     * Created once with the instance, so all callers share one service.
     */
    private val service: BaseModuleService = RetroAPIFactory.create(BaseModuleService::class.java)

    companion object {
        // by lazy builds the instance on the first getInstance call and is synchronized by
        // default, so concurrent first calls still get one instance.
        private val single by lazy { BaseModuleApi() }

        // JvmStatic lets Java call BaseModuleApi.getInstance() without going through Companion.
        @JvmStatic
        fun getInstance(): BaseModuleApi = single
    }

    /**
     * Sends an SMS (phone) or e-mail code for type; picCode and uuid are the answered picture code
     * and its id.
     */
    fun getCode(phone: String?, email: String?, type: String?, picCode: String?, uuid: String?): Observable<HttpResult<String>> =
        service.getCode(
            HttpParam.createParams()
                .putParam("mobile", phone)
                .putParam("email", email)
                .putParam("type", type)
                .putParam("picCode", picCode)
                .putParam("uuid", uuid)
                .end()
        )

    /**
     * Uses the same mobile and email keys as getCode, with the entered code sent as
     * verificationCode; checkType is sent beside type.
     */
    fun checkVerificationCode(phone: String?, email: String?, code: String?, type: String?, checkType: String?): Observable<HttpResult<Any>> =
        service.checkVerificationCode(
            HttpParam.createParams()
                .putParam("mobile", phone)
                .putParam("email", email)
                .putParam("verificationCode", code)
                .putParam("type", type)
                .putParam("checkType", checkType)
                .end()
        )

    /**
     * Uses the same keys and values as getCode, but goes to the service's getSignVerificationCode
     * call.
     */
    fun getSignVerificationCode(phone: String?, email: String?, type: String?, picCode: String?, uuid: String?): Observable<HttpResult<String>> =
        service.getSignVerificationCode(
            HttpParam.createParams()
                .putParam("mobile", phone)
                .putParam("email", email)
                .putParam("type", type)
                .putParam("picCode", picCode)
                .putParam("uuid", uuid)
                .end()
        )

    /**
     * Counterpart of checkVerificationCode for the sign codes, with the same keys; its result type
     * is String rather than Any.
     */
    fun checkSignVerificationCode(phone: String?, email: String?, code: String?, type: String?, checkType: String?): Observable<HttpResult<String>> =
        service.checkSignVerificationCode(
            HttpParam.createParams()
                .putParam("mobile", phone)
                .putParam("email", email)
                .putParam("verificationCode", code)
                .putParam("type", type)
                .putParam("checkType", checkType)
                .end()
        )

    /**
     * Built with HttpParamObj; email goes out as receivingMailbox, the only key here that is not
     * named after its argument.
     */
    fun signingMember(
        signUrl: String?,
        goodsSourceType: String?,
        invitationCode: String?,
        memberId: String?,
        email: String?,
        customerLevel: String?
    ): Observable<HttpResult<String>> =
        service.signingMember(
            HttpParamObj.createParams()
                .putParam("signUrl", signUrl)
                .putParam("goodsSourceType", goodsSourceType)
                .putParam("invitationCode", invitationCode)
                .putParam("memberId", memberId)
                .putParam("receivingMailbox", email)
                .putParam("customerLevel", customerLevel)
                .end()
        )

    /**
     * Sends the code under verificationCode, like checkVerificationCode, but through HttpParamObj.
     */
    fun findPasswordPrepare(phone: String?, email: String?, msgCode: String?): Observable<HttpResult<PasswordPrepareModel>> =
        service.findPasswordPrepare(
            HttpParamObj.createParams()
                .putParam("mobile", phone)
                .putParam("email", email)
                .putParam("verificationCode", msgCode)
                .end()
        )

    /**
     * The warehouse of a scanning device (type "1") or of a scanned code (type "0").
     */
    fun getWarehouseInfo(equipmentCode: String?, type: String?): Observable<HttpResult<RFIDWarehouseModel>> =
        service.getWarehouseInfo(
            HttpParam.createParams()
                .putParam("equipmentCode", equipmentCode)
                .putParam("type", type)
                .end()
        )

    /**
     * Both values go out unchanged; the result is a list of tray types.
     */
    fun getTrayTypeList(addressId: String?, type: String?): Observable<HttpResult<List<TrayTypeResponse>>> =
        service.getTrayTypeList(
            HttpParam.createParams()
                .putParam("addressId", addressId)
                .putParam("type", type)
                .end()
        )

    /**
     * Takes no arguments, so the body holds only what HttpParam.createParams().end() yields.
     */
    fun getRfidRule(): Observable<HttpResult<RegexBean>> = service.getRfidRule(HttpParam.createParams().end())

    /**
     * Coordinates are passed as strings, without parsing or range checks.
     */
    fun getMapByLonLat(longitude: String?, latitude: String?): Observable<HttpResult<GetMapByLonLatResponse>> =
        service.getMapByLonLat(
            HttpParamObj.createParams()
                .putParam("longitude", longitude)
                .putParam("latitude", latitude)
                .end()
        )

    fun getProjectLabel(companyId: String?): Observable<HttpResult<ProjectLabelListDto>> =
        service.getProjectLabel(HttpParamObj.createParams().putParam("companyId", companyId).end())

    fun getCustomerMemberByInvitationCode(invitationCode: String?): Observable<HttpResult<InviteCodeInfo>> =
        service.getCustomerMemberByInvitationCode(HttpParam.createParams().putParam("invitationCode", invitationCode).end())

    /**
     * A property whose getter builds a new request on every read, so each access returns a
     * separate Observable.
     */
    val administratorAccount: Observable<HttpResult<MineAdminInfoModel>>
        get() = service.getAdministratorAccount(HttpParam.createParams().end())

    /**
     * Like administratorAccount, each read builds a fresh request.
     */
    val basicCompanyInfo: Observable<HttpResult<BasicCompanyInfo>>
        get() = service.getBasicCompanyInfo(HttpParam.createParams().end())

    /**
     * This call and the company calls below each put their one argument under the key of the same
     * name, through HttpParamObj.
     */
    fun getCompanyLevel(customerCompanyId: String?): Observable<HttpResult<CompanyLevelDto>> =
        service.getCompanyLevel(HttpParamObj.createParams().putParam("customerCompanyId", customerCompanyId).end())

    fun getCaAgreeInfo(companyId: String?): Observable<HttpResult<GetCaAgreeInfoRespDto>> =
        service.getCaAgreeInfo(HttpParamObj.createParams().putParam("companyId", companyId).end())

    fun getCompanyCaAndAgreementStatus(trayCustomerCompanyId: String?): Observable<HttpResult<GetCompanyCaAndAgreementResponseDto>> =
        service.getCompanyCaAndAgreementStatus(
            HttpParamObj.createParams().putParam("trayCustomerCompanyId", trayCustomerCompanyId).end()
        )

    fun getCompanyAutoConfirmStatus(id: String?): Observable<HttpResult<CompanyAutoConfirmResponse>> =
        service.getCompanyAutoConfirmStatus(HttpParamObj.createParams().putParam("id", id).end())

    /**
     * Takes no arguments and builds its body with HttpParam, while the three flag calls after it
     * use HttpParamObj.
     */
    fun getYuhongCompany(): Observable<HttpResult<GetYuhongCompanyResponseDto>> =
        service.getYuhongCompany(HttpParam.createParams().end())

    fun getRecycleStockFlag(): Observable<HttpResult<GetRecycleStockFlagResponse>> =
        service.getRecycleStockFlag(HttpParamObj.createParams().end())

    fun logisticsSwitch(): Observable<HttpResult<LogisticsSwitchResponse>> =
        service.logisticsSwitch(HttpParamObj.createParams().end())

    fun mandatoryProtocolQuery(): Observable<HttpResult<MandatoryProtocolQueryResponse>> =
        service.mandatoryProtocolQuery(HttpParamObj.createParams().end())

    /**
     * Signs the user in for the chosen company (its id and type) with the same token.
     */
    fun switchCompanyLogin(company: CurrentCustomerCompanyModel): Observable<HttpResult<SwitchCompanyAppLoginModel>> =
        service.switchCompanyLogin(
            HttpParam.createParams()
                .putParam("id", company.id)
                .putParam("type", company.type)
                .end()
        )

    /**
     * Its items are the CurrentCustomerCompanyModel values that switchCompanyLogin takes.
     */
    fun listCurrentCustomerCompany(): Observable<HttpResult<List<CurrentCustomerCompanyModel>>> =
        service.listCurrentCustomerCompany(HttpParam.createParams().end())

    /**
     * The stock items an outbound order may use, filtered by the arguments ("" for no filter).
     */
    fun getOrderStockItem(
        type: String?,
        customerAddressId: String?,
        productCategoryId: String?,
        count: String?,
        sort: String?,
        flag: String?,
        stockItemList: String?,
        projectNameList: String?,
        deviceTypeList: String?,
        stockStatus: String?,
        userId: String?,
        orderCode: String?,
        queryWord: String?,
        productModelList: String?,
        stockPeriodType: String? = ""
    ): Observable<HttpResult<OrderStockItemResponseDto>> =
        service.getOrderStockItem(
            HttpParamObj.createParams()
                .putParam("type", type)
                .putParam("customerAddressId", customerAddressId)
                .putParam("productCategoryId", productCategoryId)
                .putParam("count", count)
                .putParam("sort", sort)
                .putParam("flag", flag)
                .putParam("stockItemList", stockItemList)
                .putParam("projectNameList", projectNameList)
                .putParam("deviceTypeList", deviceTypeList)
                .putParam("stockStatus", stockStatus)
                .putParam("userId", userId)
                .putParam("orderCode", orderCode)
                .putParam("queryWord", queryWord)
                .putParam("productModelList", productModelList)
                .putParam("stockPeriodType", stockPeriodType)
                .end()
        )

    /**
     * Which of the scanned codes belong to the stock-in order and which do not.
     */
    fun getDifferenceCode(orderCode: String?, codes: List<String>?): Observable<HttpResult<DifferenceCodeResponseModel>> =
        service.getDifferenceCode(
            HttpParamObj.createParams()
                .putParam("orderCode", orderCode)
                .putParam("productCodeList", codes)
                .end()
        )

    /**
     * Confirms the arrival of a downstream stock-in (by its number or id), signed or abnormal.
     */
    fun confirmArriveDownstreamStockIn(
        orderNo: String?,
        signatureUrl: String?,
        stockInId: String?,
        confirmStatus: Int,
        refundDesc: String?
    ): Observable<HttpResult<String>> =
        service.confirmArriveDownstreamStockIn(
            HttpParamObj.createParams()
                .putParam("orderNo", orderNo)
                .putParam("signatureUrl", signatureUrl)
                .putParam("stockInId", stockInId)
                .putParam("confirmStatus", confirmStatus)
                .putParam("refundDesc", refundDesc)
                .end()
        )

    /**
     * Uploads the files at the paths as the multipart parts "file", with the token.
     */
    fun uploadFiles(paths: List<String>): Observable<HttpResult<List<UploadImageModel>>> {
        // Unlike the JSON calls, the token goes in as a form part of its own.
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("token", BaseApplication.getInstance().token)
        // An empty list sends only the token part.
        for (path in paths) {
            // The path is not checked here; a missing or unreadable file fails when OkHttp writes
            // the body during the request.
            val file = File(path)
            // Every part has the name file, so the files go out as repeated fields in path order;
            // each filename is the last segment of its path.
            builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        }
        // Only the built parts are passed on: the token part first, then the files.
        return service.uploadImages(builder.build().parts())
    }

    /**
     * url is passed on as given; the response body comes back unparsed, and the caller must read
     * and close it.
     */
    fun downloadFile(url: String): Observable<ResponseBody> = service.downloadFile(url)
}
