/*
 * Collects a stock return request for one inventory record passed in the fragment arguments: the
 * return count, an optional stock-period choice, a pickup time, pickup address and contacts, and a
 * list of source detail rows. initView2 fills the fields from the InventoryModel and decides
 * whether the extended form applies (isShiHuaTakeReturn). It then builds an adapter over
 * defaultList and asks the presenter for switch values and default source rows; the presenter
 * callbacks then set limits, required-field stars and the list. The adapter rows, the two popups
 * and the search launcher all edit defaultList, and each edit ends with isShowShiHuaContent2
 * recomputing whether the pallet usage section is shown. Confirm runs takeReturn, which checks
 * fields in a fixed order, stops at the first failure with a message, and then sends either
 * requestShihua or a plain argument list to the presenter.
 */
package com.meltenex.returnmodule.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.dialog.OrderUseStockListPopupWindow
import com.meltenex.basemodule.dialog.SourceOrderCodePopupWindow
import com.meltenex.basemodule.launchcontract.PoiSearchResultContract
import com.meltenex.basemodule.launchcontract.SearchSourceRequestActivityLaunch
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GenRecycleDemandRequestDto
import com.meltenex.basemodule.model.GetMapByLonLatResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.GetRecycleStockFlagResponse
import com.meltenex.basemodule.model.InventoryModel
import com.meltenex.basemodule.model.LogisticsSwitchResponse
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.ProjectLabelListDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.DateUtils
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.resmodule.widget.DatePickerPopupWindow
import com.meltenex.returnmodule.R
import com.meltenex.returnmodule.contract.ReturnRecoveryTakeContract
import com.meltenex.returnmodule.model.WarehouseModel
import com.meltenex.returnmodule.presenter.ReturnRecoveryTakePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.returnmodule_fragment_take_return.*
import java.util.concurrent.TimeUnit

/**
 * Implements the presenter's View contract, so the success callbacks below are called by
 * ReturnRecoveryTakePresenter with server results.
 */
class TakeReturnFragment :BaseFragment<ReturnRecoveryTakePresenter>(),ReturnRecoveryTakeContract.View{
    /**
     * Registered in initEvent; the search click dereferences it with !!, so it must be registered
     * before that click can fire.
     */
    private var searchSourceRequestActivityLaunch: ActivityResultLauncher<SearchSourceListRequestModel>? =null
    /**
     * Recreated each time the batch popup opens; the selection callback dismisses through this
     * field, which by then holds the window just created.
     */
    private lateinit var sourceOrderCodePopupWindow: SourceOrderCodePopupWindow
    /**
     * Recreated on every open of the customer popup, and dismissed through this field from inside
     * its own listener.
     */
    private lateinit var orderCodePopupWindow: OrderUseStockListPopupWindow
    /**
     * Built in initView2 over defaultList, so every mutation of defaultList must be followed by
     * one of its notify calls; null before then, hence the safe calls.
     */
    internal var adapter:CommonAdapter<GetOrderUseStockItemResponseDto>?=null
     /**
      * Holds "1" for rb_before and "2" for rb_after and stays empty while neither is chosen. An
      * empty value skips the first query and blocks submission on the extended form.
      */
     internal var stockPeriodType = "" //库存周期
     /**
      * Set in initView2 from project labels and category, and can be overwritten later by
      * getProjectLabelSuccess; it decides the request path in takeReturn.
      */
     var isShiHuaTakeReturn=false // 是否是石化物流计划 默认不是
     /**
      * Gets address fields from three places (the inventory model, the region dialog and the
      * location lookup), and takeReturn fills in the rest before sending it on the extended path.
      */
     var requestShihua = GenRecycleDemandRequestDto() //石化要传的信息

    /**
     * True only while the latest getOrderStockItemSuccess returned a non-empty defaultList; it
     * turns on the per-row checks in takeReturn.
     */
    var havePalletDetail = false // 是否有托盘信息


    /**
     * Read once on first access from the "inventoryModel" argument written by getInstance; without
     * the argument an empty InventoryModel is used.
     */
    internal val mInventoryModel by lazy {
        arguments?.getParcelable<InventoryModel>("inventoryModel") ?: InventoryModel()
    }
    /**
     * Set to the et_total text at the moment each source detail response arrives.
     */
    internal var curCount="" //最近一次查询来源明细时的归还数量

    /**
     * Required by the contract; this screen does nothing with the warehouse list.
     */
    override fun getWarehouseList(list: List<WarehouseModel>?) {

    }
    //默认来源明细
    var defaultList = ArrayList<GetOrderUseStockItemResponseDto>()

    //托盘明细
    var useList = ArrayList<CompanyOrderStockItemResponse>()
    /**
     * Factory that puts the InventoryModel in the arguments so mInventoryModel can read it back.
     */
    companion object{
        @JvmStatic
        fun getInstance(inventoryModel: InventoryModel): TakeReturnFragment {
            val fragment=TakeReturnFragment()
            val bundle=Bundle()
            // The key must match the one mInventoryModel reads.
            bundle.putParcelable("inventoryModel",inventoryModel)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.returnmodule_fragment_take_return
    }

    /**
     * Set from logisticsSwitchSuccess; an empty server value becomes "0". With "1" on the extended
     * form, et_total is capped at 10000 and the row sum only has to stay at or below the return
     * count.
     */
    var flag = "0" //总开关默认是0，开启时归还数量上限10000
    /**
     * Set from getRecycleStockFlagSuccess; with "1" the upstream company, purchase code, usage
     * count and upstream contact fields are required whenever the pallet section is visible.
     */
    var flag2 = "0" //0 关闭 1 开启

    /**
     * The region dialog is created with the fragment. Its callback takes the first entry of each
     * selected list, writes ids and names into requestShihua and shows them joined by " - " in
     * tv_fromAddress.
     */
    @SuppressLint("SetTextI18n")
    private val chooseAddress: DFProvinceCity = DFProvinceCity.newInstance(3,false).also {
        it.setCallback { selectProvinceList, selectCityList, selectAreaList ->
                requestShihua.fromProvinceId = selectProvinceList[0].id.toString()
                requestShihua.fromProvinceName = selectProvinceList[0].name
                requestShihua.fromCityId = selectCityList!![0].id.toString()
                requestShihua.fromCityName = selectCityList[0].name
                // With no area selected, the area id and name are cleared so a value from an
                // earlier pick does not stay in the request, and the label has only two parts,
                // such as "P - C".
                if (!selectAreaList.isNullOrEmpty()) {
                    requestShihua.fromAreaId = selectAreaList[0].id.toString()
                    requestShihua.fromAreaName = selectAreaList[0].name
                    tv_fromAddress.text = "${selectProvinceList[0].name} - ${selectCityList[0].name} - ${selectAreaList[0].name}"
                } else {
                    requestShihua.fromAreaId = ""
                    requestShihua.fromAreaName = ""
                    tv_fromAddress.text = "${selectProvinceList[0].name} - ${selectCityList[0].name}"
                }

            }
    }

    /**
     * Fills the form, picks the form variant, sets up the source-row adapter, creates the
     * presenter and starts the first source detail query.
     */
    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun initView2(view: View) {
        // The prefill below runs only when arguments exist; the project check further down still
        // uses mInventoryModel either way.
        arguments?.let {
            // A count of zero or more caps et_total at the returnable amount and fills it in. For
            // example, "30" gives the range 0..30 and the text "30". A negative result leaves the
            // field empty with an Int.MAX_VALUE cap.
            val count=mInventoryModel.ableReturnCount.parseInt()
            if(count>=0) {
                et_total.setModule(0, count.toDouble()) {}
                et_total.setText(mInventoryModel.ableReturnCount)
            }else{
                et_total.setModule(0, Int.MAX_VALUE.toDouble()) {}
            }
            // Each time et_total gains focus, a keyboard listener is attached, so closing the
            // keyboard re-runs isShowShiHuaContent2 with the typed count.
            et_total!!.setOnFocusChangeListener { _, hasFocus ->  if(hasFocus) addKeyboardLayoutListener() }
            val stockBeforeCount = mInventoryModel.stockBeforeCount.parseDouble()
            val stockAfterCount = mInventoryModel.stockAfterCount.parseDouble()
            // When only one period has stock, the other radio is locked and the period is
            // preselected. For example, before 0 and after 5 checks rb_after and sets "2". If both
            // or neither have stock, nothing is chosen. The change listener is attached later, so
            // these checks send no query.
            if(stockBeforeCount<=0  && stockAfterCount>0){
                rb_before.isChecked = false
                rb_before.isClickable = false
                rb_after.isChecked = true
                stockPeriodType = "2"
            }
            if(stockBeforeCount>0  && stockAfterCount<=0){
                rb_after.isChecked = false
                rb_after.isClickable = false
                rb_before.isChecked = true
                stockPeriodType = "1"
            }
            // Seeds the pickup region in requestShihua with the inventory's own region, so it is
            // filled even if the user never opens the region dialog.
            requestShihua.fromProvinceId = mInventoryModel.provinceId.toString()
            requestShihua.fromProvinceName = mInventoryModel.provinceName.toString()
            requestShihua.fromCityId = mInventoryModel.cityId.toString()
            requestShihua.fromCityName = mInventoryModel.cityName.toString()
            if (!mInventoryModel.areaId.isNullOrEmpty()) {
                requestShihua.fromAreaId = mInventoryModel.areaId.toString()
                requestShihua.fromAreaName = mInventoryModel.areaName.toString()
                tv_fromAddress.text = "${mInventoryModel.provinceName} - ${mInventoryModel.cityName} - ${mInventoryModel.areaName}"
            } else {
                requestShihua.fromAreaId = ""
                requestShihua.fromAreaName = ""
                tv_fromAddress.text = "${mInventoryModel.provinceName} - ${mInventoryModel.cityName}"
            }
            et_fromContactName.setText(mInventoryModel.contractName)
            et_fromContactMobile.setText(mInventoryModel.contractMobile)

            // When visible is "2", both address texts go through StringUtils.getHideName with 1, 1
            // instead of being shown as stored.
            if ("2" == mInventoryModel.visible) {
                et_actualFromAddressName.setText(StringUtils.getHideName(mInventoryModel.receiveAddressName, 1, 1))
            } else {
                et_actualFromAddressName.setText(mInventoryModel.receiveAddressName)
            }
            if ("2" == mInventoryModel.visible) {
                et_fromDetailAddress.setText(StringUtils.getHideName(mInventoryModel.detailAddress, 1, 1))
            } else {
                et_fromDetailAddress.setText(mInventoryModel.detailAddress)
            }
        }

        val projectList = mInventoryModel.projectLabelList
        // The extended form needs the label list to contain the string "1" and the category id to
        // be "1"; it then shows the extended content, remark and stock period rows together.
        if (!projectList.isNullOrEmpty() && projectList.contains("1") && "1"==mInventoryModel.productCategoryId) {
            isShiHuaTakeReturn=true
            ll_shihua_content.visibility = View.VISIBLE
            ll_remark.visibility = View.VISIBLE
            ll_stockPeriodType.visibility = View.VISIBLE
        } else {
            isShiHuaTakeReturn=false
            ll_shihua_content.visibility = View.GONE
            ll_remark.visibility = View.GONE
            ll_stockPeriodType.visibility = View.GONE
        }

        // Binds one source row; each row's edits write back into defaultList at the holder's
        // current position.
        adapter=object : CommonAdapter<GetOrderUseStockItemResponseDto>(mContext,R.layout.tray_source_item,defaultList){
            override fun convert(holder: CustomViewHolder, model: GetOrderUseStockItemResponseDto, position: Int) {
                //来源客户
                val companyContentLayout = holder.getView(R.id.ll_source) as LinearLayout
                val customerCompany = holder.getView(R.id.tv_customerCompany) as TextView
                customerCompany.text = model.customerCompany
                //来源批次
                val orderCodeContentLayout = holder.getView(R.id.ll_orderCode) as LinearLayout
                val etOderCode = holder.getView(R.id.tv_orderCode) as TextView
                etOderCode.text = model.orderCode
                //归还库存
                val etUseCount = holder.getView(R.id.et_useCount) as MaxEditTextView
                etUseCount.setText(model.useCount)

                //危废编码
                val chemicalCodeLayout = holder.getView(R.id.ll_chemicalCode) as LinearLayout
                val tvChemicalCode = holder.getView(R.id.tv_chemicalCode) as TextView
                tvChemicalCode.text = model.chemicalCode
                // The code, delivery number, in-stock count and upstream number blocks below are
                // each hidden when their value is null or empty, so rows only show the fields they
                // carry.
                if (!model.chemicalCode.isNullOrEmpty()) {
                    chemicalCodeLayout.visibility = View.VISIBLE
                } else {
                    chemicalCodeLayout.visibility = View.GONE
                }

                //送货单号
                val deliveryCodeLayout = holder.getView(R.id.ll_deliveryCode) as LinearLayout
                val tvDeliveryCode = holder.getView(R.id.tv_deliveryCode) as TextView
                tvDeliveryCode.text = model.deliveryCode
                if (!model.deliveryCode.isNullOrEmpty()) {
                    deliveryCodeLayout.visibility = View.VISIBLE
                } else {
                    deliveryCodeLayout.visibility = View.GONE
                }

                //入库数量
                val inStockCountLayout = holder.getView(R.id.ll_inStockCount) as LinearLayout
                val tvInStockCount = holder.getView(R.id.tv_inStockCount) as TextView
                tvInStockCount.text = model.inStockCount
                if (!model.inStockCount.isNullOrEmpty()) {
                    inStockCountLayout.visibility = View.VISIBLE
                } else {
                    inStockCountLayout.visibility = View.GONE
                }

                //上游单号
                val upOrderCodeLayout = holder.getView(R.id.ll_upOrderCode) as LinearLayout
                val tvUpOrderCode = holder.getView(R.id.tv_upOrderCode) as TextView
                tvUpOrderCode.text = model.upOrderCode
                if (!model.upOrderCode.isNullOrEmpty()) {
                    upOrderCodeLayout.visibility = View.VISIBLE
                } else {
                    upOrderCodeLayout.visibility = View.GONE
                }


                val contentLayout = holder.getView(R.id.ll_content) as LinearLayout
                val useCountLayout = holder.getView(R.id.ll_useCount) as LinearLayout
                // The detail block appears once a customer is chosen, and the usage input only
                // once a batch (orderCode) is chosen.
                if (!model.customerCompanyId.isNullOrEmpty()) {
                    contentLayout.visibility = View.VISIBLE
                } else {
                    contentLayout.visibility = View.GONE
                }
                if (!model.orderCode.isNullOrEmpty()) {
                    useCountLayout.visibility = View.VISIBLE
                } else {
                    useCountLayout.visibility = View.GONE
                }
                // Usage is limited to 0..inStockCount of the row. The callback looks up the row
                // with bindingAdapterPosition when it fires rather than at bind time, so it stays
                // correct after rows are inserted or removed above it.
                etUseCount.setModule(0, model.inStockCount.parseDouble()) {
                    defaultList[holder.bindingAdapterPosition].useCount = it
                    isShowShiHuaContent2()
                }

                //来源客户点击
                addDisposable(companyContentLayout.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        showOrderUseStockListPopupWindow(holder.bindingAdapterPosition)
                    })
                //来源批次
                addDisposable(orderCodeContentLayout.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        showSourceOrderCodePopupWindow(holder.bindingAdapterPosition)
                    })

                val deleteLayout = holder.getView(R.id.ll_delete) as LinearLayout
                // Delete removes the row by object identity, notifies that position, refreshes the
                // first remaining row and recomputes the pallet section against the smaller sum.
                addDisposable(deleteLayout.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        defaultList.remove(model)
                        adapter?.notifyItemRemoved(holder.bindingAdapterPosition)
                        if (defaultList.size > 0) {
                            adapter?.notifyItemChanged(0)
                        }
                        isShowShiHuaContent2()
                    })


            }
        }
        rv_source.adapter=adapter

        // The presenter is created here; the handlers registered in initEvent and the calls below
        // all use it.
        mPresenter=ReturnRecoveryTakePresenter(this)
        // The two switch lookups only matter for the extended form, so they are skipped otherwise.
        if (isShiHuaTakeReturn) {
            //获取总开关的状态
            mPresenter.logisticsSwitch()
            mPresenter.getRecycleStockFlag()
        }
        // On the extended form the first query waits for a stock period, which is set here only
        // when one of the preselections above applied; otherwise it waits for the radio listener.
        // It sends "4" or "7" by form, the address and category ids, the current et_total text,
        // "1" and the period.
        if(isShiHuaTakeReturn){
            if(stockPeriodType.isNotEmpty()){
                mPresenter.getOrderStockItem(if(isShiHuaTakeReturn){"4"}else{"7"},mInventoryModel.shipmentsAddressId.toString(),mInventoryModel.productCategoryId.toString(),et_total!!.text.toString(),"1",if(isShiHuaTakeReturn){stockPeriodType}else{""})
            }
        }else{
            mPresenter.getOrderStockItem(if(isShiHuaTakeReturn){"4"}else{"7"},mInventoryModel.shipmentsAddressId.toString(),mInventoryModel.productCategoryId.toString(),et_total!!.text.toString(),"1",if(isShiHuaTakeReturn){stockPeriodType}else{""})
        }
        //入库周期
        rg_beforeORafter.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // Each period change stores the new value and queries again with the current
                // count, and the response replaces defaultList entirely.
                R.id.rb_before -> {  //之前
                    stockPeriodType = "1"
                    mPresenter.getOrderStockItem(if(isShiHuaTakeReturn){"4"}else{"7"},mInventoryModel.shipmentsAddressId.toString(),mInventoryModel.productCategoryId.toString(),et_total!!.text.toString(),"1",if(isShiHuaTakeReturn){stockPeriodType}else{""})
                }
                R.id.rb_after -> {
                    stockPeriodType = "2"
                    mPresenter.getOrderStockItem(if(isShiHuaTakeReturn){"4"}else{"7"},mInventoryModel.shipmentsAddressId.toString(),mInventoryModel.productCategoryId.toString(),et_total!!.text.toString(),"1",if(isShiHuaTakeReturn){stockPeriodType}else{""})
                }
                else->{stockPeriodType = ""}
            }
        }
    }

    /**
     * A null or empty flag counts as "0". The stars set here only change labels; takeReturn checks
     * flag2 itself.
     */
    override fun getRecycleStockFlagSuccess(model: GetRecycleStockFlagResponse) {
        flag2 = if (model.flag.isNullOrEmpty()) "0" else model.flag!!
        if ("1" == flag2) { //1 必填  此开关目前只针对的是石化物流
            tv_star_upCustomerName.text = "*"
            tv_star_purchaseCode.text = "*"
            tv_star_useCount.text = "*"
            tv_star_upContactName.text = "*"
            tv_star_upContactMobile.text = "*"
        } else { //0 非必填
            tv_star_upCustomerName.text = ""
            tv_star_purchaseCode.text = ""
            tv_star_useCount.text = ""
            tv_star_upContactName.text = ""
            tv_star_upContactMobile.text = ""
        }
    }

    /**
     * Watches global layout changes to catch the keyboard closing after et_total was edited.
     */
    private fun addKeyboardLayoutListener() {
        //添加键盘监听
        val decorView = activity?.window?.decorView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var keyboardShown = false

            // Only a change from shown to hidden counts. For example, a layout pass with the
            // keyboard up sets keyboardShown; the next pass with it down removes this listener and
            // recomputes the pallet section once.
            override fun onGlobalLayout() {
                if (decorView == null) return
                // 键盘收起后移除监听并刷新石化托盘使用数量
                val showing = mContext.isSoftShowing()
                if (keyboardShown && !showing) {
                    this@TakeReturnFragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    isShowShiHuaContent2()
                }
                keyboardShown = showing
            }
        }
        this@TakeReturnFragment.view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Inserts an empty row at the top for the user to fill through the popups; every position
     * shifts, hence the full refresh.
     */
    private fun addItemModel() {
        val addModel = GetOrderUseStockItemResponseDto()
        defaultList.add(0,addModel)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the pallet usage section on the extended form when the return count is larger than the
     * row sum, and caps et_useCount at the difference. For example, count 100 and rows summing to
     * 60 show it with a cap of 40; a sum of 100 hides it.
     */
    internal fun isShowShiHuaContent2(){
        if((et_total.text.toString().parseInt()>getSourceUseCount())&&isShiHuaTakeReturn){
            ll_shihua_content2.visibility = View.VISIBLE
            //石化 托盘使用剩余最大数
            et_useCount.setModule(0, (et_total.text.toString().parseInt() - getSourceUseCount()).toString().parseDouble()) {}
        }else{
            ll_shihua_content2.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hides the keyboard when the fragment stops being visible. The null check covers calls made
     * before the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if(!isVisibleToUser){
            if(et_total!=null){
                CommonUtils.closeKeyboard(et_total!!.context as AppCompatActivity, et_total!!)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }


    /**
     * Applies the region returned for picked coordinates in the same way as the region dialog
     * callback, including clearing the area when none comes back.
     */
    override fun getMapByLonLatSuccess(model: GetMapByLonLatResponse) {
        requestShihua.fromProvinceId = model.provinceId.toString()
        requestShihua.fromProvinceName = model.provinceName.toString()
        requestShihua.fromCityId = model.cityId.toString()
        requestShihua.fromCityName = model.cityName.toString()
        if (!model.areaId.isNullOrEmpty()) {
            requestShihua.fromAreaId = model.areaId.toString()
            requestShihua.fromAreaName = model.areaName.toString()
            tv_fromAddress.text = "${model.provinceName} - ${model.cityName} - ${model.areaName}"
        } else {
            requestShihua.fromAreaId = ""
            requestShihua.fromAreaName = ""
            tv_fromAddress.text = "${model.provinceName} - ${model.cityName}"
        }

    }

    override fun initData() {
        super.initData()

    }
    /**
     * Adds up the parsed useCount of every row; the pallet section and takeReturn compare this sum
     * with et_total.
     */
    private fun getSourceUseCount():Int{
        var count=0
        for (model in defaultList){
            count+=model.useCount.parseInt()
        }
        return count
    }

    override fun initEvent() {
       // The place picker result fills the detail address from the city, area name, business area
       // and snippet, with missing parts becoming empty. It stores the coordinates and place id,
       // then asks the presenter for the region at that point.
       val getMapByLonLatResult = registerForActivityResult(PoiSearchResultContract) {
           if(it!=null){
               et_fromDetailAddress.setText("${it.cityName?:""}${it.adName}${it.businessArea?:""}${it.snippet?:""}")
               val longitude = it.latLonPoint?.longitude
               val latitude = it.latLonPoint?.latitude
               // A coordinate of exactly 0.0 is sent as an empty string instead of "0.0".
               val strlongitude = if (longitude != 0.0) longitude.toString() else ""
               val strlatitude = if (latitude != 0.0) latitude.toString() else ""
               requestShihua.longitude = strlongitude
               requestShihua.latitude = strlatitude
               requestShihua.poiId = it.poiId
               requestShihua.poiName = it.title
               mPresenter.getMapByLonLat(strlongitude,strlatitude)
           }
        }
        // Search results are added only when their clientOutItemId is not already used by a row;
        // rows with an empty id are not counted. For example, existing ids A and B with results A
        // and C add only C.
        searchSourceRequestActivityLaunch = registerForActivityResult(SearchSourceRequestActivityLaunch){
            if (!it.isNullOrEmpty()) {
                val fitList=it.filter {item->
                    !defaultList.filter { o -> !o.clientOutItemId.isNullOrEmpty()}.map { o -> o.clientOutItemId }.contains(item.clientOutItemId)
                }
                defaultList.addAll(fitList)
                adapter?.notifyDataSetChanged()
                isShowShiHuaContent2()
            }
        }
        //查询
        addDisposable(iv_search.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Opens the source search with type "7", sort "1", empty code filters and the
                // current count.
                mContext.hideSoftKeyboard()
                val requestModel = SearchSourceListRequestModel()
                requestModel.type = "7"
                requestModel.customerAddressId = mInventoryModel.shipmentsAddressId.toString()
                requestModel.productCategoryId = mInventoryModel.productCategoryId.toString()
                requestModel.sort = "1"
                requestModel.chemicalSaleOrderCode = ""
                requestModel.stockInCode = ""
                requestModel.count = et_total.text.toString()
                searchSourceRequestActivityLaunch!!.launch(requestModel)
            })

        //时间
        addDisposable(tv_time!!.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .flatMap {
                val context = mContext ?: throw Exception("当前上下文为NUll")
                context.hideSoftKeyboard()
                // 软键盘弹出时先收起，延迟后再显示日期选择
                if (context.isSoftShowing()) {
                    CommonUtils.closeKeyboard(context, et_total)
                    Observable.just(it).delay(500, TimeUnit.MILLISECONDS)
                } else {
                    Observable.just(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showDatePicker() }, { }))
        //省市区

        addDisposable(tv_fromAddress.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Opens the region dialog built at construction; its callback updates
                // requestShihua and tv_fromAddress.
                mContext.hideSoftKeyboard()
                chooseAddress.show(mContext.supportFragmentManager,"DFProvinceCity")
            })
        //定位
        addDisposable(iv_location.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Starts the place picker with an empty query; its result is handled by
                // getMapByLonLatResult above.
                mContext.hideSoftKeyboard()
                val fromAddress = et_fromDetailAddress.text.toString()
                getMapByLonLatResult.launch("")
            })

         //新增
        addDisposable(ll_add.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Adds a blank source row at the top.
                mContext.hideSoftKeyboard()
                addItemModel()
            })


        addDisposable(tv_confirm.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // All validation and sending happen in takeReturn.
                mContext.hideSoftKeyboard()
                takeReturn()
            })
    }

    /**
     * A null or empty value counts as "0"; "1" on the extended form raises the et_total cap to
     * 10000, replacing the ableReturnCount cap set in initView2.
     */
    override fun logisticsSwitchSuccess(model: LogisticsSwitchResponse) {
        flag = if (model.value.isNullOrEmpty()) "0" else model.value!!
        if ("1" == flag && isShiHuaTakeReturn) {
            et_total.setModule(0, "10000".toDouble()) {}
        }
    }

    /**
     * Replaces all rows with the server's defaults for the last query. useList is refreshed only
     * when defaults come back, and an empty result hides the pallet details and turns off the row
     * checks in takeReturn.
     */
    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {
        curCount = et_total.text.toString()
        this.defaultList.clear()
        if(!model.defaultList.isNullOrEmpty()){
            defaultList.addAll(model.defaultList!!)
            useList.clear()
            if(model.useList.isNullOrEmpty().not()){
                useList.addAll(model.useList!!)
            }
            ll_pallet_detail.visibility = View.VISIBLE
            havePalletDetail = true
        }else{
            ll_pallet_detail.visibility = View.GONE
            havePalletDetail = false
        }
        adapter?.notifyDataSetChanged()
        isShowShiHuaContent2()
    }

    /**
     * Here the label list is checked for the number 1, and only ll_shihua_content is toggled; the
     * remark and period rows keep what initView2 set.
     */
    override fun getProjectLabelSuccess(model: ProjectLabelListDto) {
        //根据项目标签显示石化物流内容
        val projectLabelList = model.projectLabelList
        isShiHuaTakeReturn = if (projectLabelList.isNullOrEmpty()) false else projectLabelList.contains(1)
        ll_shihua_content.visibility = if (isShiHuaTakeReturn) View.VISIBLE else View.GONE
    }

    /**
     * 获取选择日期
     */
    private fun showDatePicker(){
        // The cast requires the host activity to be ReturnRecoveryActivity, whose root view
        // anchors and dims the picker. The picker opens at DateUtils.getAddDate(7), and the chosen
        // text goes into tv_time, which takeReturn reads.
        val homeActivity = mContext as ReturnRecoveryActivity
        val homeRootView=homeActivity.rootView

        val curTime = DateUtils.getAddDate(7)
        val mSelectDatePopupWindow=DatePickerPopupWindow.create(mContext,curTime){
            tv_time!!.text=it
        }
        mSelectDatePopupWindow.setDimView(homeRootView)
            .setAnimationStyle(R.style.anim_popup_dir).apply()
            .showAtAnchorView(homeRootView, 4,0)

    }

    /**
     * 显示订单可用托盘弹窗
     */
    private fun showOrderUseStockListPopupWindow(position:Int){
        // Preselects the useList company whose companyId matches the row's customer, or an empty
        // response when none matches.
        val curCompanyList=useList.filter { item ->
            item.companyId==defaultList[position].customerCompanyId
        }
        val curCompany=if(curCompanyList.isNotEmpty()) curCompanyList[0] else CompanyOrderStockItemResponse()
        val activity = mContext// 窗体的宿主
        val homeRootView = activity.rootView // 根布局
        orderCodePopupWindow = OrderUseStockListPopupWindow.create(activity, useList,curCompany,"选择来源客户",object : OrderUseStockListPopupWindow.OnSelectListener{
            override fun onConfirm(curChoose: CompanyOrderStockItemResponse) {
                // Picking a company whose only item is the one already in this row closes the
                // popup and leaves the row as it is.
                if(!curChoose.stockItemList.isNullOrEmpty()
                    && curChoose.stockItemList!!.size==1
                    && curChoose.stockItemList!![0].clientOutItemId== defaultList[position].clientOutItemId){
                    orderCodePopupWindow.dismiss()
                    return
                }
                //去掉defaultList中已经选过的批次
                val chooseOrderCodes=defaultList.filter {
                    !it.clientOutItemId.isNullOrEmpty()
                }.map { it.clientOutItemId }
                val fitList=curChoose.stockItemList.orEmpty().filter {
                    !chooseOrderCodes.contains(it.clientOutItemId)
                }
                if(fitList.isNotEmpty() && fitList.size==1){
                    defaultList[position] = fitList[0]
                }else{
                    val model = GetOrderUseStockItemResponseDto()
                    model.customerCompanyId = curChoose.companyId
                    model.customerCompany = curChoose.companyName
                    defaultList[position] = model
                }
                adapter?.notifyItemChanged(position)
                isShowShiHuaContent2()
                orderCodePopupWindow.dismiss()
            }

        })
            .setDimView(homeRootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply()
        orderCodePopupWindow.showAtLocation(activity.rootView, Gravity.BOTTOM,0,0)

    }

    //选择来源批次
    private fun showSourceOrderCodePopupWindow(position:Int){
        // Offers the items of the row's company that no row uses yet, and preselects the candidate
        // whose orderCode equals the row's, or an empty model.
        val curCompanyList=useList.filter { item ->
            item.companyId==defaultList[position].customerCompanyId
        }
        val chooseList=if(curCompanyList.isNotEmpty()) curCompanyList[0].stockItemList.orEmpty() else ArrayList()
        //去掉defaultList中已经选过的批次
        val chooseOrderCodes=defaultList.filter {
            !it.clientOutItemId.isNullOrEmpty()
        }.map { it.clientOutItemId }
        val fitList=chooseList!!.filter {
            !chooseOrderCodes.contains(it.clientOutItemId)
        }
        val curItemFitList= fitList.filter { item ->
            item.orderCode==defaultList[position].orderCode
        }
        val curModel=if (curItemFitList.isNotEmpty()) curItemFitList[0] else GetOrderUseStockItemResponseDto()
        val activity = mContext// 窗体的宿主
        val homeRootView = activity.rootView // 根布局
        // The chosen item replaces the whole row, including its customer and use count.
        sourceOrderCodePopupWindow = SourceOrderCodePopupWindow.create(activity,fitList,curModel,"选择来源单号"){ curChoseModel->
            defaultList[position] = curChoseModel

            adapter?.notifyItemChanged(position)
            isShowShiHuaContent2()
            sourceOrderCodePopupWindow.dismiss()
        }.setDimView(homeRootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply()
        sourceOrderCodePopupWindow.showAtLocation(activity.rootView, Gravity.BOTTOM,0,0)


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 归还
     */
    private fun takeReturn(){
        // Checks fields in a fixed order and returns at the first failure with a message. Fields
        // that passed are already written into requestShihua, and the next attempt overwrites
        // them.
        val timeTextView=tv_time
        timeTextView?.let {
            val countEditText=et_total
            countEditText?.let {
                if(mPresenter==null){
                    return
                }
                var count=countEditText!!.text.toString()
                // An empty count or one that parses to zero or less is rejected before any other
                // check.
                if(TextUtils.isEmpty(count) || count.parseInt() <= 0){
                    showMessage("请输入正确的归还数量")
                    return
                }
                requestShihua.count = count
                //石化 的非空校验
                if (isShiHuaTakeReturn) {
                    // Only the extended form needs a stock period; the plain path sends it empty.
                    if (stockPeriodType.isEmpty()) {
                        showMessage("请选择归还库存类型")
                        return
                    }
                }
                var code=""
                val curTime=timeTextView.text.toString()
                if(TextUtils.isEmpty(curTime)){
                    showMessage("请选择归还时间")
                    return
                }
                requestShihua.expectPickGoodsTime = curTime
                //石化															--------------			开始
                if(isShiHuaTakeReturn){

                    //实际仓库
                    code = et_actualFromAddressName.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showMessage("请输入实际仓库")
                        return
                    }
                    requestShihua.actualFromAddressName = code
                    //省市区
                    var sheng = requestShihua.fromProvinceId
                    var shi = requestShihua.fromCityId
                    var qu = requestShihua.fromAreaId
                    // Only the province id is checked, so a region with an empty area passes.
                    if (sheng.isEmpty()) {
                        showMessage("请选择省市区")
                        return
                    }

                    //详细地址
                    code = et_fromDetailAddress.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showMessage("请输入详细地址")
                        return
                    }
                    requestShihua.fromDetailAddress = code
                    code = et_fromContactName.text.toString()
                    //联系人
                    if (TextUtils.isEmpty(code)) {
                        showMessage("请输入发货联系人")
                        return
                    }
                    requestShihua.fromContactName = code
                    //电话
                    code = et_fromContactMobile.text.toString()
                    // The phone must be exactly 11 characters; its content is not checked further.
                    if (TextUtils.isEmpty(code) || code.length != 11) {
                        showMessage("请输入正确的发货联系方式")
                        return
                    }
                    requestShihua.fromContactMobile = code
                    //周末是否可上门
                    var availableOnWeekends = yesOrNoAvailableOnWeekends.yesOrNo()
                    // yesOrNo gives true, false or no choice, and no choice blocks submission.
                    when (availableOnWeekends) {
                        true -> requestShihua.availableOnWeekends = "1"
                        false -> requestShihua.availableOnWeekends = "2"
                        else -> {
                            showMessage("请选择周末是否可上门")
                            return
                        }
                    }
                    //上游企业名称
                    code = et_upCustomerName.text.toString()
                    // Upstream company, purchase code and upstream contact are required only when
                    // flag2 is "1" and the pallet section is visible; otherwise an empty value is
                    // sent.
                    if (TextUtils.isEmpty(code) && "1"==flag2 && ll_shihua_content2.visibility == View.VISIBLE) {
                        showMessage("请输入上游企业名称")
                        return
                    }
                    requestShihua.upCustomerName = code
                    //采购单号
                    code = et_purchaseCode.text.toString()
                    if (TextUtils.isEmpty(code) && "1"==flag2 && ll_shihua_content2.visibility == View.VISIBLE) {
                        showMessage("请输入采购单号")
                        return
                    }
                    requestShihua.purchaseCode = code

                    //托盘使用数量
                    code = et_useCount.text.toString()
                    // The allowed usage is the return count minus the row sum. For example, 100
                    // and 60 allow up to 40: "45" is rejected and "40" accepted. With flag2 not
                    // "1" an empty value is also accepted.
                    var maxUseCount: Double = et_total.text.toString().parseDouble() - getSourceUseCount().toString().parseDouble()
                    if (ll_shihua_content2.visibility == View.VISIBLE) {
                        if ("1"==flag2) {
                            if (code.parseDouble() <= 0 || code.parseDouble() > maxUseCount) {
                                showMessage("请输入托盘的使用库存 0<使用库存<=${maxUseCount}")
                                return
                            }
                        } else {
                            if (!TextUtils.isEmpty(code) && (code.parseDouble() <= 0 || code.parseDouble() > maxUseCount)) {
                                showMessage("请输入托盘的使用库存 0<使用库存<=${maxUseCount}")
                                return
                            }
                        }
                    }
                    requestShihua.useCount = code
                    //上游联系人
                    code = et_upContactName.text.toString()
                    if (TextUtils.isEmpty(code) && "1"==flag2 && ll_shihua_content2.visibility == View.VISIBLE) {
                        showMessage("请输入上游联系人姓名")
                        return
                    }
                    requestShihua.upContactName = code
                    //上游联系人电话
                    code = et_upContactMobile.text.toString()
                    // With flag2 "1" an 11-character upstream phone is required; otherwise it may
                    // be empty, but if given it must be 11 characters.
                    if (ll_shihua_content2.visibility == View.VISIBLE) {
                        if ("1"==flag2) {
                            if (TextUtils.isEmpty(code) || code.length != 11) {
                                showMessage("请输入正确的上游联系方式")
                                return
                            }
                        } else {
                            if (!TextUtils.isEmpty(code) && code.length != 11) {
                                showMessage("请输入正确的上游联系方式")
                                return
                            }
                        }
                    }
                    requestShihua.upContactMobile = code
                }
                //石化															--------------			结束
                //备注
                var remark = et_remark!!.text.toString()
                requestShihua.remark = remark

                // Each row needs a customer, a batch and a positive usage. The clientOutItemId
                // values go into a set, so fewer set entries than rows means a duplicate: ids A,
                // B, A give 2 entries for 3 rows.
                if(havePalletDetail) {
                    //非空校验 非空字段
                    val set = HashSet<String>()
                    defaultList.forEachIndexed { index, model ->
                        if (model.customerCompanyId.isNullOrEmpty()) {
                            showMessage("请选择来源客户！")
                            return
                        }
                        if (model.orderCode.isNullOrEmpty()) {
                            showMessage("请选择来源单号！")
                            return
                        }
                        if (model.useCount.parseInt() <= 0) {
                            showMessage("使用库存需大于0！")
                            return
                        }
                        set.add(model.clientOutItemId!!)
                    }
                    if (defaultList.size != set.size) {
                        showMessage("来源明细有重复，请仔细检查！")
                        return
                    }
                    var useCount = 0
                    defaultList.forEach {
                        useCount += it.useCount.parseInt()
                    }
                    //如果是石化 flag = 1 最大值是10000
                    if (isShiHuaTakeReturn && "1"==flag) {
                        et_total.setModule(0, "10000".toDouble()) {}
                    }
                    if (isShiHuaTakeReturn && "1"==flag) {
                        if (useCount > et_total!!.text.toString().parseInt()) {
                            showMessage("来源明细的使用库存数量需小于等于归还数量")
                            return
                        }
                    } else {
                        if (useCount != et_total!!.text.toString().parseInt()) {
                            showMessage("来源明细的使用库存数量与归还数量不一致，请调整")
                            return
                        }
                    }
                }
                // The extended path sends the filled requestShihua with the inventory's ids and
                // the current rows. The plain path passes the customer stock id, count, time, "2",
                // the rows and the remark.
                requestShihua.stockPeriodType = stockPeriodType
                if (isShiHuaTakeReturn) {
                    requestShihua.customerAddressId = mInventoryModel.shipmentsAddressId.toString()
                    requestShihua.customerCompanyId = mInventoryModel.shipmentsCompanyId.toString()
                    requestShihua.productCategoryId = mInventoryModel.productCategoryId.toString()
                    requestShihua.stockItemList = defaultList
                    mPresenter.takeReturnShihua(requestShihua)
                } else {
                    mPresenter.takeReturn(mInventoryModel.customerStockId,count,curTime,"2",defaultList,remark)
                }
            }
        }

    }



}
