/*
 * Collects a new delivery address: name, phone, address name and detail are typed, while province,
 * city and area come from a picker dialog whose callback stores them in a shared bean and shows
 * them in a label. On confirm, ordered checks copy each value into a fresh model and stop at the
 * first failure with a toast, and the presenter gets the request only when all of them pass. On
 * success a bus message is posted, and both success and back go on to the shipping address page
 * unless the screen came from the address manager.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.model.mine_model.AddressModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.toast
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.AddAddressContract
import com.meltenex.workbench.presenter.AddAddressPresenter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_address.*
import java.util.concurrent.TimeUnit

/**
 * 新增收货地址
 */
@Route(path = "/mine/AddAddressActivity")
class ActivityAddAddress : BaseActivity<AddAddressContract.P>(), AddAddressContract.V {

    /**
     * Filled by ARouter.inject in initData from the "where" extra; the value "addressManager"
     * suppresses the jump to the shipping address page.
     */
    @JvmField
    @Autowired(name = "where")
    var openWhere: String? = ""

    /**
     * Carries the picker's last choice from the dialog callback to the confirm checks, which read
     * the region ids and names from here.
     */
    private var addressBean = LogisticsServicesReservationAddressInfoBean()

    private val chooseAddress = DFProvinceCity.newInstance(3, false).apply {
        // Only the first entry of each list is used, and the city list is forced non-null with !!.
        // A null or empty area list clears the area id and name, so the later area check fails
        // with its prompt. For example, picking A, B and C shows "A - B - C", and picking only A
        // and B shows "A - B".
        setCallback { selectProvinceList, selectCityList, selectAreaList ->
            addressBean.provinceId = selectProvinceList[0].id.toString()
            addressBean.provinceName = selectProvinceList[0].name
            addressBean.cityId = selectCityList!![0].id.toString()
            addressBean.cityName = selectCityList[0].name

            if (selectAreaList != null && selectAreaList.isNotEmpty()) {
                addressBean.areaId = selectAreaList[0].id.toString()
                addressBean.areaName = selectAreaList[0].name
                findViewById<TextView>(R.id.tvStreet).text = "${selectProvinceList[0].name} - ${selectCityList[0].name} - ${selectAreaList[0].name}"
            } else {
                addressBean.areaId = ""
                addressBean.areaName = ""
                findViewById<TextView>(R.id.tvStreet).text = "${selectProvinceList[0].name} - ${selectCityList[0].name}"
            }
        }
    }


    override fun getContentView(): Int = R.layout.activity_add_address

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle("添加收货地址")
        toolbar?.setOnLeftClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        // Injection runs here so that openWhere is set before the result and back handlers read
        // it.
        ARouter.getInstance().inject(this)
        mPresenter = AddAddressPresenter(this)
    }


    override fun initEvent() {
        super.initEvent()
        // Each tap builds a new model and runs saveLogics in order. The first failing check toasts
        // its message and returns, so the request goes out only when the last check is reached
        // with every earlier one passed. For example, an empty name stops at the first check even
        // if the phone is also invalid.
        click(findViewById(R.id.tv_confirm)) {
            val addressModel = AddressModel()
            for ((index, logic) in saveLogics.withIndex()) {
                val bean = logic.invoke(addressModel)
                if (!bean.isOk) {
                    toast(bean.error)
                    return@click
                }
                if (index == saveLogics.size - 1) mPresenter.requestAddAddress(addressModel)
            }
        }

        click(findViewById(R.id.llChooseAddress)) {
            // Hides the keyboard for all four text fields before the region dialog opens over
            // them.
            CommonUtils.closeKeyboard(this, findViewById(R.id.edName), findViewById(R.id.edPhone), findViewById(R.id.edAddressName), findViewById(R.id.edAddressDetail))
            chooseAddress.show(mContext.supportFragmentManager, "DFProvinceCity")
        }
    }

    /**
     * Each entry runs with the AddressModel as receiver, copies one input into it and returns its
     * validity with the message to show. The array order decides which error the user sees first.
     * Views are read only when a check runs on a tap.
     */
    private val saveLogics = arrayOf<AddressModel.() -> LogicBean>(
            {
                val name = edName.text.toString()
                receivingAddressContactName = name
                LogicBean(name.isNotEmpty() && name.length <= 20, "请输入联系人 不多于20字符")
            },

            {
                val phone = edPhone.text.toString()
                mobile = phone
                LogicBean(phone.validationPhoneNumber(), "请输入联系方式")
            },

            {
                val addressName = edAddressName.text.toString()
                receivingAddressName = addressName
                LogicBean(addressName.isNotEmpty() && addressName.length <= 50, "请输入地址 不多于50字符")
            },

            {
                val addressId = addressBean.provinceId

                val addressName = addressBean.provinceName
                receivingAddressProvinceName = addressName
                receivingAddressProvinceId = addressId
                LogicBean(addressId.isNotEmpty() && addressId.isNotEmpty() && addressName.isNotEmpty(), "请选择省")
            },

            {
                val cityId = addressBean.cityId
                val cityName = addressBean.cityName
                receivingAddressCityId = cityId
                receivingAddressCityName = cityName
                LogicBean(cityName.isNotEmpty() && cityId.isNotEmpty(), "请选择市")
            },

            {
                val areaId = addressBean.areaId

                val areaName = addressBean.areaName
                receivingAddressAreaId = areaId
                receivingAddressAreaName = areaName
                LogicBean(areaId.isNotEmpty() && areaName.isNotEmpty(), "请选择地区")
            },

            {
                val addressDetail = edAddressDetail.text.toString()
                receivingAddressDetailAddress = addressDetail
                LogicBean(addressDetail.isNotEmpty() && addressDetail.length <= 50, "请输入详细地址 不多于50字符")
            }
    )

    override fun initView(savedInstanceState: Bundle?) {
    }

    @SuppressLint("CheckResult")
    private fun click(view: View, consumer: Consumer<Unit>) = addDisposable(view.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe(consumer))

    override fun onAddAddressResult(success: Boolean, e: ExceptionEngine.ResponseThrowable?) {
        if (success) {
            RxBus.getInstanceBus().post(InformMsg<Any>("addAddressSuccess"))
            toast("添加成功！")
            // 非地址管理入口打开时跳转到收货地址页面
            if (openWhere != "addressManager")
                navigationTo(ShippingC1AddressActivity::class.java)
            finish()
        } else {
            // Falls back to a generic failure text when there is no exception or message.
            toast(e?.message ?: "操作失败")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back opens the shipping address page after the default back handling, unless opened from
        // the address manager entry.
        if (openWhere != "addressManager")
            navigationTo(ShippingC1AddressActivity::class.java)
    }
}
