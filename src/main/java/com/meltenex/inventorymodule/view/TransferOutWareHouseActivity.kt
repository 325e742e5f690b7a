/*
 * Records a stock transfer out for one inventory item. The user picks a receiving address and
 * types a package count, and may split that count across source customer and order rows before
 * confirming. Closing the keyboard after the count changes asks the presenter for source rows.
 * getOrderStockItemSuccess then fills defaultList and useList and shows the detail panel. Rows
 * also come from the search screen result, the add button and the two popups. All of these edit
 * the same defaultList the RecyclerView adapter holds, so each change is followed by an adapter
 * notify. Confirm validates the inputs, then passes defaultList to the presenter's
 * transferStockOut.
 */
package com.meltenex.inventorymodule.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melvotra.android.AppInsight
import com.jakewharton.rxbinding2.view.RxView
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.OrderUseStockListPopupWindow
import com.meltenex.basemodule.dialog.SourceOrderCodePopupWindow
import com.meltenex.basemodule.launchcontract.SearchSourceRequestActivityLaunch
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.model.inventory_model.GetReceivingAddressByCompanyIdModel
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.TransferOutWareHouseContract
import com.meltenex.inventorymodule.dialog.DFReceiveGoodAddress
import com.meltenex.inventorymodule.model.InventoryDetialData
import com.meltenex.inventorymodule.presenter.TransferOutWareHousePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 调拨出库
 */
class TransferOutWareHouseActivity : BaseActivity<TransferOutWareHousePresenter>(),
    TransferOutWareHouseContract.View {

    /**
     * Registered in initEvent. The search icon click launches it with a request built from mModel
     * and the typed count, and its result appends new source rows to defaultList.
     */
    private var searchSourceRequestActivityLaunch: ActivityResultLauncher<SearchSourceListRequestModel>? =
        null
    /**
     * Item passed in by startActivity under the "model" key. A missing extra falls back to an
     * empty InventoryDetialData, so later reads see its defaults. Lazy, so the intent is read only
     * when the model is first used.
     */
    val mModel by lazy {
        intent?.getParcelableExtra<InventoryDetialData>("model") ?: InventoryDetialData()
    }
    /**
     * Set only while the last lookup returned a non-empty default list; confirm checks the source
     * rows only when this is true.
     */
    var havePalletDetail = false
    /**
     * Count text at the moment the last lookup answered; the keyboard listener compares it with
     * the current text to decide whether to request again.
     */
    var curCount = ""
    /**
     * Source rows shown in the list and sent on confirm. The adapter is built over this same list,
     * so it is changed in place and never reassigned.
     */
    var defaultList = arrayListOf<GetOrderUseStockItemResponseDto>()
    /**
     * Per-customer groups of usable stock rows from the last lookup; both popups filter these by
     * the row's customerCompanyId.
     */
    var useList = arrayListOf<CompanyOrderStockItemResponse>()
    var adapter: CommonAdapter<GetOrderUseStockItemResponseDto>? = null

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            elevation = 0f
            title = "调拨出库"
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_transfer_out_warehouse
    }

    companion object {

        /**
         * JvmStatic lets Java callers use TransferOutWareHouseActivity.startActivity without going
         * through Companion.
         */
        @JvmStatic
        fun startActivity(
            activity: AppCompatActivity,
            model: InventoryDetialData
        ) {
            //跳转并携带参数
            val intent = Intent(activity, TransferOutWareHouseActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("model", model)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Replaces the source rows with the server's default selection and records the current count
     * text in curCount. useList is refreshed only when defaultList comes back non-empty; otherwise
     * the panel is hidden and havePalletDetail cleared. For example, after typing 10 and closing
     * the keyboard, the reply sets curCount to "10".
     */
    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {
        curCount = findViewById<MaxEditTextView>(R.id.number_et).text.toString()
        defaultList.clear()
        if (!model.defaultList.isNullOrEmpty()) {
            defaultList.addAll(model.defaultList!!)
            useList.clear()
            if (!model.useList.isNullOrEmpty()) {
                useList.addAll(model.useList!!)
            }
            findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.VISIBLE
            havePalletDetail = true
        } else {
            findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.GONE
            havePalletDetail = false
        }
        adapter?.notifyDataSetChanged()
    }

    override fun initEvent() {
        super.initEvent()

        // Merges rows picked in the search screen. A returned row whose clientOutItemId already
        // appears in defaultList is dropped, so one source item is not listed twice. For example,
        // if defaultList holds ids A and B and the result holds B and C, only C is appended. Rows
        // in defaultList with an empty id take no part in this check.
        searchSourceRequestActivityLaunch = registerForActivityResult(SearchSourceRequestActivityLaunch){
            if (!it.isNullOrEmpty()) {
                val filterList = defaultList.filter {
                    !it.clientOutItemId.isNullOrEmpty()
                }.map { it.clientOutItemId }
                val list = it.filter { new ->
                    !filterList.contains(new.clientOutItemId)
                }
                defaultList.addAll(list)
                adapter?.notifyDataSetChanged()
            }
        }

        // The search request uses type "2" and sort "1" with the item's address and category, the
        // same values the keyboard listener passes to getOrderStockItem.
        addDisposable(
            RxView.clicks(findViewById<ImageView>(R.id.iv_search))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContext.hideSoftKeyboard()
                    val requestModel = SearchSourceListRequestModel()
                    requestModel.type = "2"
                    requestModel.customerAddressId = "${mModel.receiveAddressId}"
                    requestModel.productCategoryId = "${mModel.productCategoryId}"
                    requestModel.sort = "1"
                    requestModel.chemicalSaleOrderCode = ""
                    requestModel.stockInCode = ""
                    requestModel.count = findViewById<MaxEditTextView>(R.id.number_et).text.toString()
                    searchSourceRequestActivityLaunch!!.launch(requestModel)
                })

        // Opens the address chooser with the current address id. The callback stores the chosen
        // model, which confirm requires, and shows its name masked by StringUtils.getHideName when
        // visible is "2".
        addDisposable(
            RxView.clicks(findViewById<LinearLayout>(R.id.receive_address_ll))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val dialog = DFReceiveGoodAddress.newInstance(chooseReceivingAddressModel.id)
                    dialog.show(supportFragmentManager, "DFReceiveGoodAddress")
                    dialog.setCallback {
                        chooseReceivingAddressModel = it!!
                        if ("2" == it.visible) {
                            findViewById<TextView>(R.id.receive_address_tv).text =
                                StringUtils.getHideName(it.addressName, 1, 1)
                        } else {
                            findViewById<TextView>(R.id.receive_address_tv).text = it.addressName
                        }
                    }
                })

        // Adds one blank source row through addItemModel.
        addDisposable(
            RxView.clicks(findViewById<LinearLayout>(R.id.ll_add))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    addItemModel()
                })

        // Logs an analytics event, then checks in order: an address is chosen, the count is filled
        // and not above ableReturnCount. When source details are present it also checks each row's
        // customer, order and positive useCount, that row ids are distinct, and that the useCount
        // total equals the count. The first failed check shows a message and returns before the
        // presenter is called.
        addDisposable(
            RxView.clicks(findViewById<TextView>(R.id.tv_confirm))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val eventProperty: MutableMap<String, Any> = HashMap()
                    eventProperty["name"] = "确定调拨"
                    // 事件
                    AppInsight.addEvent("confirmAllotBtn", eventProperty)

                    if (chooseReceivingAddressModel.id.isNullOrEmpty()) {
                        ToastUtils.showToast("请先选择收货地！")
                        return@subscribe
                    }
                    var number =
                        findViewById<MaxEditTextView>(R.id.number_et).text.toString()
                    if (number.isEmpty()) {
                        ToastUtils.showToast("请先填写调拨包装物数量！")
                        return@subscribe
                    }
                    //当前库存可新发起回收数
                    val ableReturnCount = mModel.ableReturnCount.parseInt()
                    // Example: with ableReturnCount "5", a count of "6" is rejected and "5"
                    // passes.
                    if (number.toInt() > ableReturnCount) {
                        ToastUtils.showToast("调拨包装物数量不能大于当前库存可新发起回收数！")
                        return@subscribe
                    }

                    if (havePalletDetail) {
                        // Collects the row ids; a set smaller than defaultList means at least two
                        // rows share an id.
                        val clientOutItemIds = mutableSetOf<String>()
                        defaultList.forEach {
                            if (it.customerCompanyId.isNullOrEmpty()) {
                                showMessage("请选择来源客户！")
                                return@subscribe
                            }
                            if (it.orderCode.isNullOrEmpty()) {
                                showMessage("请选择来源单号！")
                                return@subscribe
                            }
                            if (it.useCount.parseInt() <= 0) {
                                showMessage("使用库存需大于0！")
                                return@subscribe
                            }
                            clientOutItemIds.add(it.clientOutItemId!!)
                        }
                        if (defaultList.size != clientOutItemIds.size) {
                            showMessage("来源明细有重复，请仔细检查！")
                            return@subscribe
                        }
                        // Example: rows with useCount 3 and 7 sum to 10, which passes only if the
                        // count field reads 10.
                        val sum = defaultList.sumOf { it.useCount.parseInt() }
                        if (sum != findViewById<MaxEditTextView>(R.id.number_et).text.toString()
                                .parseInt()
                        ) {
                            showMessage("来源明细的使用库存数量与调拨包装物数量不一致，请调整")
                            return@subscribe
                        }
                    }

                    // Sends the address id, the raw count text, the shown time, the trimmed
                    // delivery code and the current rows. defaultList is passed even when
                    // havePalletDetail is false.
                    mPresenter.transferStockOut(
                        "${mModel.downstreamCustomerStockId}",
                        "${chooseReceivingAddressModel.id}",
                        number,
                        findViewById<TextView>(R.id.time_tv).text.toString(),
                        findViewById<EditText>(R.id.et_deliveryCode).text.toString().trim(),
                        defaultList
                    )
                })

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Created first, because the listeners set up below call mPresenter.
        mPresenter = TransferOutWareHousePresenter(this)

        // Same masking rule as in the address chooser callback.
        if ("2" == mModel.visible) {
            findViewById<TextView>(R.id.delivery_address_tv).text =
                StringUtils.getHideName(mModel.receiveAddressName, 1, 1)
        } else {
            findViewById<TextView>(R.id.delivery_address_tv).text = mModel.receiveAddressName
        }

        // Limits the count to 0 through Int.MAX_VALUE with a no-op change callback; the source
        // refresh is driven by the keyboard closing instead.
        findViewById<MaxEditTextView>(R.id.number_et).setModule(
            0,
            Int.MAX_VALUE
        ) { }

        // Each focus gain adds a new layout listener, which removes itself once the keyboard is
        // seen closing.
        findViewById<MaxEditTextView>(R.id.number_et).onFocusChangeListener = MaxEditTextView.FocusChangeListenerCallback { v, hasFocus ->
            if (hasFocus) {
                addKeyboardLayoutListener()
            }
        }

        // The time defaults to DateUtil.getFullDate_() and is sent unchanged on confirm.
        findViewById<TextView>(R.id.time_tv).text = DateUtil.getFullDate_()

        // Binds over defaultList itself, so changes made elsewhere appear after a notify call.
        adapter = object :
            CommonAdapter<GetOrderUseStockItemResponseDto>(
                mContext,
                R.layout.tray_source_item,
                defaultList
            ) {

            // Optional detail lines are hidden when their field is empty. The content block shows
            // only once a customer is set, and the use count only once an order code is set, so a
            // row is filled customer first, then order, then count.
            override fun convert(
                holder: CustomViewHolder,
                model: GetOrderUseStockItemResponseDto,
                position: Int
            ) {
                val llSource = holder.getView<LinearLayout>(R.id.ll_source)
                holder.getView<TextView>(R.id.tv_customerCompany).text =
                    model.customerCompany
                val llOrderCode = holder.getView<LinearLayout>(R.id.ll_orderCode)
                holder.getView<TextView>(R.id.tv_orderCode).text =
                    model.orderCode
                holder.getView<MaxEditTextView>(R.id.et_useCount).setText(model.useCount)
                val llChemicalCode = holder.getView<LinearLayout>(R.id.ll_chemicalCode)
                llChemicalCode.visibility =
                    if (model.chemicalCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.tv_chemicalCode).text =
                    model.chemicalCode
                val llDeliveryCode = holder.getView<LinearLayout>(R.id.ll_deliveryCode)
                llDeliveryCode.visibility =
                    if (model.deliveryCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.tv_deliveryCode).text =
                    model.deliveryCode
                val llInStockCount = holder.getView<LinearLayout>(R.id.ll_inStockCount)
                llInStockCount.visibility =
                    if (model.inStockCount.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.tv_inStockCount).text =
                    model.inStockCount
                val llUpOrderCode = holder.getView<LinearLayout>(R.id.ll_upOrderCode)
                llUpOrderCode.visibility =
                    if (model.upOrderCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.tv_upOrderCode).text =
                    model.upOrderCode

                val llContent = holder.getView<LinearLayout>(R.id.ll_content)
                val llUseCount = holder.getView<LinearLayout>(R.id.ll_useCount)

                llContent.visibility =
                    if (model.customerCompanyId.isNullOrEmpty()) View.GONE else View.VISIBLE
                llUseCount.visibility =
                    if (model.orderCode.isNullOrEmpty()) View.GONE else View.VISIBLE

                // Caps this row's use count at the row's in-stock count.
                val inStockCount = model.inStockCount.parseDouble()

                // The change callback writes into defaultList at the holder's current position
                // rather than the bound position, so edits reach the right row after insertions or
                // removals.
                holder.getView<MaxEditTextView>(R.id.et_useCount)
                    .setModule(0, inStockCount) {
                        defaultList[holder.bindingAdapterPosition].useCount = it
                    }

                // Opens the customer chooser for the row at the holder's current position.
                addDisposable(
                    RxView.clicks(llSource)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showOrderUseStockListPopupWindow(holder.bindingAdapterPosition)
                        })

                // Opens the order code chooser for the row at the holder's current position.
                addDisposable(
                    RxView.clicks(llOrderCode)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showSourceOrderCodePopupWindow(holder.bindingAdapterPosition)
                        })

                addDisposable(
                    RxView.clicks(holder.getView<LinearLayout>(R.id.ll_delete))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Removes the row by object, then notifies removal at the holder's
                            // position and redraws the first remaining row.
                            defaultList.remove(model)
                            adapter?.notifyItemRemoved(holder.bindingAdapterPosition)
                            if (defaultList.size > 0) {
                                adapter?.notifyItemChanged(0)
                            }
                        })
            }
        }
        findViewById<RecyclerView>(R.id.rv_source).adapter = adapter

    }

    /**
     * Detects the keyboard from decor view layouts by comparing the visible frame bottom with the
     * view height. Only height changes are handled, and the -1 start makes the first layout count
     * as a change. Example: height 2000 and frame bottom 1200 gives 800, above 300 (15%), so the
     * keyboard is treated as open. A bottom of 1950 gives 50, treated as closed.
     */
    private fun addKeyboardLayoutListener() {
        var activity = this
        var view = window?.decorView
        val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                private var mPreviousKeyboardHeight = -1
                override fun onGlobalLayout() {
                    val r = Rect()
                    view!!.getWindowVisibleDisplayFrame(r)
                    val screenHeight = view!!.height
                    val keyboardHeight = screenHeight - r.bottom
                    if (keyboardHeight != mPreviousKeyboardHeight) {
                        if (keyboardHeight > screenHeight * 0.15) {
                            Log.d("dd", "键盘打开")
                        } else {
                            Log.d("dd", "键盘关闭")
                            val ntCount =
                                activity.findViewById<MaxEditTextView>(R.id.number_et).text.toString()
                            // Requests new sources only if the count changed since the last reply,
                            // so closing the keyboard with the same count does nothing.
                            if (activity.curCount.parseInt() != ntCount.parseInt()) {
                                if (ntCount.isNotEmpty()) {
                                    // Asks for source rows with the same type, address, category
                                    // and sort as the search request, using the typed count.
                                    mPresenter.getOrderStockItem(
                                        "2",
                                        "${mModel.receiveAddressId}",
                                        "${mModel.productCategoryId}",
                                        ntCount,
                                        "1"
                                    )
                                } else {
                                    // An emptied count clears the source choices and hides the
                                    // detail panel without a request. The recorded count is reset
                                    // so the next non-empty count reloads.
                                    activity.curCount = ""
                                    activity.defaultList.clear()
                                    activity.havePalletDetail = false
                                    activity.useList.clear()
                                    activity.adapter?.notifyDataSetChanged()
                                    activity.findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility =
                                        View.GONE
                                }
                            }
                            // Removed after the first close, so each focus session starts at most
                            // one lookup. Clearing focus lets the next tap fire the focus change
                            // again and add a new listener.
                            view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            activity.findViewById<MaxEditTextView>(R.id.number_et).clearFocus()
                        }
                        mPreviousKeyboardHeight = keyboardHeight
                    }
                }
            }

        view?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * The new row goes to index 0, which shifts every position, so the whole list is redrawn.
     */
    private fun addItemModel() {
        val model = GetOrderUseStockItemResponseDto()
        defaultList.add(0, model)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Chosen receiving address; its id stays empty until the user picks one, and confirm blocks on
     * that.
     */
    private var chooseReceivingAddressModel = GetReceivingAddressByCompanyIdModel()

    /**
     * Both popups are created each time they are shown, and their callbacks dismiss them through
     * these fields.
     */
    private lateinit var sourceOrderCodePopupWindow: SourceOrderCodePopupWindow
    private lateinit var orderCodePopupWindow: OrderUseStockListPopupWindow

    /**
     * Lists every group in useList, preselecting the group of the row's current customer or an
     * empty model. If the chosen group has exactly one stock row and it is already this row, the
     * popup just closes. Otherwise group rows already used in defaultList are removed. If exactly
     * one is left, it replaces the row. Else the row is reset to a blank one carrying only the
     * customer id and name, so an order code must be picked next. Example: group rows A and B,
     * with A used elsewhere, makes the row B.
     */
    private fun showOrderUseStockListPopupWindow(position: Int) {
        val list = useList.filter {
            it.companyId == defaultList[position].customerCompanyId
        }
        val defaultChoose = if (list.isNotEmpty()) list[0] else CompanyOrderStockItemResponse()

        orderCodePopupWindow = OrderUseStockListPopupWindow.create(
            mContext,
            useList,
            defaultChoose,
            "选择来源客户",
            object : OrderUseStockListPopupWindow.OnSelectListener {

                override fun onConfirm(curChoose: CompanyOrderStockItemResponse) {
                    if (!curChoose.stockItemList.isNullOrEmpty() && curChoose.stockItemList!!.size == 1) {
                        if (curChoose.stockItemList!![0].clientOutItemId == defaultList[position].clientOutItemId) {
                            orderCodePopupWindow.dismiss()
                            return
                        }
                    }

                    val filterList = defaultList.filter {
                        !it.clientOutItemId.isNullOrEmpty()
                    }.map { it.clientOutItemId }
                    val savedOutStockList = curChoose.stockItemList.orEmpty().filter { new ->
                        !filterList.contains(new.clientOutItemId)
                    }.toMutableList()

                    if (!savedOutStockList.isNullOrEmpty() && savedOutStockList.size == 1) {
                        defaultList[position] = savedOutStockList[0]
                    } else {
                        defaultList[position] = GetOrderUseStockItemResponseDto()
                        defaultList[position].customerCompanyId = curChoose.companyId
                        defaultList[position].customerCompany = curChoose.companyName
                    }
                    adapter?.notifyItemChanged(position)
                    orderCodePopupWindow.dismiss()
                }
            }
        )
            .setDimView(mContext.rootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply()

        orderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Offers the stock rows of the row's customer group, minus any whose id already appears in
     * defaultList, including this row's own id. The first remaining row with the row's current
     * order code is preselected, or an empty model if none matches. The picked row replaces the
     * row at this position.
     */
    private fun showSourceOrderCodePopupWindow(position: Int) {
        val list = useList.filter {
            it.companyId == defaultList[position].customerCompanyId
        }
        var stockItemList = mutableListOf<GetOrderUseStockItemResponseDto>()
        if (!list.isNullOrEmpty()) {
            stockItemList = list[0].stockItemList.orEmpty().toMutableList()
        }

        val filterList = defaultList.filter {
            !it.clientOutItemId.isNullOrEmpty()
        }.map { it.clientOutItemId }
        stockItemList = stockItemList.filter { new ->
            !filterList.contains(new.clientOutItemId)
        }.toMutableList()

        val curList = stockItemList.filter {
            it.orderCode == defaultList[position].orderCode
        }.toMutableList()

        val defaultChoose = if (curList.isNotEmpty()) curList[0] else GetOrderUseStockItemResponseDto()

        sourceOrderCodePopupWindow = SourceOrderCodePopupWindow.create(
            mContext,
            stockItemList,
            defaultChoose,
            "选择来源单号") {
            this@TransferOutWareHouseActivity.defaultList[position] = it
            adapter?.notifyItemChanged(position)
            sourceOrderCodePopupWindow.dismiss()
        }
            .setDimView(mContext.rootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply()

        sourceOrderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
