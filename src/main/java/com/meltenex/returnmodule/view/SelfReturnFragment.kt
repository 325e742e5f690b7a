/*
 * Drives a self-return form for one inventory record: the return count, an optional stock period,
 * warehouse, date, vehicle and driver details, and a list of source rows that split the count
 * across source orders. initView reads the InventoryModel from the arguments, limits and prefills
 * et_total, decides isShiHuaTakeReturn, builds the adapter over defaultList, creates the presenter
 * and asks it for warehouses and stock items. The presenter answers through getWarehouseList and
 * getOrderStockItemSuccess, which refill warehouses, defaultList and useList. Rows are then edited
 * through two popups fed from useList, added blank or from a search screen, and finally checked
 * and sent by selfReturn. Changing the count (detected when the keyboard closes) or the stock
 * period requests stock items again.
 */
package com.meltenex.returnmodule.view

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.dialog.OrderUseStockListPopupWindow
import com.meltenex.basemodule.dialog.SourceOrderCodePopupWindow
import com.meltenex.basemodule.launchcontract.SearchSourceRequestActivityLaunch
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.InventoryModel
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.DateUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.widget.customkeyboardview.CustomKeyboardHelp
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum
import com.meltenex.resmodule.widget.DatePickerPopupWindow
import com.meltenex.returnmodule.R
import com.meltenex.returnmodule.constants.ReturnConstants
import com.meltenex.returnmodule.contract.ReturnRecoverySelfContract
import com.meltenex.returnmodule.model.WarehouseModel
import com.meltenex.returnmodule.presenter.ReturnRecoverySelfPresenter
import com.meltenex.returnmodule.widget.WarehousePopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SelfReturnFragment : BaseFragment<ReturnRecoverySelfPresenter>(), View.OnClickListener, ReturnRecoverySelfContract.View {

    private var mCustomKeyboard: CustomKeyboardHelp? = null
    private var mKeyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object {
        /**
         * Creates the fragment with the inventory record stored under "inventoryModel" in its
         * arguments, which is the key mInventoryModel reads back.
         */
        @JvmStatic
        fun getInstance(inventoryModel: InventoryModel): SelfReturnFragment {
            val fragment = SelfReturnFragment()
            val bundle = Bundle()
            bundle.putParcelable("inventoryModel", inventoryModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to an empty InventoryModel when there are no arguments or no parcelable under the
     * key, so later reads of its fields never start from a null model.
     */
    private val mInventoryModel by lazy {
        if (arguments == null) InventoryModel() else arguments!!.getParcelable<InventoryModel>("inventoryModel") ?: InventoryModel()
    }

    /**
     * Filled by the getWarehouseList callback and indexed by the warehouse popup; warehouseId
     * stays null until the user picks an entry, and selfReturn refuses to submit while it is
     * empty.
     */
    private val warehouses = mutableListOf<WarehouseModel>()
    private var warehouseId: String? = null

    private var adapter: CommonAdapter<GetOrderUseStockItemResponseDto>? = null
    /**
     * Text of et_total at the time of the last successful stock-item response; the keyboard
     * listener compares it with the current input to decide whether to fetch again.
     */
    var curCount: String = ""
    /**
     * Rows shown by the adapter, which is built on this same list object, so it is always changed
     * in place (clear, addAll, set, remove) and then the adapter is notified; assigning a new list
     * would leave the adapter showing the old one.
     */
    var defaultList = arrayListOf<GetOrderUseStockItemResponseDto>()
    /**
     * Candidate stock items grouped by company from the last response; both row popups draw their
     * options from it, matching a row by customerCompanyId against companyId.
     */
    var useList = arrayListOf<CompanyOrderStockItemResponse>()

    private lateinit var orderCodePopupWindow: OrderUseStockListPopupWindow
    private lateinit var sourceOrderCodePopupWindow: SourceOrderCodePopupWindow


    /**
     * 是否有分仓明细
     */
    var havePalletDetail: Boolean = false

    //项目标签含"1"且产品类别为"1"时走特殊归还逻辑
    var isShiHuaTakeReturn: Boolean = false
    /**
     * "1" when rb_before is chosen, "2" for rb_after and empty when neither is; it is only passed
     * to the presenter when isShiHuaTakeReturn is true, otherwise an empty string is sent.
     */
    var stockPeriodType: String = ""

    /**
     * Watches layouts to notice the soft keyboard closing, and on that edge fetches stock items
     * again if the return count changed; called on each focus gain of et_total.
     */
    private fun addKeyboardLayoutListener() {
        val activity = activity
        val rootView = activity?.window?.decorView
        // Keeps at most one listener registered; mKeyboardLayoutListener is reset to null once the
        // keyboard closes or the view is destroyed.
        if (mKeyboardLayoutListener != null) return
        view?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Starts at -1 so the first layout callback always differs from the previous height
            // and is evaluated.
            private var mPreviousKeyboardHeight = -1
            override fun onGlobalLayout() {
                val rect = Rect()
                rootView!!.getWindowVisibleDisplayFrame(rect)
                val rootViewHeight = rootView.height
                val visibleHeight = rect.bottom
                // Keyboard height is the decor view height minus the bottom of the visible frame,
                // e.g. a 2000 px root with a visible bottom of 1300 gives 700.
                val curKeyboardHeight = rootViewHeight - visibleHeight
                if (curKeyboardHeight != mPreviousKeyboardHeight) {
                    // More than 15% of the root height counts as open: with a 2000 px root the
                    // threshold is 300, so 700 is open and 0 is closed.
                    if (curKeyboardHeight > rootViewHeight * 0.15) {
                        Log.d("dd", "键盘打开")
                    } else {
                        Log.d("dd", "键盘关闭")
                        //键盘收起后归还数量有变化时重新获取库存明细
                        val curInput = requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
                        // Fetches again only when a previous response set a non-zero curCount and
                        // the new input differs from it; e.g. curCount "10" and input "6" requests
                        // stock items for 6, while input "10" does nothing.
                        if (curCount.parseInt() != 0 && curCount.parseInt() != curInput.parseInt()) {
                            if (curInput.isNotEmpty()) {
                                if (isShiHuaTakeReturn) {
                                    // For the special return path the request is held back until a
                                    // stock period has been chosen.
                                    if (stockPeriodType.isNotEmpty()) {
                                        mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7"
                                            , "${mInventoryModel.shipmentsAddressId}"
                                            , "${mInventoryModel.productCategoryId}", curInput, "1", if (isShiHuaTakeReturn) stockPeriodType else "")
                                    }
                                } else {
                                    mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7"
                                        , "${mInventoryModel.shipmentsAddressId}"
                                        , "${mInventoryModel.productCategoryId}", curInput, "1", if (isShiHuaTakeReturn) stockPeriodType else "")
                                }
                            } else {
                                // An emptied count clears the popup options in useList and hides
                                // the detail section; the rows in defaultList stay as they are
                                // until the next successful response.
                                useList.clear()
                                adapter?.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.GONE
                            }
                        }
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Clearing the field and its focus lets the next focus gain on et_total
                        // register a fresh listener through addKeyboardLayoutListener.
                        mKeyboardLayoutListener = null
                        requireView().findViewById<MaxEditTextView>(R.id.et_total).clearFocus()
                    }
                    mPreviousKeyboardHeight = curKeyboardHeight
                }
            }
        }.also { mKeyboardLayoutListener = it })
    }

    /**
     * Creates the custom keyboard helper once, bound to et_vehicle and hosted in views of the
     * ReturnRecoveryActivity the fragment must be attached to; later calls only switch the key
     * layout. Returns without doing anything while the fragment has no context or activity.
     */
    private fun setCustomKeyboardView(kte: KeyboardTypeEnum) {
        if (mCustomKeyboard == null) {
            if (context == null || activity == null) return

            mCustomKeyboard = CustomKeyboardHelp(requireContext(),
                R.layout.keyboardview_car_number_layout,
                R.id.keyboard_view,
                (activity as ReturnRecoveryActivity).findViewById(R.id.keyboard_parent_view),
                (activity as ReturnRecoveryActivity).findViewById(R.id.other_view))
            mCustomKeyboard!!.setMKeyboardIsPreviewEnabled(true)
            mCustomKeyboard!!.bind(requireView().findViewById(R.id.et_vehicle))
        }
        mCustomKeyboard!!.setMKeyboardTypeEnum(kte)
    }

    override fun getLayoutId(): Int {
        return R.layout.returnmodule_fragment_self_return
    }

    override fun initView(view: View) {
        if (arguments != null) {
            // A non-negative ableReturnCount becomes the upper limit of et_total and its starting
            // text, e.g. "30" limits input to 0..30 and prefills 30; a negative value leaves the
            // field without a practical upper limit and empty.
            val ableCount = mInventoryModel.ableReturnCount.parseInt()
            if (ableCount >= 0) {
                requireView().findViewById<MaxEditTextView>(R.id.et_total).setModule(0, ableCount) {
                }

                requireView().findViewById<MaxEditTextView>(R.id.et_total).setText(mInventoryModel.ableReturnCount)
            } else {
                requireView().findViewById<MaxEditTextView>(R.id.et_total).setModule(0, Int.MAX_VALUE.toDouble()) {
                }
            }

            // Each focus gain registers the keyboard-close listener that refetches stock items
            // when the count was edited.
            requireView().findViewById<MaxEditTextView>(R.id.et_total).onFocusChangeListener = MaxEditTextView.FocusChangeListenerCallback { _, hasFocus ->
                if (hasFocus) {
                    addKeyboardLayoutListener()
                }
            }

            val stockBeforeCount = mInventoryModel.stockBeforeCount.parseDouble()
            val stockAfterCount = mInventoryModel.stockAfterCount.parseDouble()

            // Locks the period radio buttons when only one kind of stock exists, e.g. before 0 and
            // after 12 forces rb_after and sets stockPeriodType to "2"; when both or neither are
            // positive nothing is forced and the type stays empty until the user picks.
            if ((stockBeforeCount <= 0.0) && (stockAfterCount > 0.0)) {
                //无前期库存时只能选择后期库存
                requireView().findViewById<RadioButton>(R.id.rb_before).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rb_before).isClickable = false
                requireView().findViewById<RadioButton>(R.id.rb_after).isChecked = true
                stockPeriodType = "2"
            }
            if ((stockBeforeCount > 0.0) && (stockAfterCount <= 0.0)) {
                //无后期库存时只能选择前期库存
                requireView().findViewById<RadioButton>(R.id.rb_after).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rb_after).isClickable = false
                requireView().findViewById<RadioButton>(R.id.rb_before).isChecked = true
                stockPeriodType = "1"
            }
        }
        // Starts the vehicle keyboard on the province key layout.
        setCustomKeyboardView(KeyboardTypeEnum.CAR_NUMBER_PROVINCE)

        requireView().findViewById<TextView>(R.id.tv_warehouse).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener(this)

        // Besides setting isShiHuaTakeReturn, this shows the stock period selector only for that
        // path; a null or empty label list always hides it.
        if (mInventoryModel.projectLabelList != null && mInventoryModel.projectLabelList.isNotEmpty()) {
            if (mInventoryModel.projectLabelList.contains("1") && "1" == mInventoryModel.productCategoryId) {
                isShiHuaTakeReturn = true
                requireView().findViewById<LinearLayout>(R.id.ll_stockPeriodType).visibility = View.VISIBLE
            } else {
                isShiHuaTakeReturn = false
                requireView().findViewById<LinearLayout>(R.id.ll_stockPeriodType).visibility = View.GONE
            }
        } else {
            isShiHuaTakeReturn = false
            requireView().findViewById<LinearLayout>(R.id.ll_stockPeriodType).visibility = View.GONE
        }

        
        
        // Binds each source row from its model, hiding optional fields whose values are empty and
        // wiring the source, order code and delete clicks to the row's current position.
        adapter = object : CommonAdapter<GetOrderUseStockItemResponseDto>(mContext, R.layout.tray_source_item, defaultList) {
            override fun convert(
                holder: CustomViewHolder,
                model: GetOrderUseStockItemResponseDto,
                position: Int
            ) {
                val llSource = holder.getView(R.id.ll_source) as LinearLayout
                val tvCustomerCompany = holder.getView(R.id.tv_customerCompany) as TextView
                tvCustomerCompany.text = model.customerCompany

                val llOrderCode = holder.getView(R.id.ll_orderCode) as LinearLayout
                val tvOrderCode = holder.getView(R.id.tv_orderCode) as TextView
                tvOrderCode.text = model.orderCode

                val etUseCount = holder.getView(R.id.et_useCount) as MaxEditTextView
                etUseCount.setText(model.useCount)

                val llChemicalCode = holder.getView(R.id.ll_chemicalCode) as LinearLayout
                val tvChemicalCode = holder.getView(R.id.tv_chemicalCode) as TextView
                tvChemicalCode.text = model.chemicalCode
                if (!model.chemicalCode.isNullOrEmpty()) {
                    llChemicalCode.visibility = View.VISIBLE
                } else {
                    llChemicalCode.visibility = View.GONE
                }

                val ll_deliveryCode = holder.getView(R.id.ll_deliveryCode) as LinearLayout
                val tvDeliveryCode = holder.getView(R.id.tv_deliveryCode) as TextView
                tvDeliveryCode.text = model.deliveryCode
                if (!model.deliveryCode.isNullOrEmpty()) {
                    ll_deliveryCode.visibility = View.VISIBLE
                } else {
                    ll_deliveryCode.visibility = View.GONE
                }

                val llInStockCount = holder.getView(R.id.ll_inStockCount) as LinearLayout
                val tvInStockCount = holder.getView(R.id.tv_inStockCount) as TextView
                tvInStockCount.text = model.inStockCount
                if (!model.inStockCount.isNullOrEmpty()) {
                    llInStockCount.visibility = View.VISIBLE
                } else {
                    llInStockCount.visibility = View.GONE
                }

                val llUpOrderCode = holder.getView(R.id.ll_upOrderCode) as LinearLayout
                val tvUpOrderCode = holder.getView(R.id.tv_upOrderCode) as TextView
                tvUpOrderCode.text = model.upOrderCode
                if (!model.upOrderCode.isNullOrEmpty()) {
                    llUpOrderCode.visibility = View.VISIBLE
                } else {
                    llUpOrderCode.visibility = View.GONE
                }

                val llContent = holder.getView(R.id.ll_content) as LinearLayout
                val ll_useCount = holder.getView(R.id.ll_useCount) as LinearLayout
                // The detail block appears only after a customer company is set and the use-count
                // row only after an order code is set, so a blank row from addItemModel shows just
                // the source selector.
                if (!model.customerCompanyId.isNullOrEmpty()) {
                    llContent.visibility = View.VISIBLE
                } else {
                    llContent.visibility = View.GONE
                }
                if (!model.orderCode.isNullOrEmpty()) {
                    ll_useCount.visibility = View.VISIBLE
                } else {
                    ll_useCount.visibility = View.GONE
                }

                // Limits the row's use count to its inStockCount and writes each value the
                // callback delivers back into defaultList at the row's current position, which is
                // where selfReturn later reads it.
                etUseCount.setModule(0, model.inStockCount.parseDouble()) { value ->
                    defaultList[holder.bindingAdapterPosition].useCount = value
                }

                // Every click stream is throttled to one event per second and registered with
                // addDisposable; the position is read when the click arrives, so it follows rows
                // that moved after binding.
                addDisposable(llSource.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    showOrderUseStockListPopupWindow(holder.bindingAdapterPosition)
                })
                addDisposable(llOrderCode.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    showSourceOrderCodePopupWindow(holder.bindingAdapterPosition)
                })
                // Removes the row by its model object, notifies the removal at the holder's
                // position and, when rows remain, rebinds the first row.
                addDisposable((holder.getView(R.id.ll_delete) as LinearLayout).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    defaultList.remove(model)
                    adapter?.notifyItemRemoved(holder.bindingAdapterPosition)
                    if (defaultList.size > 0){
                        adapter?.notifyItemChanged(0)
                    }
                })
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_source).adapter = adapter
        // The presenter is created here, so every request in this fragment must come after
        // initView has run.
        mPresenter = ReturnRecoverySelfPresenter(this)
        mPresenter.getWarehouseList()


        // Initial fetch with the prefilled count; on the special path it only happens when the
        // locking above already chose a period, e.g. before 5 and after 0 sets "1" and fetches
        // immediately.
        if (isShiHuaTakeReturn) {
            if (stockPeriodType.isNotEmpty()) {
                mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7", "${mInventoryModel.shipmentsAddressId}", "${mInventoryModel.productCategoryId}",
                    requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1", if (isShiHuaTakeReturn) stockPeriodType else "")
            }
        } else {
            mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7", "${mInventoryModel.shipmentsAddressId}", "${mInventoryModel.productCategoryId}",
                requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1", if (isShiHuaTakeReturn) stockPeriodType else "")
        }

        // Attached after the programmatic isChecked calls above, so those do not trigger it; each
        // user change sets the period and requests stock items for the current count.
        requireView().findViewById<RadioGroup>(R.id.rg_beforeORafter).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_before -> {
                    stockPeriodType = "1"
                    mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7", "${mInventoryModel.shipmentsAddressId}", "${mInventoryModel.productCategoryId}",
                        requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1", if (isShiHuaTakeReturn) stockPeriodType else "")
                }
                R.id.rb_after -> {
                    stockPeriodType = "2"
                    mPresenter.getOrderStockItem(if (isShiHuaTakeReturn) "4" else "7", "${mInventoryModel.shipmentsAddressId}", "${mInventoryModel.productCategoryId}",
                        requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1", if (isShiHuaTakeReturn) stockPeriodType else "")
                }
                else -> {
                    // Leaves the period empty without fetching, which selfReturn then rejects on
                    // the special path.
                    stockPeriodType = ""
                }
            }
            // 在这里进行处理，根据选中的RadioButton的id来触发相应的逻辑
        }
    }

    /**
     * Shows the companies in useList with the row's current company preselected, or an empty item
     * when none matches; confirming replaces the row according to what is still available.
     */
    private fun showOrderUseStockListPopupWindow(position: Int) {
        val companyList = useList.filter { it.companyId == defaultList[position].customerCompanyId }
        val curChoose = if (companyList.isNotEmpty()) companyList[0] else CompanyOrderStockItemResponse()

        orderCodePopupWindow = OrderUseStockListPopupWindow.create(mContext, useList, curChoose, "选择来源客户", object : OrderUseStockListPopupWindow.OnSelectListener {
            override fun onConfirm(curChoose: CompanyOrderStockItemResponse) {
                var curStockItem = curChoose.stockItemList.orEmpty()
                // A company holding exactly one item that is already this row's item needs no
                // change, so the popup just closes.
                if (curStockItem.size == 1 && curStockItem[0].clientOutItemId == defaultList[position].clientOutItemId) {//不用切换
                    orderCodePopupWindow.dismiss()
                    return;
                }

                // Items already used by any row, this one included, are excluded by
                // clientOutItemId so the same source is not picked twice.
                var tmp = defaultList.filter {!it.clientOutItemId.isNullOrEmpty()}
                var ids = tmp.map {it.clientOutItemId}
                var existStockItem: MutableList<GetOrderUseStockItemResponseDto> = curStockItem.filter { !ids.contains(it.clientOutItemId) }.toMutableList()

                // Exactly one remaining item is assigned directly; otherwise the row becomes blank
                // except for the company id and name, e.g. three items with one used elsewhere
                // leave two and the user must choose the order code next.
                if (existStockItem.size == 1) {
                    defaultList[position] = existStockItem.get(0)
                } else {
                    var value = GetOrderUseStockItemResponseDto()
                    value.customerCompanyId = curChoose.companyId
                    value.customerCompany = curChoose.companyName
                    defaultList[position] = value
                }

                adapter?.notifyItemChanged(position)
                orderCodePopupWindow.dismiss()
            }
        }).setDimView(mContext.rootView).setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true).setDimValue(0.5f).setBackgroundDimEnable(true).apply()
        orderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Offers the chosen company's stock items that no row uses yet and preselects one with the
     * row's order code.
     */
    private fun showSourceOrderCodePopupWindow(position: Int) {
        var curSourceCodeList: MutableList<GetOrderUseStockItemResponseDto> = ArrayList();

        var curChoose = useList.filter { it.companyId == defaultList[position].customerCompanyId }
        if (curChoose.isNotEmpty()) {
            curSourceCodeList = curChoose[0].stockItemList.orEmpty().toMutableList();
        }

        var tmp = defaultList.filter {!it.clientOutItemId.isNullOrEmpty()}
        var ids = tmp.map {it.clientOutItemId}
        // Because the used ids include this row's own clientOutItemId, the row's current item is
        // not offered; the preselection can only match another free item sharing the order code,
        // otherwise an empty dto is passed.
        var existStockItem: MutableList<GetOrderUseStockItemResponseDto> = curSourceCodeList.filter { !ids.contains(it.clientOutItemId) }.toMutableList()

        var tmp2 = existStockItem.filter {it.orderCode == defaultList[position].orderCode}
        var curValue: GetOrderUseStockItemResponseDto? = null
        if (tmp2.isNotEmpty()) {
            curValue = tmp2.get(0)
        } else {
            curValue = GetOrderUseStockItemResponseDto()
        }

        sourceOrderCodePopupWindow =
            SourceOrderCodePopupWindow.create(mContext, existStockItem, curValue, "选择来源单号") { p0 ->
                defaultList[position] = p0
                adapter?.notifyItemChanged(position)
                sourceOrderCodePopupWindow.dismiss()
            }.setDimView(mContext.rootView).setNeedReMeasureWH(true)
                .setFocusAndOutsideEnable(true).setDimValue(0.5f).setBackgroundDimEnable(true)
                .apply()
        sourceOrderCodePopupWindow.showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()

        // Search results are appended after dropping those whose clientOutItemId already appears
        // in a row, e.g. three results with one already listed add two rows.
        searchSourceRequestActivityLaunch = registerForActivityResult(SearchSourceRequestActivityLaunch) { result ->
            if (result != null && result.isNotEmpty()) {
                var tmp = defaultList.filter {!it.clientOutItemId.isNullOrEmpty()}
                var ids = tmp.map {it.clientOutItemId}
                var filterResult = result.filter { !ids.contains(it.clientOutItemId) }.toList()

                defaultList.addAll(filterResult)
                adapter?.notifyDataSetChanged()
            }
        }

        // Builds the search request from the same address and category as the stock fetch, with
        // type "7", sort "1", empty order and stock-in codes and the current count.
        addDisposable(requireView().findViewById<ImageView>(R.id.iv_search).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mContext.hideSoftKeyboard()
            var tmp = SearchSourceListRequestModel()
            tmp.type = "7"
            tmp.customerAddressId = "${mInventoryModel.shipmentsAddressId}"
            tmp.productCategoryId = "${mInventoryModel.productCategoryId}"
            tmp.sort = "1"
            tmp.chemicalSaleOrderCode = ""
            tmp.stockInCode = ""
            tmp.count = requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
            searchSourceRequestActivityLaunch!!.launch(tmp)
        })

        addDisposable(requireView().findViewById<LinearLayout>(R.id.ll_add).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mContext.hideSoftKeyboard()
            addItemModel()
        })


        addDisposable(requireView().findViewById<TextView>(R.id.tv_confirm).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            selfReturn()
        })

    }

    /**
     * Inserts a blank row at the top and refreshes the whole list, since every row's position
     * shifts by one.
     */
    private fun addItemModel() {
        var tmpValue = GetOrderUseStockItemResponseDto()
        defaultList.add(0, tmpValue)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Assigned in initEvent; the search click dereferences it with !!, so initEvent must run
     * before any search click.
     */
    private var searchSourceRequestActivityLaunch: ActivityResultLauncher<SearchSourceListRequestModel>? = null

    override fun onClick(v: View) {
        if (mContext == null) return;
        // Closes the keyboard for the form's inputs and hides the soft keyboard before a warehouse
        // or date popup is shown.
        CommonUtils.closeKeyboard(requireView().findViewById<MaxEditTextView>(R.id.et_total).context as AppCompatActivity, requireView().findViewById(R.id.et_vehicle), requireView().findViewById(R.id.et_driver),
            requireView().findViewById(R.id.et_phone),requireView().findViewById(R.id.et_code),requireView().findViewById(R.id.et_total))
        mContext.hideSoftKeyboard()

        if (v.id == R.id.tv_warehouse) {
            showWarehouse()
        } else if (v.id == R.id.tv_time) {
            showDatePicker()
        }
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            // requireView throws when the fragment has no view, so the keyboard is only closed
            // once et_total can be found through the nullable view.
            if (view?.findViewById<MaxEditTextView>(R.id.et_total) != null) {
                // 可以在这里处理 Fragment 不可见时的逻辑
                CommonUtils.closeKeyboard(requireView().findViewById<MaxEditTextView>(R.id.et_total).context as AppCompatActivity, requireView().findViewById(R.id.et_vehicle), requireView().findViewById(R.id.et_driver),
                    requireView().findViewById(R.id.et_phone),requireView().findViewById(R.id.et_code),requireView().findViewById(R.id.et_total))
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        // Removes a still-pending keyboard listener so it does not call requireView after the view
        // is gone.
        mKeyboardLayoutListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        mKeyboardLayoutListener = null
        super.onDestroyView()
    }


    /**
     * Records the count at response time in curCount and replaces the rows; useList is refreshed
     * only when rows came back, and havePalletDetail decides whether selfReturn checks the rows.
     */
    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {
        curCount = requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
        defaultList.clear()
        if (model.defaultList != null && model.defaultList!!.isNotEmpty()) {
            defaultList.addAll(model.defaultList!!)

            useList.clear()
            if (model.useList!=null && model.useList!!.isNotEmpty()) {
                useList.addAll(model.useList!!)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.VISIBLE
            havePalletDetail = true

        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.GONE
            havePalletDetail = false
        }
        adapter?.notifyDataSetChanged()
    }

    override fun getWarehouseList(list: List<WarehouseModel>?) {
        // A null list keeps the previously loaded warehouses.
        list?.let { warehouses.clear();warehouses.addAll(it) }
    }

    private fun showDatePicker() {
        // Requires the context to be a ReturnRecoveryActivity; the picked date text goes straight
        // into tv_time, which selfReturn only checks for being non-empty.
        val rootView = (mContext as ReturnRecoveryActivity).rootView
        DatePickerPopupWindow.create(mContext, DateUtils.getAddDate(7)) {
            val tvDate = requireView().findViewById<TextView>(R.id.tv_time)
            tvDate.text = it
        }.setDimView(rootView)
            .setAnimationStyle(R.style.anim_popup_dir).apply().showAtAnchorView(rootView, 4, 0)
    }

    private fun showWarehouse() {
        val rootView = (mContext as ReturnRecoveryActivity).rootView
        // The callback receives an index into warehouses, stores that warehouse's id for
        // submission and shows its chineseName.
        WarehousePopupWindow.create(mContext, warehouses) {
            warehouseId = warehouses[it].id
            val tvWarehouse = requireView().findViewById<TextView>(R.id.tv_warehouse)
            tvWarehouse.text = warehouses[it].chineseName
        }.setDimView(rootView)
            .setAnimationStyle(R.style.anim_popup_dir).apply().showAtAnchorView(rootView, 4, 0)
    }

    /**
     * 车牌验证规则
     */
    private fun vehicleValid(value: String): Boolean {
        // String.matches requires the whole value to match the pattern from ReturnConstants, not
        // just a part of it.
        return value.matches(Regex(ReturnConstants.VEHICLE_NUMBER))
    }

    /**
     * 司机姓名验证规则
     */
    private fun driverNameValid(value: String): Boolean {
        return value.matches(Regex(ReturnConstants.DRIVER_NAME))
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a message; only when
     * everything passes is the return sent to the presenter.
     */
    private fun selfReturn() {
        val vehicle = requireView().findViewById<EditText>(R.id.et_vehicle).text.toString()
        val driver = requireView().findViewById<EditText>(R.id.et_driver).text.toString()
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        val idCard = requireView().findViewById<EditText>(R.id.et_code).text.toString()
        val total = requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
        val date = requireView().findViewById<TextView>(R.id.tv_time).text.toString()

        // The count must be a positive integer; the stock period is then required only on the
        // special path.
        if (TextUtils.isEmpty(total) || total.toInt() <= 0) {
            showMessage("请输入正确的归还数量")
            return
        }
        if (isShiHuaTakeReturn && stockPeriodType.isEmpty()) {
            showMessage("请选择归还库存类型")
            return
        }
        if (TextUtils.isEmpty(warehouseId)) {
            showMessage("请选择归还仓库")
            return
        }
        if (TextUtils.isEmpty(date)) {
            showMessage("请选择归还时间")
            return
        }
        if (TextUtils.isEmpty(vehicle)) {
            showMessage("请输入车牌号")
            return
        }

        if (!vehicleValid(vehicle)) {
            showMessage("请输入正确的车牌号")
            return
        }
        // Driver, phone and ID card are optional; when filled, the driver must match the pattern,
        // the phone must have 11 characters and the ID card 15 or 18, with only lengths checked
        // for the last two.
        if (!TextUtils.isEmpty(driver)) {
            if (!driverNameValid(driver)) {
                showMessage("请输入正确的司机姓名")
                return
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length != 11) {
                showMessage("请输入正确的手机号码")
                return
            }
        }
        if (!TextUtils.isEmpty(idCard)) {
            if (idCard.length != 15 && idCard.length != 18) {
                showMessage("请输入正确的身份证号")
                return
            }
        }

        //判断来源是否填写完成
        var clientOutItemIdList: HashSet<String> = HashSet()
        // Row checks run only when the last response returned source rows; each return inside
        // forEach leaves selfReturn itself, since forEach is inline.
        if (havePalletDetail) {
            defaultList.forEach { vm: GetOrderUseStockItemResponseDto ->
                if (vm.customerCompanyId.isNullOrEmpty()) {
                    showMessage("请选择来源客户！")
                    return;
                }
                if (vm.orderCode.isNullOrEmpty()) {
                    showMessage("请选择来源单号！")
                    return;
                }
                if (vm.useCount.parseInt() <= 0) {
                    showMessage("使用库存需大于0！")
                    return;
                }

                clientOutItemIdList.add(vm.clientOutItemId!!)
            }
            // Duplicate sources are found by set size, e.g. three rows where two share a
            // clientOutItemId give a set of two and are rejected.
            if (defaultList.size != clientOutItemIdList.size) {
                showMessage("来源明细有重复，请仔细检查！")
                return;
            }
            // The use counts must add up to the return count, e.g. rows of 4 and 6 pass for a
            // total of 10 but are rejected for 12.
            var resultUseCount = 0
            defaultList.forEach { resultUseCount += it.useCount.parseInt() }
            if (resultUseCount != requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString().parseInt()) {
                showMessage("来源明细的使用库存数量与归还数量不一致，请调整")
                return;
            }
        }

        // Sends the form with the current rows, and the stock period only on the special path.
        mPresenter.selfReturn(mInventoryModel.customerStockId, vehicle, driver, phone, idCard, total, warehouseId, date, "1",
            defaultList, if (isShiHuaTakeReturn) stockPeriodType else "")
    }
}
