/*
 * Drives a stock outbound form: the user picks a downstream customer, a delivery address, a sale
 * order, a date and a quantity, and then submits them all in one create call. Changing the sale
 * order, or closing the keyboard after editing the quantity, asks the presenter for stock rows.
 * getOrderStockItemSuccess then fills defaultList, the rows bound by the RecyclerView adapter, and
 * useList, the customers the popups offer. The row popups and the search screen read and replace
 * entries in defaultList, and the confirm handler checks that list before it submits.
 * havePalletDetail and curCount carry state from each lookup to later validation and to later
 * refetches.
 */
package com.meltenex.inventorymodule.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.melvotra.android.AppInsight
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding2.view.RxView
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.OrderUseStockListPopupWindow
import com.meltenex.basemodule.dialog.SourceOrderCodePopupWindow
import com.meltenex.basemodule.launchcontract.CirculationOutLibraryAddressListActivityLaunch
import com.meltenex.basemodule.launchcontract.CirculationOutLibraryCustomerListActivityLaunch
import com.meltenex.basemodule.launchcontract.CirculationOutLibrarySaleListActivityLaunch
import com.meltenex.basemodule.launchcontract.SearchSourceRequestActivityLaunch
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListRequestModel
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListRequestModel
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.CustomerInfoModel
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.widget.customkeyboardview.CustomKeyboardHelp
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.CirculationOutLibraryContract
import com.meltenex.inventorymodule.presenter.CirculationOutLibraryPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.im_a_circulation_out_library.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Screen that implements CirculationOutLibraryContract.View, so the presenter built in initView
 * calls back into getOrderStockItemSuccess. Picker results come back through the launchers
 * registered in initEvent, which must run before any click can call launch on them.
 */
class CirculationOutLibraryActivity : BaseActivity<CirculationOutLibraryPresenter>(),
    CirculationOutLibraryContract.View {

    /**
     * The extras are read lazily from the intent the companion's startActivity fills, and each
     * falls back to an empty string when missing. The address and category ids are sent on every
     * lookup and on submit.
     */
    private val mShipmentsCompanyId by lazy { intent?.getStringExtra("shipmentsCompanyId") ?: "" }
    private val mCustomerDeliveryAddressId by lazy {
        intent?.getStringExtra("customerDeliveryAddressId") ?: ""
    }
    private val mProductCategoryId by lazy { intent?.getStringExtra("productCategoryId") ?: "" }
    /**
     * The quantity field's upper bound and the stock figure in the label both come from this
     * extra. parseDouble turns its text into the numeric maximum.
     */
    private val mMaxNumberStr by lazy { intent?.getStringExtra("maxNumberStr") ?: "" }
    /**
     * Set true only when the last lookup returned detail rows, and set false when it returned none
     * or the inputs were cleared. Confirm checks the rows one by one only while this is true.
     */
    var havePalletDetail = false
    private var pvCustomTime: TimePickerView? = null

    /**
     * These start as empty models, so the confirm checks on their id fields fail until a picker
     * returns a real choice.
     */
    private var chooseCustomerInfoModel = CustomerInfoModel()
    private var chooseAddressModel = CirculationOutLibraryAddressListModel()
    private var chooseSaleModel = CirculationOutLibrarySaleListModel()

    private var circulationOutLibraryCustomerListActivityLaunch: ActivityResultLauncher<CustomerInfoModel>? = null
    private var circulationOutLibraryAddressListActivityLaunch: ActivityResultLauncher<CirculationOutLibraryAddressListRequestModel>? =
        null
    private var circulationOutLibrarySaleListActivityLaunch: ActivityResultLauncher<CirculationOutLibrarySaleListRequestModel>? =
        null
    /**
     * Holds the customers from the last lookup, each with its own stockItemList. Both row popups
     * filter this list by the row's customerCompanyId.
     */
    var useList = arrayListOf<CompanyOrderStockItemResponse>()
    /**
     * Holds the rows the adapter shows and the list submitted as stockItemList. Lookups, the
     * search screen, the add button, row deletes and the popups all change it in place, so each
     * change must be followed by an adapter notify.
     */
    var defaultList = arrayListOf<GetOrderUseStockItemResponseDto>()
    internal var adapter: CommonAdapter<GetOrderUseStockItemResponseDto>? = null
    /**
     * The quantity text at the last successful lookup. The keyboard-close listener compares the
     * current quantity with it to avoid asking for the same data twice.
     */
    internal var curCount = ""

    private var mCustomKeyboard: CustomKeyboardHelp? = null

    private var searchSourceRequestActivityLaunch: ActivityResultLauncher<SearchSourceListRequestModel>? = null

    companion object {
        /**
         * Packs the four strings as extras under the same keys the lazy fields read. Any caller
         * has to go through here, or set those keys itself, for the lookups to get their ids.
         */
        @JvmStatic
        fun startActivity(
            activity: AppCompatActivity,
            shipmentsCompanyId: String,
            customerDeliveryAddressId: String,
            productCategoryId: String,
            maxNumberStr: String
        ) {
            activity.startActivity(
                Intent(
                    activity,
                    CirculationOutLibraryActivity::class.java
                ).apply {
                    putExtra("shipmentsCompanyId", shipmentsCompanyId)
                    putExtra("customerDeliveryAddressId", customerDeliveryAddressId)
                    putExtra("productCategoryId", productCategoryId)
                    putExtra("maxNumberStr", maxNumberStr)
                })
        }
    }

    /**
     * Removes the toolbar's shadow and sets the fixed screen title.
     */
    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.run {
            setElevation(0f)
            title = "流转出库"
        }
    }

    override fun getContentView() = R.layout.im_a_circulation_out_library

    /**
     * The presenter is created before any view hookup, because the quantity field's focus listener
     * and the picker callbacks can call mPresenter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = CirculationOutLibraryPresenter(this)
        // The quantity field is limited to the range 0 to the stock maximum from the intent. Its
        // change callback is empty, because the quantity is read from the field's text when
        // needed.
        et_number.setModule(0, mMaxNumberStr.parseDouble()) { }
        tv_max_number.text = "出库数量(库存:$mMaxNumberStr)"
        // Gaining focus registers a global layout listener. When that listener sees the keyboard
        // close, it refetches stock rows if the quantity changed.
        et_number.onFocusChangeListener = MaxEditTextView.FocusChangeListenerCallback { _, b ->
            when (b) {
                true -> {
                    addKeyboardLayoutListener()
                }
                else -> {}
            }
        }
        // Binds the custom keyboard to the vehicle number field.
        setCustomKeyboardView(KeyboardTypeEnum.CAR_NUMBER_PROVINCE)

        // The outbound date defaults to today, so the date check on confirm passes unless the text
        // is cleared.
        tv_time.text = DateUtil.getFullDate_()

        // Each row binds one GetOrderUseStockItemResponseDto from defaultList. The adapter holds
        // the same list object, so edits to defaultList show up after a notify call.
        adapter =
            object : CommonAdapter<GetOrderUseStockItemResponseDto>(mContext, R.layout.tray_source_item, defaultList) {
                override fun convert(holder: CustomViewHolder, model: GetOrderUseStockItemResponseDto, position: Int) {
                    val ll_source = holder.getView<LinearLayout>(R.id.ll_source)
                    holder.getView<TextView>(R.id.tv_customerCompany).text = model.customerCompany
                    val ll_orderCode = holder.getView<LinearLayout>(R.id.ll_orderCode)
                    holder.getView<TextView>(R.id.tv_orderCode).text = model.orderCode
                    val et_useCount = holder.getView<MaxEditTextView>(R.id.et_useCount)
                    et_useCount.setText(model.useCount)
                    val ll_chemicalCode = holder.getView<LinearLayout>(R.id.ll_chemicalCode)
                    holder.getView<TextView>(R.id.tv_chemicalCode).text = model.chemicalCode
                    // Each optional field's block is shown only when its value is non-empty. For
                    // example, a row with a null chemicalCode hides ll_chemicalCode entirely.
                    if (!model.chemicalCode.isNullOrEmpty()) {
                        ll_chemicalCode.visibility = View.VISIBLE
                    } else {
                        ll_chemicalCode.visibility = View.GONE
                    }
                    val ll_deliveryCode = holder.getView<LinearLayout>(R.id.ll_deliveryCode)
                    holder.getView<TextView>(R.id.tv_deliveryCode).text = model.deliveryCode
                    if (!model.deliveryCode.isNullOrEmpty()) {
                        ll_deliveryCode.visibility = View.VISIBLE
                    } else {
                        ll_deliveryCode.visibility = View.GONE
                    }
                    val ll_inStockCount = holder.getView<LinearLayout>(R.id.ll_inStockCount)
                    holder.getView<TextView>(R.id.tv_inStockCount).text = model.inStockCount
                    if (!model.inStockCount.isNullOrEmpty()) {
                        ll_inStockCount.visibility = View.VISIBLE
                    } else {
                        ll_inStockCount.visibility = View.GONE
                    }
                    val ll_upOrderCode = holder.getView<LinearLayout>(R.id.ll_upOrderCode)
                    holder.getView<TextView>(R.id.tv_upOrderCode).text = model.upOrderCode
                    if (!model.upOrderCode.isNullOrEmpty()) {
                        ll_upOrderCode.visibility = View.VISIBLE
                    } else {
                        ll_upOrderCode.visibility = View.GONE
                    }
                    val ll_content = holder.getView<LinearLayout>(R.id.ll_content)
                    val ll_useCount = holder.getView<LinearLayout>(R.id.ll_useCount)
                    // The detail block appears only after a source customer is chosen. The
                    // use-count block appears only after a source order code is chosen, so a
                    // freshly added blank row shows neither.
                    if (!model.customerCompanyId.isNullOrEmpty()) {
                        ll_content.visibility = View.VISIBLE
                    } else {
                        ll_content.visibility = View.GONE
                    }
                    if (!model.orderCode.isNullOrEmpty()) {
                        ll_useCount.visibility = View.VISIBLE
                    } else {
                        ll_useCount.visibility = View.GONE
                    }

                    // A row's use count may range from 0 to that row's inStockCount. Each edit is
                    // written back into the model at the holder's current position, which is the
                    // value confirm later sums.
                    et_useCount.setModule(0, model.inStockCount.parseDouble()) {
                        defaultList[holder.bindingAdapterPosition].useCount = it
                    }
                    // Clicks are throttled to one per second, and the handler passes the position
                    // the holder has now rather than the position it had when bound.
                    addDisposable(
                        RxView.clicks(ll_source)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                showOrderUseStockListPopupWindow(holder.bindingAdapterPosition)
                            }
                    )
                    addDisposable(
                        RxView.clicks(ll_orderCode)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                showSourceOrderCodePopupWindow(holder.bindingAdapterPosition)
                            }
                    )
                    // Delete removes the row by equality from defaultList and animates its
                    // removal. It then refreshes the new first row if any rows remain.
                    addDisposable(
                        RxView.clicks(holder.getView<LinearLayout>(R.id.ll_delete))
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                defaultList.remove(model)
                                adapter?.notifyItemRemoved(holder.bindingAdapterPosition)
                                if (defaultList.size > 0) {
                                    adapter?.notifyItemChanged(0)
                                }
                            }
                    )
                }
            }
        rv_source.adapter = adapter
        // Logs one analytics event, with the page name, each time the screen's views are set up.
        val event = HashMap<String, Any>()
        event["name"] = "流转出库页面"
        AppInsight.addEvent("transfer_Page", event)
    }

    /**
     * All launchers are registered here, before any click subscription could launch them. The
     * click handlers use !! on these launchers, which holds only because of that order.
     */
    override fun initEvent() {
        super.initEvent()
        // A new customer makes the old address invalid. The address model and its labels are
        // reset, and the address row is revealed so the user can pick an address for this
        // customer.
        circulationOutLibraryCustomerListActivityLaunch =
            registerForActivityResult(CirculationOutLibraryCustomerListActivityLaunch) {
                it?.let {
                    chooseCustomerInfoModel = it
                    tv_companyName.text = it.companyName
                    ll_address.visibility = View.VISIBLE
                    chooseAddressModel = CirculationOutLibraryAddressListModel()
                    ll_addressName.visibility = View.GONE
                    tv_addressName.text = ""
                    tv_addressDetail.text = ""
                }
            }
        // The address picker is launched with the chosen customer's id. Its result fills the name
        // and region labels.
        circulationOutLibraryAddressListActivityLaunch =
            registerForActivityResult(CirculationOutLibraryAddressListActivityLaunch) {
                it?.let {
                    chooseAddressModel = it
                    ll_addressName.visibility = View.VISIBLE
                    // When visible equals "2", the name goes through StringUtils.getHideName with
                    // 1, 1 and the detail label stops at province-city-area. Otherwise the full
                    // name is shown and the detailed address is appended to the region.
                    if ("2" == it.visible) {
                        tv_addressDetail.text = chooseAddressModel.provinceName + "-" +
                                chooseAddressModel.cityName + "-" +
                                chooseAddressModel.areaName
                        tv_addressName.text = StringUtils.getHideName(chooseAddressModel.addressName, 1, 1)

                    } else {
                        tv_addressName.text = chooseAddressModel.addressName
                        tv_addressDetail.text = chooseAddressModel.provinceName + "-" +
                                chooseAddressModel.cityName + "-" +
                                chooseAddressModel.areaName + "-" +
                                chooseAddressModel.detailAddress
                    }
                }
            }
        // The sale order drives both the stock lookup and the read-only state of several fields.
        circulationOutLibrarySaleListActivityLaunch =
            registerForActivityResult(CirculationOutLibrarySaleListActivityLaunch) {
                it?.let {
                    // The != comparison uses the model's equals, so picking the same order again
                    // leaves the stock rows and the user's edits untouched.
                    if (it != chooseSaleModel) {
                        chooseSaleModel = it
                        val number: String = et_number.text.toString()
                        tv_saleOrder.text = chooseSaleModel.chemicalSaleOrderNo
                        val saleOrderCode = tv_saleOrder.text.toString()
                        // A stock lookup needs both a quantity and a sale order number; without
                        // them the customer list, the previous order's detail rows and the lookup
                        // baseline are cleared and the detail panel hidden.
                        if (number.isNotEmpty() && saleOrderCode.isNotEmpty()) {
                            // These literal arguments are the same as the ones the keyboard-close
                            // listener passes, so both paths ask for the same kind of data and
                            // differ only in the quantity.
                            mPresenter.getOrderStockItem(
                                "3",
                                mCustomerDeliveryAddressId,
                                mProductCategoryId,
                                number,
                                "1",
                                chooseSaleModel.outOrderCode ?: "",
                                chooseSaleModel.chemicalSaleOrderNo ?: "",
                                "", "", "", "", "", "", ""
                            )
                        } else {
                            useList.clear()
                            defaultList.clear()
                            havePalletDetail = false
                            curCount = ""
                            adapter?.notifyDataSetChanged()
                            ll_pallet_detail.visibility = View.GONE
                        }
                        // The previous delivery time falls back to deliveryTime when
                        // upDeliveryTime is empty or null.
                        ll_upDeliveryTime.visibility = View.VISIBLE
                        tv_upDeliveryTime.text =
                            if (it.upDeliveryTime.isNullOrEmpty()) it.deliveryTime else it.upDeliveryTime
                        ll_goodsName.visibility = View.VISIBLE
                        et_goodsName.setText(it.goodsName)
                        // Goods, vehicle and tonnage stay editable only when the sale order left
                        // them empty. A value the order supplies is locked in place.
                        et_goodsName.isEnabled = et_goodsName.text.toString().isEmpty()
                        ll_vehicleNumber.visibility = View.VISIBLE
                        et_vehicleNumber.setText(it.outVehicle)
                        et_vehicleNumber.isEnabled = et_vehicleNumber.text.toString().isEmpty()
                        ll_outTonnage.visibility = View.VISIBLE
                        et_outTonnage.setText(it.outTonnage)
                        et_outTonnage.isEnabled = et_outTonnage.text.toString().isEmpty()
                        ll_remark.visibility = View.VISIBLE
                        et_remark.setText(it.remark)
                    }
                }
            }
        // The search screen returns extra stock rows, which are merged into the current list.
        searchSourceRequestActivityLaunch =
            registerForActivityResult(SearchSourceRequestActivityLaunch) {
                if (it != null && it.isNotEmpty()) {
                    // Only rows that already carry an id are collected, so blank rows added with
                    // the plus button never block an incoming item.
                    val existsId = defaultList.filter {
                        !it.clientOutItemId.isNullOrEmpty()
                    }.map {
                        it.clientOutItemId
                    }
                    // Incoming items whose clientOutItemId is already present are dropped. For
                    // example, with ids A and B on screen, a result of B and C adds only C.
                    val available = it.filter {
                        !existsId.contains(it.clientOutItemId)
                    }
                    defaultList.addAll(available)
                    adapter?.notifyDataSetChanged()
                }
            }
        addDisposable(
            RxView.clicks(iv_search)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    // The search request reuses the chosen sale order's codes and the current
                    // quantity text. If no sale order was picked yet, chemicalSaleOrderCode is
                    // null and stockInCode is an empty string.
                    searchSourceRequestActivityLaunch!!.launch(SearchSourceListRequestModel().apply {
                        type = "3"
                        customerAddressId = mCustomerDeliveryAddressId
                        productCategoryId = mProductCategoryId
                        sort = "1"
                        chemicalSaleOrderCode = chooseSaleModel.chemicalSaleOrderNo
                        stockInCode = chooseSaleModel.outOrderCode ?: ""
                        count = et_number.text.toString()
                    })
                }
        )
        // Every picker click first hides the soft keyboard, then launches its contract with the
        // current choice or the ids it needs.
        addDisposable(
            RxView.clicks(ll_downstreamTrayCompany)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    circulationOutLibraryCustomerListActivityLaunch!!.launch(chooseCustomerInfoModel)
                }
        )
        addDisposable(
            RxView.clicks(ll_address)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    circulationOutLibraryAddressListActivityLaunch!!.launch(
                        CirculationOutLibraryAddressListRequestModel().apply {
                            // The address list is scoped to the chosen customer and to the
                            // shipping company from the intent. Before any customer is picked, the
                            // id sent is the empty model's id.
                            trayCustomerCompanyId = chooseCustomerInfoModel.id
                            trayParentCompanyId = mShipmentsCompanyId
                        })
                }
        )
        // Sale orders are listed for this screen's shipping company and delivery address.
        addDisposable(
            RxView.clicks(ll_saleOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    circulationOutLibrarySaleListActivityLaunch!!.launch(
                        CirculationOutLibrarySaleListRequestModel().apply {
                            companyId = mShipmentsCompanyId
                            addressId = mCustomerDeliveryAddressId
                        }
                    )
                }
        )
        addDisposable(
            RxView.clicks(ll_time)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    showTimeDialog()
                }
        )
        // The add button inserts a blank row at the top of the list.
        addDisposable(
            RxView.clicks(ll_add)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { addItemModel() }
        )
        // The checks run in a fixed order and stop at the first failure, with a toast for it.
        // Nothing is submitted until every check passes.
        addDisposable(
            RxView.clicks(tv_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (chooseCustomerInfoModel.id.isNullOrEmpty()) {
                        showMessage("请选择下游客户公司！")
                        return@subscribe
                    }
                    if (chooseAddressModel.id.isNullOrEmpty()) {
                        showMessage("请选择下游收货地址！")
                        return@subscribe
                    }
                    val number: String = et_number.text.toString()
                    if (number.isEmpty()) {
                        showMessage("请输入出库数量！")
                        return@subscribe
                    }
                    val timeStr = tv_time.text.toString()
                    if (timeStr.isEmpty()) {
                        showMessage("请选择出库时间！")
                        return@subscribe
                    }
                    val saleorderCode = tv_saleOrder.text.toString()
                    if (saleorderCode.isEmpty()) {
                        showMessage("请选择销售订单！")
                        return@subscribe
                    }
                    val goodsNameStr = et_goodsName.text.toString()
                    if (goodsNameStr.isEmpty()) {
                        showMessage("货物不能为空！")
                        return@subscribe
                    }
                    val vehicleNumberStr = et_vehicleNumber.text.toString()
                    if (vehicleNumberStr.isEmpty()) {
                        showMessage("车船号不能为空！")
                        return@subscribe
                    }
                    val outTonnageStr = et_outTonnage.text.toString()
                    if (outTonnageStr.isEmpty()) {
                        showMessage("吨位不能为空！")
                        return@subscribe
                    }
                    // The row checks apply only when the last lookup returned detail rows.
                    // Otherwise the list is sent as it stands.
                    if (havePalletDetail) {
                        val listId = hashSetOf<String>()
                        defaultList.forEach {
                            if (it.customerCompanyId.isNullOrEmpty()) {
                                showMessage("请选择来源客户！")
                                return@subscribe
                            }
                            if (it.orderCode.isNullOrEmpty()) {
                                showMessage("请选择来源单号！")
                                return@subscribe
                            }
                            // parseInt on the use count must be positive, so a row left blank or
                            // at 0 blocks submission.
                            if (it.useCount.parseInt() <= 0) {
                                showMessage("使用库存需大于0！")
                                return@subscribe
                            }
                            // A set holds each row's id. If two rows share a clientOutItemId the
                            // set ends up smaller than the list, and that size gap is the
                            // duplicate check.
                            listId.add(it.clientOutItemId!!)
                        }
                        if (defaultList.size != listId.size) {
                            showMessage("来源明细有重复，请仔细检查！")
                            return@subscribe
                        }
                        // The row use counts must add up to exactly the quantity field. Rows of 3
                        // and 2 pass with a quantity of 5, while 3 and 3 are rejected.
                        var useCountNum = 0
                        defaultList.forEach {
                            useCountNum += it.useCount.parseInt()
                        }
                        if (useCountNum != et_number.text.toString().parseInt()) {
                            showMessage("来源明细的使用库存数量与出库数量不一致，请调整")
                            return@subscribe
                        }
                    }
                    val remark = et_remark.text.toString()
                    val userId = BaseApplication.getInstance().userManager.phone
                    // The ids are non-null here because the checks above return early on null or
                    // empty ids. The customer account sent is the logged-in user's phone from the
                    // user manager.
                    mPresenter.createMultiCirculationOutOrder(
                        trayCustomerCompanyId = mShipmentsCompanyId,
                        customerDeliveryAddressId = mCustomerDeliveryAddressId,
                        downstreamTrayCompanyId = chooseCustomerInfoModel.id!!,
                        downstreamReceiveAddressId = chooseAddressModel.id!!,
                        productCategoryId = mProductCategoryId,
                        actualOutCount = number,
                        outTime = timeStr,
                        remark = remark,
                        customerAccount = userId,
                        receivingPhone = "",
                        downstreamReceiveAddressName = chooseAddressModel.addressName ?: "",
                        outVehicle = vehicleNumberStr,
                        outTonnage = outTonnageStr,
                        goodsName = goodsNameStr,
                        upDeliveryTime = tv_upDeliveryTime.text.toString(),
                        chemicalSaleOrderNo = saleorderCode,
                        deliveryCode = et_deliveryCode.text.toString().trim(),

                        stockItemList = defaultList
                    )
                }
        )
    }

    /**
     * The helper is built only once and then reused, so later calls only change its keyboard type.
     */
    private fun setCustomKeyboardView(kte: KeyboardTypeEnum) {
        if (mCustomKeyboard == null) {
            mCustomKeyboard = CustomKeyboardHelp(
                activity = this,
                layoutId = R.layout.keyboardview_car_number_layout,
                keyboardviewId = R.id.keyboard_view,
                keyboardParentView = keyboard_parent_view,
                keyboardOtherView = keyboard_other_view
            ).apply {
                setMKeyboardIsPreviewEnabled(true)
                bind(et_vehicleNumber)
            }
        }
        mCustomKeyboard!!.mKeyboardTypeEnum = kte
    }

    /**
     * Each focus gain on the quantity field adds a new listener, and that listener removes itself
     * on the first keyboard close it sees.
     */
    private fun addKeyboardLayoutListener() {
        val decorView = window?.decorView
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // It starts at -1, so the first layout pass always counts as a change in height.
            private var mPreviousKeyboardHeight = -1

            override fun onGlobalLayout() {
                val rect = Rect()
                decorView!!.getWindowVisibleDisplayFrame(rect)
                val screenHeight = decorView.height
                // The keyboard height is the part of the decor view below the visible frame. For
                // example, a view height of 2000 with rect.bottom at 1200 gives 800.
                val keyboardHeight = screenHeight - rect.bottom
                if (keyboardHeight != mPreviousKeyboardHeight) {
                    //键盘打开
                    if (keyboardHeight > screenHeight * 0.15) {
                        Log.d("dd", "键盘打开")
                    } else {
                        Log.d("dd", "键盘关闭")
                        val number = et_number.text.toString()
                        val currentNum = number.parseInt()
                        // A refetch happens only if the quantity differs from the one used at the
                        // last lookup. With curCount "10" and the field at "12" it asks again, but
                        // at "10" it does nothing.
                        if (curCount.parseInt() != currentNum) {
                            val saleOrderCode = tv_saleOrder.text.toString()
                            if (number.isNotEmpty() && saleOrderCode.isNotEmpty()) {
                                mPresenter.getOrderStockItem(
                                    "3",
                                    mCustomerDeliveryAddressId,
                                    mProductCategoryId,
                                    number,
                                    "1",
                                    chooseSaleModel.outOrderCode ?: "",
                                    chooseSaleModel.chemicalSaleOrderNo ?: "",
                                    "", "", "", "", "", "", ""
                                )
                            } else {
                                useList.clear()
                                adapter?.notifyDataSetChanged()
                                ll_pallet_detail.visibility = View.GONE
                            }
                        }
                        // The listener removes itself and clears the field's focus, so the next
                        // edit must focus the field again to re-arm it.
                        decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        et_number.clearFocus()
                    }
                    mPreviousKeyboardHeight = keyboardHeight
                }
            }
        }
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    /**
     * The blank row goes first, and a full refresh rebinds every position, since they all shift by
     * one.
     */
    private fun addItemModel() {
        defaultList.add(0, GetOrderUseStockItemResponseDto())
        adapter?.notifyDataSetChanged()
    }

    /**
     * Recording the quantity here, rather than when the request is sent, means a failed lookup
     * leaves the old value. The next keyboard close then tries again.
     */
    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {
        curCount = et_number.text.toString()
        defaultList.clear()
        // With no default rows, the panel is hidden and the detail checks are turned off. In that
        // case useList keeps its previous contents.
        if (model.defaultList.isNullOrEmpty()) {
            ll_pallet_detail.visibility = View.GONE
            havePalletDetail = false
        } else {
            defaultList.addAll(model.defaultList!!)
            useList.clear()
            // useList is refilled only when defaults exist. An empty or null useList leaves it
            // cleared.
            if (model.useList.isNullOrEmpty().not()) {
                useList.addAll(model.useList!!)
            }
            ll_pallet_detail.visibility = View.VISIBLE
            havePalletDetail = true
        }
        adapter?.notifyDataSetChanged()
    }

    private lateinit var sourceOrderCodePopupWindow: SourceOrderCodePopupWindow

    /**
     * The offered order codes are the chosen source customer's stock items, minus any item already
     * used by any row.
     */
    private fun showSourceOrderCodePopupWindow(position: Int) {
        // If the row has no customer, or the customer is not in useList, the candidate list is
        // empty.
        val customerList = useList.filter {
            it.companyId == defaultList[position].customerCompanyId
        }
        val detailList = if (customerList.isNotEmpty()) {
            customerList[0].stockItemList.orEmpty()
        } else {
            arrayListOf<GetOrderUseStockItemResponseDto>()
        }
        // This set includes the row's own current item, so that item is left out of the candidates
        // as well.
        val existsItemId = defaultList.filter { !it.clientOutItemId.isNullOrEmpty() }.map { it.clientOutItemId }
        val codeList = ArrayList(detailList.filter {
            !existsItemId.contains(it.clientOutItemId)
        })
        // The popup opens on the candidate whose orderCode matches the row's. If none matches, an
        // empty model is passed.
        val curChoose = ArrayList(codeList.filter {
            it.orderCode == defaultList[position].orderCode
        })
        val adapterCurModel = if (curChoose.isNotEmpty()) {
            curChoose[0]
        } else {
            GetOrderUseStockItemResponseDto()
        }
        // Choosing a code replaces the whole row with the picked item, so that item's customer,
        // counts and id go with it.
        sourceOrderCodePopupWindow =
            SourceOrderCodePopupWindow.create(mContext, codeList, adapterCurModel, "选择来源单号") {
                defaultList[position] = it
                adapter?.notifyItemChanged(position)
                sourceOrderCodePopupWindow.dismiss()
            }
                .setDimView(mContext.rootView)
                .setNeedReMeasureWH(true)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.5f)
                .setBackgroundDimEnable(true)
                .apply() as SourceOrderCodePopupWindow
        sourceOrderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    private lateinit var orderCodePopupWindow: OrderUseStockListPopupWindow

    /**
     * Lists every customer from the last lookup and opens on the row's current customer, or on an
     * empty model if none is set.
     */
    private fun showOrderUseStockListPopupWindow(position: Int) {
        val curChoose = useList.filter {
            it.companyId == defaultList[position].customerCompanyId
        }
        orderCodePopupWindow = OrderUseStockListPopupWindow.create(
            mContext, useList, if (curChoose.isNotEmpty()) {
                curChoose[0]
            } else {
                CompanyOrderStockItemResponse()
            }, "选择来源客户",
            object : OrderUseStockListPopupWindow.OnSelectListener {
                override fun onConfirm(curChoose: CompanyOrderStockItemResponse) {
                    val curChooseDetailList = curChoose.stockItemList
                    // Choosing a customer whose only item is already this row's item changes
                    // nothing, and the popup just closes.
                    if (curChooseDetailList != null
                        && curChooseDetailList.isNotEmpty()
                        && curChooseDetailList.size == 1
                        && curChooseDetailList[0].clientOutItemId == defaultList[position].clientOutItemId
                    ) {
                        orderCodePopupWindow.dismiss()
                        return
                    }
                    val existsItemId = defaultList.filter { !it.clientOutItemId.isNullOrEmpty() }.map { it.clientOutItemId }
                    // A customer with a null item list offers no items, so the row keeps only the
                    // customer.
                    val codeList = ArrayList(curChooseDetailList.orEmpty().filter { !existsItemId.contains(it.clientOutItemId) })
                    // When exactly one unused item remains, the row becomes that item. With zero,
                    // or two or more, it becomes a blank row that keeps only the customer, and the
                    // order code is left to the second popup.
                    if (codeList.isNotEmpty() && codeList.size == 1) {
                        defaultList[position] = codeList[0]
                    } else {
                        defaultList[position] = GetOrderUseStockItemResponseDto().apply {
                            customerCompanyId = curChoose.companyId
                            customerCompany = curChoose.companyName
                        }
                    }
                    adapter?.notifyItemChanged(position)
                    orderCodePopupWindow.dismiss()
                }
            })
            .setDimView(mContext.rootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply() as OrderUseStockListPopupWindow
        orderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Opens a date picker seeded from the current date text, which is read in yyyy-MM-dd format.
     */
    private fun showTimeDialog() {
        val selectedDate = Calendar.getInstance()
        if (tv_time.text.toString().isNotEmpty()) {
            selectedDate.time = DateUtil.formatDate(tv_time.text.toString(), "yyyy-MM-dd")
        }
        val startDate = Calendar.getInstance()
        // Calendar.set with year, month and day, where months count from zero, so the earliest
        // date that can be picked is January 1, 2019. The latest is now.
        startDate[2019, 0] = 1
        val endDate = Calendar.getInstance()
        pvCustomTime = TimePickerBuilder(
            this
        ) { date, _ ->
            tv_time.text = DateUtil.formatDate(date, "yyyy-MM-dd")
        }
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.popuwindow_picker_month
            ) { v ->
                v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    // The custom layout's confirm button has to call returnData itself, so that
                    // the select callback writes the date before the dialog closes.
                    pvCustomTime?.returnData()
                    pvCustomTime?.dismiss()
                }
            }
            .setContentTextSize(22)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#EAECEE"))
            .setTextColorCenter(Color.parseColor("#142048"))
            .setTextColorOut(Color.parseColor("#788299"))
            .build()
        pvCustomTime?.show()
    }

    /**
     * No extra cleanup is done here beyond the base class's onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
