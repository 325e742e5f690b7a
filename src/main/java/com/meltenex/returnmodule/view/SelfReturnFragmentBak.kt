/*
 * A form for a self-pickup return that collects the plate number, driver name, phone, ID number,
 * return quantity, warehouse and return date, then checks them in a fixed order. e() binds the
 * input views and attaches a custom plate keyboard. initData creates the presenter, asks it for
 * warehouses, and uses the "count" argument to set the quantity range. The presenter's reply fills
 * the shared warehouses list, which the warehouse popup reads. The two popups write warehouseId
 * and tvTime, and selfReturn reads every field and stops at the first failing check with a
 * message.
 */
package com.meltenex.returnmodule.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText

import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.DateUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.widget.customkeyboardview.CustomKeyboardHelp
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum
import com.meltenex.resmodule.widget.DatePickerPopupWindow
import com.meltenex.returnmodule.R
import com.meltenex.returnmodule.constants.ReturnConstants
import com.meltenex.returnmodule.contract.ReturnRecoveryContract
import com.meltenex.returnmodule.model.WarehouseModel
import com.meltenex.returnmodule.presenter.ReturnRecoveryPresenter
import com.meltenex.returnmodule.widget.WarehousePopupWindow

/**
 * 自提--新增--备份
 */
class SelfReturnFragmentBak : BaseFragment<ReturnRecoveryPresenter>(), View.OnClickListener,
    ReturnRecoveryContract.View {

    /**
     * Set only by the warehouse popup callback, and selfReturn treats null or empty as no
     * warehouse chosen.
     */
    private var warehouseId: String? = null
    /**
     * Holds the "id" argument, which is stored but not read again in this class.
     */
    private var id_2: String? = null
    /**
     * Raw "count" argument, which sets the upper bound and the starting text of etTotal.
     */
    private var count: String? = null
    /**
     * Shared between getWarehouseList, which replaces its contents, and showWarehouse, whose
     * callback indexes it by the picked position.
     */
    private val warehouses: MutableList<WarehouseModel> = ArrayList()

    //车牌号码
    private var etVehicle: EditText? = null

    //司机姓名
    private var etDriver: EditText? = null

    //手机号码
    private var etPhone: EditText? = null

    //验证码
    private var etCode: EditText? = null

    //归还数量
    private var etTotal: MaxEditTextView? = null

    //归还仓库
    private var tvWarehouse: TextView? = null

    //归还时间
    private var tvTime: TextView? = null

    /**
     * Created at most once by setCustomKeyboardView and bound to etVehicle only.
     */
    private var mCustomKeyboard: CustomKeyboardHelp? = null

    override fun d(): Int {
        return R.layout.returnmodule_fragment_self_return
    }

    /**
     * initData, onClick and selfReturn dereference these fields with !!, so they depend on this
     * binding having happened first.
     */
    override fun e(view: View) {
        etVehicle = view.findViewById(R.id.et_vehicle)
        etDriver = view.findViewById(R.id.et_driver)
        etPhone = view.findViewById(R.id.et_phone)
        etCode = view.findViewById(R.id.et_code)
        etTotal = view.findViewById(R.id.et_total)
        tvWarehouse = view.findViewById(R.id.tv_warehouse)
        tvTime = view.findViewById(R.id.tv_time)

        //设置自定义键盘
        setCustomKeyboardView(KeyboardTypeEnum.CAR_NUMBER_PROVINCE)

        // Looks the views up again through requireView(), using the same ids as tvWarehouse and
        // tvTime, and routes both clicks to onClick.
        requireView().findViewById<TextView>(R.id.tv_warehouse).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener(this)
    }

    override fun getWarehouseList(list: List<WarehouseModel>?) {
        // A null list leaves the earlier warehouses in place, while an empty list clears them.
        if (list != null) {
            warehouses.clear()
            warehouses.addAll(list)
        }
    }

    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {

    }

    override fun initData() {
        super.initData()

        // The presenter is assigned before the request below, which goes through it.
        mPresenter = ReturnRecoveryPresenter(this)
        //获取归还仓库列表
        mPresenter.getWarehouseList()

        if (arguments != null) {
            id_2 = requireArguments().getString("id")
            count = requireArguments().getString("count")
            //是否是数字
            val num = count.parseInt()

            // A non-negative count limits the quantity to 0..count and prefills it, so "12" gives
            // a range of 0 to 12 and the text "12". Otherwise the upper bound is Int.MAX_VALUE and
            // the field stays empty.
            if (num >= 0) {
                etTotal!!.setModule(0, num) {

                }
                etTotal!!.setText(count)
            } else {
                etTotal!!.setModule(0, Int.MAX_VALUE.toDouble()) {

                }
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id

        if (b == null) {
            return
        }
        //关闭软键盘
        CommonUtils.closeKeyboard(etTotal!!.context as AppCompatActivity, etVehicle, etDriver, etPhone, etCode, etTotal)

        if (id == R.id.tv_warehouse) { //归还仓库
            showWarehouse()
        } else if (id == R.id.tv_time) { //归还时间
            showDatePicker()
        }
    }

    /**
     * 选择归还时间弹窗
     */
    private fun showDatePicker() {
        val v = (b as ReturnRecoveryActivity).rootView

        // The picker starts from DateUtils.getAddDate(7), and the chosen date goes into tvTime,
        // which is the value selfReturn checks.
        DatePickerPopupWindow.create(b, DateUtils.getAddDate(7)) { date ->
            tvTime!!.text = date
        }
            .setDimView(v)
            .setAnimationStyle(R.style.anim_popup_dir)
            .apply()
            .showAtAnchorView(v, 4, 0)
    }

    /**
     * 选择仓库弹窗
     */
    private fun showWarehouse() {
        val v = (b as ReturnRecoveryActivity).rootView
        //获取仓库
        WarehousePopupWindow.create(b, warehouses) { pos ->
            val warehouse = warehouses[pos]
            warehouseId = warehouse.id

            tvWarehouse!!.text = warehouse.chineseName
        }
            .setDimView(v)
            .setAnimationStyle(R.style.anim_popup_dir)
            .apply()
            .showAtAnchorView(v, 4, 0)
    }

    /**
     * 发起自提
     */
    fun selfReturn() {
        // Each read uses !!, so this must only be called after the views are bound.
        val vehicle = etVehicle!!.text.toString()                           //车牌号
        val driver = etDriver!!.text.toString()                             //司机姓名
        val phone = etPhone!!.text.toString()                               //手机
        val card = etCode!!.text.toString()                           //身份证
        val total = etTotal!!.text.toString()                               //归还数量
        val rt = tvTime!!.text.toString()                                   //归还时间

        if (TextUtils.isEmpty(vehicle)) {
            showMessage("请输入车牌号")
            return
        }
        if (!vehicleValid(vehicle)) {
            showMessage("请输入正确的车牌号")
            return
        }
        //司机姓名
        if (!TextUtils.isEmpty(driver)) { //不为空
            if (!driverNameValid(driver)) {
                showMessage("请输入正确的司机姓名")
                return
            }
        }
        //手机
        if (!TextUtils.isEmpty(phone)) { //不为空
            // Only the length is checked, so any 11 characters pass.
            if (phone.length != 11) {
                showMessage("请输入正确的手机号码")
                return
            }
        }
        //身份证
        if (!TextUtils.isEmpty(card)) { //不为空
            // An ID number passes with exactly 15 or 18 characters.
            if ((card.length != 15) && (card.length != 18)) {
                showMessage("请输入正确的身份证号")
                return
            }
        }
        //归还数量
        if (!TextUtils.isEmpty(total)) { //不为空
            if (Integer.valueOf(total) <= 0) {
                showMessage("请输入正确的归还数量")
                return
            }
        } else {
            showMessage("请输入正确的归还数量")
            return
        }

        //归还仓库
        if (TextUtils.isEmpty(warehouseId)) {
            showMessage("请选择归还仓库")
            return
        }

        //归还时间
        if (TextUtils.isEmpty(rt)) {
            showMessage("请选择归还时间")
            return
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // When the fragment becomes hidden, the keyboard is closed. The etTotal null check skips
        // this before the views are bound.
        if (!isVisibleToUser) {
            if (etTotal != null) {
                //关闭软键盘
                val act = etTotal!!.context as AppCompatActivity
                CommonUtils.closeKeyboard(act, etVehicle, etDriver, etPhone, etCode, etTotal)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置自定义键盘
     */
    private fun setCustomKeyboardView(kte: KeyboardTypeEnum) {
        // Later calls only change the keyboard type. If the fragment has no context or activity
        // yet, nothing is created.
        if (mCustomKeyboard == null) {
            if (context == null || activity == null) {
                return
            }
            // The keyboard host views are found in the activity, cast to ReturnRecoveryActivity,
            // so this fragment must live in that activity.
            mCustomKeyboard = CustomKeyboardHelp(
                requireContext(),
                R.layout.keyboardview_car_number_layout,
                R.id.keyboard_view,
                (activity as ReturnRecoveryActivity).findViewById<LinearLayout>(R.id.keyboard_parent_view),
                (activity as ReturnRecoveryActivity).findViewById<LinearLayout>(R.id.other_view)
            )
            mCustomKeyboard!!.mKeyboardIsPreviewEnabled = true
            mCustomKeyboard!!.bind(etVehicle as AppCompatEditText)
        }

        mCustomKeyboard!!.mKeyboardTypeEnum = kte
    }

    /**
     * 车牌号验证
     */
    private fun vehicleValid(s: String): Boolean {
        // String.matches needs the whole input to match the VEHICLE_NUMBER pattern, not just part
        // of it.
        return s.matches(ReturnConstants.VEHICLE_NUMBER.toRegex())
    }

    /**
     * 司机姓名验证
     */
    private fun driverNameValid(s: String): Boolean {
        // Like the plate check, the whole name must match DRIVER_NAME.
        return s.matches(ReturnConstants.DRIVER_NAME.toRegex())
    }

    companion object {
        @JvmStatic
        fun getInstance(
            id: String?, count: String?, shipmentsCompanyId: String?,
            customerDeliveryAddressId: String?, productCategoryId: String?
        ): SelfReturnFragmentBak {
            // All five values go into the arguments Bundle under their own names, but this class
            // reads back only "id" and "count".
            val fragment = SelfReturnFragmentBak()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("count", count)
            bundle.putString("shipmentsCompanyId", shipmentsCompanyId)
            bundle.putString("customerDeliveryAddressId", customerDeliveryAddressId)
            bundle.putString("productCategoryId", productCategoryId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
