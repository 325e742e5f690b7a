/*
 * Opens screens and builds fragments in other feature modules through ARouter by path string, so
 * callers never need the target classes on their classpath. Each route is a path constant followed
 * by one or more launcher functions that attach extras under fixed keys; the receiving screen must
 * read those same keys and types. Activities that return a result use a fixed request code, and
 * the caller's onActivityResult must check for that code. Fragment-hosted launches resolve the
 * route themselves and call the fragment's startActivityForResult, so the result reaches the
 * fragment and not its host activity. The object holds no mutable state; every call starts a fresh
 * Postcard.
 */
package com.meltenex.basemodule.utils

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.RFIDFromEnum
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.constants.ShippingWayEnum
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.model.InventoryModel
import com.meltenex.basemodule.model.ScanDetailModel
import com.meltenex.basemodule.model.SearchRequestParameterModel
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.model.uhf_model.UhfReviewInventoryRequestModel
import com.meltenex.basemodule.view.nodata.NoDataFragment
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Stateless holder of route paths and launchers. Calls to navigation() without a context use
 * ARouter's application context, which adds FLAG_ACTIVITY_NEW_TASK for activity routes, so those
 * launches return nothing to the caller.
 */
object ARouterManagerUtils {

    /******************************    跳转路径mm模块    ******************************/
    /**
     * 跳转权益中心
     */
    const val GOTO_MM_COUPON_ACTIVITY = "/mm/CouponActivity"

    /**
     * Starts the route for a result on the activity with request code 40001, so the reply arrives
     * in that activity's onActivityResult. The integral-centre launcher uses the same code, so a
     * caller handling both must tell them apart by other means.
     */
    @JvmStatic
    fun gotoMMCouponActivity(activity: AppCompatActivity) {
        ARouter.getInstance().build(GOTO_MM_COUPON_ACTIVITY).navigation(activity,
                40001)
    }

    /**
     * Fragment counterpart of the launcher above. ARouter's navigation(activity, code) would
     * deliver the result to the host activity, so the Intent is built by hand and started from the
     * fragment. The fragment must be attached, because fragment.activity is the Intent's context.
     */
    @JvmStatic
    fun gotoMMCouponActivity(fragment: Fragment) {
        val postcard = ARouter.getInstance().build(GOTO_MM_COUPON_ACTIVITY)
        // Resolves the destination class from ARouter's route table. Without this step
        // postcard.destination is unset, and the Intent below has no target.
        LogisticsCenter.completion(postcard)
        val intent = Intent(fragment.activity, postcard.destination)
        // Copies any extras the Postcard carries. None are added here, so the bundle is usually
        // empty, but the copy keeps the two launch paths consistent.
        intent.putExtras(postcard.extras)
        // Uses request code 40001, the same code as the activity variant, so one onActivityResult
        // check covers both.
        fragment.startActivityForResult(intent, 40001)
    }

    /**
     * 跳转积分中心
     */
    const val GOTO_MM_LE_INTEGRAL_ACTIVITY = "/mm/LeIntegralActivity"

    /**
     * 跳转积分中心
     */
    @JvmStatic
    fun gotoMMLeIntegralActivity(activity: AppCompatActivity) {
        // Same result flow as the coupon launcher, using the shared code 40001.
        ARouter.getInstance().build(GOTO_MM_LE_INTEGRAL_ACTIVITY).navigation(activity,
                40001)
    }

    /**
     * Fragment variant built the same way as the coupon one, so the result returns to this
     * fragment under 40001.
     */
    @JvmStatic
    fun gotoMMLeIntegralActivity(fragment: Fragment) {
        val postcard = ARouter.getInstance().build(GOTO_MM_LE_INTEGRAL_ACTIVITY)
        LogisticsCenter.completion(postcard)
        val intent = Intent(fragment.activity, postcard.destination)
        intent.putExtras(postcard.extras)
        fragment.startActivityForResult(intent, 40001)
    }

    /**
     * 跳转到会员认证页面
     */
    const val GOTO_MM_MEMBER_CERTIFICATION_ACTIVITY = "/mm/MemberCertificationActivity"

    /**
     * 跳转到会员认证页面
     */
    @JvmStatic
    fun gotoMemberCertificationActivity(activity: AppCompatActivity) {
        // Plain start with no extras and no request code, so no result comes back to the activity.
        ARouter.getInstance().build(GOTO_MM_MEMBER_CERTIFICATION_ACTIVITY).navigation(activity)
    }

    /**
     * 跳转到我的资质
     */
    const val GOTO_MM_MY_QUALIFICATIONS_ACTIVITY = "/mm/MyQualificationsActivity"

    /**
     * 跳转到我的资质
     * 如果是从注册跳转过来，会添加特殊标识
     */
    @JvmStatic
    @JvmOverloads
    fun gotoMMMyQualificationsActivity(isGotoMain: Boolean = false) {
        // isGotoMain defaults to false, and @JvmOverloads gives Java callers a no-argument
        // overload. The receiver always finds the "isGotoMain" boolean, even when the caller
        // leaves it out.
        ARouter.getInstance().build(GOTO_MM_MY_QUALIFICATIONS_ACTIVITY).withBoolean("isGotoMain",
                isGotoMain).navigation()
    }


    /******************************    跳转路径basemodule模块    ******************************/
    /**
     * 搜索界面
     */
    const val GOTO_BM_SEARCH_ACTIVITY = "/bm/SearchActivity"

    /**
     * 搜索界面
     * isListenerEt:是否开启监听et变化
     */
    @JvmStatic
    @JvmOverloads
    fun gotoBMSearchActivity(isListenerEt: Boolean,
                             type: SearchTypeEnum,
                             model: SearchRequestParameterModel? = SearchRequestParameterModel(),
                             keyboardTypeEnum: KeyboardTypeEnum = KeyboardTypeEnum.SYSTEM) {
        // @JvmOverloads yields Java overloads for (isListenerEt, type), (+model) and (+model,
        // keyboardTypeEnum). For example, gotoBMSearchActivity(true, t) sends a new
        // SearchRequestParameterModel and KeyboardTypeEnum.SYSTEM. An explicit null model is also
        // replaced with a new instance, so "searchRequestParameterModel" is never absent.
        ARouter.getInstance().build(GOTO_BM_SEARCH_ACTIVITY).withBoolean("isListenerEt",
                isListenerEt).withSerializable("type", type).withSerializable("keyboardTypeEnum",
                keyboardTypeEnum).withParcelable("searchRequestParameterModel",
                model ?: SearchRequestParameterModel()).navigation()
    }

    /**
     * 通用列表（顶部居中大图，底层居中文字，底部居中文字）
     */
    const val GOTO_BM_TOP_IMAGE_CENTER_TEXT_AND_CENTER_HINT_ACTIVITY =
            "/bm/TopImageCenterTextAndCenterHintActivity"

    @JvmStatic
    fun gotoBMTopImageCenterTextAndCenterHintActivity(type: TopImageCenterTextAndCenterHintEnum) {
        // The enum travels as a Serializable under the generic key "enum"; the receiver must read
        // it with that key and cast it back.
        ARouter.getInstance().build(GOTO_BM_TOP_IMAGE_CENTER_TEXT_AND_CENTER_HINT_ACTIVITY).withSerializable(
                "enum", type).navigation()
    }

    /**
     * 跳转到公共的webview
     */
    const val GOTO_BM_X5_WEBVIEW_ACTIVITY = "/bm/X5WebViewActivity"

    /**
     * 跳转到公共的webview
     */
    @JvmStatic
    @JvmOverloads
    fun gotoBMX5WebViewActivity(url: String, title: String = "") {
        // title defaults to "", so the receiver always gets a non-null "title" string. url has no
        // default and must be supplied.
        ARouter.getInstance().build(GOTO_BM_X5_WEBVIEW_ACTIVITY).withString("title",
                title).withString("url", url).navigation()
    }


    /**
     * 无数据提示语
     */
    const val GOTO_BM_NO_DATA_FRAGMENT = "/bm/NoDataFragment"

    /**
     * 无数据提示语
     */
    @JvmStatic
    fun gotoBMNoDataFragment(type: NoDataTypeEnum): NoDataFragment {
        // For a fragment route, navigation() returns a new instance whose arguments are these
        // extras. Only the enum's id and imageResourceId ints are passed, not the enum itself. The
        // cast throws if the route yields null or another type.
        return ARouter.getInstance().build(GOTO_BM_NO_DATA_FRAGMENT).withInt("id",
                type.id).withInt("imageResourceId", type.imageResourceId).navigation() as NoDataFragment
    }


    /******************************    跳转路径epm模块      *******************************/
    /**
     * 空间预约
     */
    const val GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_FRAGMENT = "/epm/LogisticsServicesReservationFragment"

    /**
     * 空间预约
     */
    @JvmStatic
    fun gotoEPMLogisticsServicesReservationFragment(): Fragment {
        // Returns a fresh fragment with no arguments. The cast to Fragment fails if the route does
        // not resolve to one.
        return ARouter.getInstance().build(GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_FRAGMENT).navigation() as Fragment
    }

    /**
     * 预约地址列表
     */
    const val GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_ADDRESS_ACTIVITY = "/epm/LogisticsServicesReservationAddressActivity"

    /**
     * 预约地址列表
     */
    @JvmStatic
    fun gotoEPMLogisticsServicesReservationAddressActivity(fragment: Fragment,
                                                           type: Int,
                                                           bean: LogisticsServicesReservationAddressInfoBean?,
                                                           other: LogisticsServicesReservationAddressInfoBean?) {
        // Built by hand for the same reason as the other fragment launchers: the result must reach
        // the fragment, under request code 40002.
        val postcard = ARouter.getInstance().build(GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_ADDRESS_ACTIVITY)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val intent = Intent(fragment.activity, destination)
        val bundle = postcard.extras
        // "type" is always sent; its meaning is defined by the receiving screen.
        bundle.putInt("type", type)
        // "bean" is put only when non-null, so the receiver sees a missing key rather than a null
        // entry when nothing was selected.
        bean?.let {
            bundle.putParcelable("bean", it)
        }
        // "other" follows the same rule: it is absent from the bundle when null.
        other?.let {
            bundle.putParcelable("other", it)
        }
        intent.putExtras(bundle)
        // Request code 40002 lets the fragment's onActivityResult tell this reply apart from the
        // goods list (40003).
        fragment.startActivityForResult(intent, 40002)
    }

    /**
     * 预约商品列表
     */
    const val GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_GOODS_ACTIVITY = "/epm/LogisticsServicesReservationGoodsActivity"

    /**
     * 预约商品列表
     */
    @JvmStatic
    fun gotoEPMLogisticsServicesReservationGoodsActivity(fragment: Fragment,
                                                         list: ArrayList<DemandGoodsItemRequestModel>?) {
        // Same hand-built launch as the address list, so the result goes to the fragment.
        val postcard = ARouter.getInstance().build(GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_GOODS_ACTIVITY)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val intent = Intent(fragment.activity, destination)
        val bundle = postcard.extras
        // A null list is replaced with an empty ArrayList, so the receiver can always read "list"
        // as non-null.
        bundle.putParcelableArrayList("list", list ?: arrayListOf())
        intent.putExtras(bundle)
        // Request code 40003 separates this reply from the address list reply (40002) in the same
        // fragment.
        fragment.startActivityForResult(intent, 40003)
    }

    /**
     * 跳转到物流
     */
    const val GOTO_EMP_LOGISTICS_ACTIVITY = "/emp/LogisticsActivity"

    /**
     * 跳转到物流
     */
    @JvmStatic
    fun gotoLogisticsActivity() {
        // Plain launch with no extras; nothing is returned to the caller.
        ARouter.getInstance().build(GOTO_EMP_LOGISTICS_ACTIVITY).navigation()
    }

    /**
     * 跳转探索包装详情
     */
    const val GOTO_EPM_EXPLORE_PACKAGING_DETAIL_ACTIVITY = "/emp/ExplorePackagingDetailActivity"

    /**
     * 跳转探索包装详情
     */
    @JvmStatic
    fun gotoEPMExplorePackagingDetailActivity(id: String) {
        // Passes the item identifier as the "id" string; nothing is returned.
        ARouter.getInstance().build(GOTO_EPM_EXPLORE_PACKAGING_DETAIL_ACTIVITY).withString(
                "id", id).navigation()
    }

    /**
     * 跳转到仓库盘库
     */
    const val GOTO_EMP_WAREHOUSE_CHECK_ACTIVITY = "/emp/WarehouseCheckActivity"

    /**
     * 跳转到仓库盘库
     */
    @JvmStatic
    fun gotoWarehouseCheckActivity(index: Int) {
        // "index" is passed as an int; which values are valid is up to the receiving screen.
        ARouter.getInstance().build(GOTO_EMP_WAREHOUSE_CHECK_ACTIVITY).withInt("index",
                index).navigation()
    }

    /**
     * 添加出库
     */
    const val GOTO_CM_ADD_OUT_STOCK_ACTIVITY = "/cm/AddOutStockActivity"

    /**
     * 添加出库
     */
    @JvmStatic
    @JvmOverloads
    fun gotoCMAddOutStockActivity(isEdit: Boolean = true, id: String? = null) {
        // The Postcard is kept in a variable so that "id" can be added conditionally before
        // launching.
        val build = ARouter.getInstance().build(GOTO_CM_ADD_OUT_STOCK_ACTIVITY)
        // For both null and "" the "id" key is omitted entirely. For example,
        // gotoCMAddOutStockActivity() sends only isEdit=true.
        if (!id.isNullOrEmpty()) {
            build.withString("id", id)
        }
        // isEdit defaults to true and is always sent, whether or not an id was given.
        build.withBoolean("isEdit", isEdit).navigation()
    }

    /**
     * 搜索车牌号
     */
    const val GOTO_CM_ADD_OUT_STOCK_SEARCH_CAR_NUMBER_FRAGMENT = "/cm/AddOutStockSearchCarNumberFragment"

    /**
     * 搜索车牌号
     */
    @JvmStatic
    fun gotoCMAddOutStockSearchCarNumberFragment(searchRequestParameterModel: SearchRequestParameterModel): Fragment {
        // Returns a new fragment carrying the search model as a Parcelable argument under
        // "searchRequestParameterModel", the same key the search activity launcher uses.
        return ARouter.getInstance().build(GOTO_CM_ADD_OUT_STOCK_SEARCH_CAR_NUMBER_FRAGMENT).withParcelable("searchRequestParameterModel", searchRequestParameterModel).navigation() as Fragment
    }

    /**
     * 添加入库
     */
    const val GOTO_CM_ADD_RFID_IN_ACTIVITY = "/cm/AddRfidInActivity"
    /**
     * 添加出库
     */
    const val GOTO_CM_ADD_RFID_OUT_ACTIVITY = "/cm/AddRfidOutActivity"
    /**
     * 搜索出入库
     */
    const val GOTO_CM_SEARCH_RFID_ACTIVITY = "/mam/SearchRfidActivity"

    /**
     * 搜索入库出库
     */
    @JvmStatic
    @JvmOverloads
    fun gotoCMSearchRfidActivity(model: ScanDetailModel) {
        // Sends the scan detail model as a Parcelable under "model". The route path sits under a
        // different group prefix from its neighbouring constants, so look it up by the constant,
        // not by the section heading.
        ARouter.getInstance().build(GOTO_CM_SEARCH_RFID_ACTIVITY).withParcelable("model",
                model).navigation()
    }

    /**************************   跳转路径ntcm    ****************************/
    /**
     * 消息中心
     */
    const val GOTO_NTCM_NOTICE_FRAGMENT = "/ntcm/NoticeFragment"

    /**
     * 消息中心
     */
    @JvmStatic
    fun gotoNTCNoticeFragment(): Fragment {
        // Creates the notice fragment with no arguments. The cast throws if the route does not
        // resolve to a Fragment.
        return ARouter.getInstance().build(GOTO_NTCM_NOTICE_FRAGMENT).navigation() as Fragment
    }

    /**
     * 消息通知详情
     */
    const val GOTO_NTCM_MESSAGE_NOTIFICATION_DETAIL_ACTIVITY = "/ntcm/NMMessageNotificationDetailActivity"

    /**
     * 消息通知详情
     */
    @JvmStatic
    fun gotoNTCMMessageNotificationDetailActivity(messageId: String, typeEnum: NTCMMessageNotificationTypeEnum) {
        // The message id is sent as a string, and the type enum as a Serializable under
        // "typeEnum".
        ARouter.getInstance().build(GOTO_NTCM_MESSAGE_NOTIFICATION_DETAIL_ACTIVITY).withString("messageId", messageId).withSerializable("typeEnum", typeEnum).navigation()
    }

    /**************************   跳转路径om    ****************************/
    /**
     * 订单详情
     */
    const val GOTO_OM_ORDER_DETAIL_ACTIVITY = "/om/OrderDetailActivity"

    /**
     * 订单详情
     */
    @JvmStatic
    fun gotoOMOrderDetailActivity(id: String, code: String) {
        // Sends both "id" and "code" as strings; the receiver reads them under these exact keys.
        ARouter.getInstance().build(GOTO_OM_ORDER_DETAIL_ACTIVITY).withString("id",
                id).withString("code", code).navigation()
    }

    /**************************   跳转路径bs    ****************************/

    /**
     * 地图搜索
     */
    const val GOTO_BS_SEARCH_MAP_ACTIVITY = "/bs/PoiSearchActivity"

    /**
     * 归还记录详情
     */
    const val GOTO_RETURN_RECORD_DETAIL_ACTIVITY = "/stockm/ReturnRecordDetailActivity"

    /**
     * 归还记录详情
     */
    @JvmStatic
    fun gotoReturnRecordDetailActivity(id: String) {
        // Single "id" string extra; no result is returned.
        ARouter.getInstance().build(GOTO_RETURN_RECORD_DETAIL_ACTIVITY).withString("id",
                id).navigation()
    }

    /**
     * 调拨记录详情
     */
    const val GOTO_ALLOCATE_RECORD_DETAIL_ACTIVITY = "/stockm/AllocateRecordDetailActivity"

    /**
     * 调拨记录详情
     */
    @JvmStatic
    fun gotoAllocateRecordDetailActivity(id: String) {
        // Same pattern as the return-record detail: one "id" string and no result.
        ARouter.getInstance().build(GOTO_ALLOCATE_RECORD_DETAIL_ACTIVITY).withString("id", id).navigation()
    }

    /**
     * 外形流转记录详情
     */
    const val GOTO_OUT_CIRCULATION_DETAIL_ACTIVITY = "/stockm/OutCirculationDetailActivity"

    /**
     * 外形流转记录详情
     */
    @JvmStatic
    fun gotoOutCirculationDetailActivity(id: String) {
        // Same single-"id" pattern, for the out-circulation detail route.
        ARouter.getInstance().build(GOTO_OUT_CIRCULATION_DETAIL_ACTIVITY).withString("id", id).navigation()
    }

    /**************************   跳转路径uhf   ****************************/

    /**
     * 设置扫码类型
     */
    const val GOTO_UHF_SET_ACTIVITY = "/uhf/uhfSetActivity"

    /**
     * 设置扫码类型
     */
    @JvmStatic
    fun gotoUhfSetScan() {
        // Opens the scan settings screen with no extras.
        ARouter.getInstance().build(GOTO_UHF_SET_ACTIVITY).navigation()
    }

    /**
     * 扫码
     */
    const val GOTO_UHF_ACTIVITY = "/uhf/uhfActivity"

    /**
     * 扫码出库
     * deliveryAddressId 收货地址ID
     * productCategoryId 货品类别ID
     * productSpecId 货品规格ID
     * companyId 公司ID
     * companyClientRelationId 公司客户关系Id
     * receivingAddressId 收货地址
     * shipmentNumber 要货数
     * carNumber 车牌号
     * number 出库单号
     * phoneNumber 手机号
     * currentCount 当前页长度
     * chemicalSaleOrderNo 销售单号
     */
    @JvmStatic
    fun gotoUhfScanStockOut(activity: AppCompatActivity,
                            type: Int,
                            id: String,
                            deliveryAddressId: String,
                            productCategoryId: String,
                            productSpecId: String,
                            companyId: String,
                            companyClientRelationId: String,
                            receivingAddressId: String,
                            shippingMode: ShippingWayEnum,
                            shipmentNumberStr: String,
                            chemicalSaleOrderNo: String,
                            carNumberStr: String,
                            numberStr: String,
                            phoneNumberStr: String,
                            planOutboundNumber: Int,
                            currentCount: Int,
                            icguid: String,
                            isFilter: Boolean,
                            tips: String,
                            stockInOutType: String,
                            idCard: String,
                            verificationCode: String) {
        // One of three launchers that share GOTO_UHF_ACTIVITY and request code 40000. The "from"
        // int (here RFIDFromEnum.OUT) tells the scanner which mode to run. Some keys differ from
        // the parameter names: carNumberStr goes to "carNumber", numberStr to "number" and
        // phoneNumberStr to "phoneNumber". shippingMode is sent as its id int, not as the enum.
        ARouter.getInstance().build(GOTO_UHF_ACTIVITY).withInt("from",
                RFIDFromEnum.OUT.getFrom()).withInt("type", type).withString("id",
                id).withString("deliveryAddressId",
                deliveryAddressId).withString("productCategoryId",
                productCategoryId).withString("productSpecId",
                productSpecId).withString("companyId",
                companyId).withString("companyClientRelationId",
                companyClientRelationId).withString("receivingAddressId",
                receivingAddressId).withInt("shippingMode",
                shippingMode.id).withString("shipmentNumberStr",
                shipmentNumberStr).withString("carNumber",
                carNumberStr).withString("number",
                numberStr).withString("phoneNumber",
                phoneNumberStr).withInt("planOutboundNumber",
                planOutboundNumber).withInt("currentCount",
                currentCount).withString("icguid",
                icguid).withBoolean("isFilter",
                isFilter).withString("chemicalSaleOrderNo",
                chemicalSaleOrderNo).withString("tips",
                tips).withString("stockInOutType",
                stockInOutType).withString("idCard",
                idCard).withString("verificationCode",
                verificationCode).navigation(activity,
                40000)
    }

    /**
     * 扫码入库
     * id 货品项id
     * planOutboundNumber 本次入库单计划量
     */
    @JvmStatic
    fun gotoUhfScanStockIn(activity: AppCompatActivity,
                           id: String?,
                           planOutboundNumber: Int,
                           stockInTime: String,
                           stockInOutType: String,
                           orderCode: String?) {
        // Stock-in mode: "from" is RFIDFromEnum.IN, and the reply arrives under 40000, like the
        // other scanner launchers. A null id or orderCode is still put into the bundle as a null
        // string value, so the key exists but reads as null.
        ARouter.getInstance().build(GOTO_UHF_ACTIVITY).withInt("from",
                RFIDFromEnum.IN.getFrom()).withString("id", id).withInt("planOutboundNumber",
                planOutboundNumber).withString("stockInTime",
                stockInTime).withString("stockInOutType",
                stockInOutType).withString("orderCode", orderCode).navigation(activity,
                40000)
    }

    /**
     * 复合
     * model 请求参数
     */
    @JvmStatic
    fun gotoUhfReviewInventory(activity: AppCompatActivity,
                               model: UhfReviewInventoryRequestModel) {
        // Review mode sends only "from" and the Parcelable request model. Because all three modes
        // share 40000, the caller must know which mode it started when it handles the result.
        ARouter.getInstance().build(GOTO_UHF_ACTIVITY).withInt("from",
                RFIDFromEnum.REVIEW_INVENTORY.getFrom()).withParcelable("uhfRequestModel",
                model).navigation(activity, 40000)
    }

    /**
     * 彩色编号校验
     */
    const val GOTO_CODE_CONFIRM_ACTIVITY = "/uhf/CodeConfirmActivity"

    /**************************   跳转路径stockm    ****************************/

    /**
     * 搜索货源
     */
    const val GOTO_SEARCH_SOURCE_LIST_ACTIVITY = "/inventorym/SearchSourceListActivity"

    /**
     * 搜索货源详情
     */
    const val GOTO_SEARCH_SOURCE_REQUEST_ACTIVITY = "/inventorym/SearchSourceRequestActivity"

    /**
     * 客户下拉列表
     */
    const val GOTO_CIRCULATION_OUTLIBRARY_CUSTOMER_LIST_ACTIVITY = "/inventorym/CirculationOutLibraryCustomerListActivity"

    /**
     * 客户名称选择
     */
    const val GOTO_CIRCULATION_OUTLIBRARY_ADDRESS_LIST_ACTIVITY = "/inventorym/CirculationOutLibraryAddressListActivity"

    /**
     * 货品选择
     */
    const val GOTO_CIRCULATION_OUTLIBRARY_SALE_LIST_ACTIVITY = "/inventorym/CirculationOutLibrarySaleListActivity"

    /**
     * 一对多逆向回收
     */
    const val GOTO_STOCKM_APPLY_RECOVERY_ACTIVITY = "/stockm/CounterOfferSearchFragment"

    /**
     * 获取一对多Fragment
     */
    fun gotoStockMCounterOfferSearchFragment(): Fragment {
        // This function has no @JvmStatic, so Java callers must use ARouterManagerUtils.INSTANCE.
        // The cast throws if the route does not yield a Fragment.
        return ARouter.getInstance().build(GOTO_STOCKM_APPLY_RECOVERY_ACTIVITY).navigation() as Fragment
    }

    /**************************   跳转路径mam   ****************************/

    /**
     * 逆向回收申请
     */
    const val GOTO_MAM_APPLY_RECOVERY_ACTIVITY = "/mam/ApplyRecoveryActivity"

    /**
     * 去申请逆向回收
     * customerStockId 客户库存id
     * maxNumber 最大数量
     */
    @JvmStatic
    fun gotoMAMApplyRecoveryActivityForResult(activity: AppCompatActivity,
                                              customerStockId: String,
                                              maxNumber: String) {
        // customerStockId goes under "id" and maxNumber under "count", both as strings, so the
        // receiver must parse the count itself. The result returns to the activity under 40005.
        ARouter.getInstance().build(GOTO_MAM_APPLY_RECOVERY_ACTIVITY).withString("id", customerStockId).withString("count", maxNumber).navigation(activity, 40005)
    }

    /**********************  rrm ******************/

    /**
     * 逆向回收申请
     */
    const val GOTO_RRM_RETURN_RECOVERY_ACTIVITY = "/rrm/ReturnRecoveryActivity"

    /**
     * 去申请逆向回收
     * inventoryModel 客户库存
     */
    @JvmStatic
    fun gotoRRMReturnRecoveryActivityForResult(activity: AppCompatActivity, inventoryModel: InventoryModel) {
        // Sends the whole InventoryModel as a Parcelable, and the reply comes back under 40006.
        ARouter.getInstance().build(GOTO_RRM_RETURN_RECOVERY_ACTIVITY).withParcelable("inventoryModel", inventoryModel).navigation(activity, 40006)
    }

    /**************************   跳转路径mine    ****************************/

    /**
     * 地址编辑
     */
    const val GOTO_MINE_ADD_ADDRESS_ACTIVITY = "/mine/AddAddressActivity"
    /**
     * Extra key under which gotoAddAddressActivity stores its caller's origin value.
     */
    const val GOTO_MINE_ADD_ADDRESS_ACTIVITY_PARAMS_WHERE = "where"
    /**
     * Origin value for the address-management screen; pass it as gotoAddAddressActivity's
     * argument.
     */
    const val GOTO_MINE_ADD_ADDRESS_ACTIVITY_PARAMS_WHERE_ADDRESS_MANAGER = "addressManager"
    const val GOTO_MINE_ADD_ADDRESS_ACTIVITY_PARAMS_WHERE_OTHERS = "where"

    /**
     * Sends the given origin string under "where", so the address editor can change its behaviour
     * for each origin. No result is returned.
     */
    @JvmStatic
    fun gotoAddAddressActivity(where: String) {
        ARouter.getInstance().build(GOTO_MINE_ADD_ADDRESS_ACTIVITY).withString(
                GOTO_MINE_ADD_ADDRESS_ACTIVITY_PARAMS_WHERE, where).navigation()
    }
}
