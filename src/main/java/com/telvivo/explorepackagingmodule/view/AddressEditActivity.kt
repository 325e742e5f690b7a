/*
 * Lets a user create or edit a shop receiving address, driven by a ShopAddressModel and a
 * ShopAddressEnum carried in the launching intent. In edit mode initView copies the model into the
 * form. The region picker writes the province, city and area ids and names into the activity's
 * fields and the summary text. The toolbar save action validates the form and passes every value
 * to the presenter. The back handler compares the form with the model (edit) or with an empty form
 * (add), and on any difference shows a dialog that either finishes or submits the same values.
 */
package com.telvivo.explorepackagingmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxbinding2.view.RxView
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.ShopAddressEnum
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import com.meltenex.basemodule.utils.CommonUtils
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.AddressEditContract
import com.telvivo.explorepackagingmodule.presenter.AddressEditPresententer

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class AddressEditActivity : BaseActivity<AddressEditPresententer>(), AddressEditContract.View {
    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, model: ShopAddressModel, type: ShopAddressEnum) {
            // Puts the model under "model" and the type under "type", the same keys that mType and
            // mModel read back.
            val i = Intent(appCompatActivity, AddressEditActivity::class.java)
            val b = Bundle()
            b.putParcelable("model", model)
            b.putSerializable("type", type)
            i.putExtras(b)
            appCompatActivity.startActivity(i)
        }
    }

    /**
     * Read lazily, so a launch without "type" fails with this exception only at the first access,
     * not at creation.
     */
    private val mType by lazy {
        intent?.getSerializableExtra("type") ?: throw IllegalArgumentException("未传递参数type")
    }
    /**
     * Required in both modes, because its id is sent as shopReceiveAddressId even when adding.
     */
    private val mModel by lazy {
        intent?.getParcelableExtra<ShopAddressModel>("model") ?: throw IllegalArgumentException("model")
    }

    /**
     * Region state starts empty. It is filled by initView in edit mode or by the picker callback,
     * then read by both submit paths and by onBackPressed. In add mode an empty id means no region
     * was picked.
     */
    var provinceId: String = ""
    var provinceName: String = ""
    var cityId: String = ""
    var cityName: String = ""
    var areaId: String = ""
    var areaName: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_address_edit
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        // Only ShopAddressEnum.edit gets the edit title. Any other value falls through to the add
        // wording.
        rToolbar.setTitle((if (ShopAddressEnum.edit == mType) "编辑" else "添加") + "收货地址")
                .setElevation(0f)
                .setRightText("保存")
                .setRightTextColor(Color.parseColor("#FF7721"))
                .setOnRightTextClickListener {
                    // Checks run in order and stop at the first failure, so only one message shows
                    // per tap.
                    if (findViewById<EditText>(R.id.et_name).text.isEmpty()) {
                        showMessage("请输入正确的收货人！")
                        return@setOnRightTextClickListener
                    }
                    // Only the length is checked: 10 characters are rejected and 12 are accepted.
                    if (findViewById<EditText>(R.id.et_phone).text.length < 11) {
                        showMessage("请输入正确的手机号码！")
                        return@setOnRightTextClickListener
                    }
                    // Checks the summary text, not the id fields. That text is set only by the
                    // edit-mode prefill or the picker callback.
                    if (findViewById<TextView>(R.id.tv_address).text.isEmpty()) {
                        showMessage("请选择所在地区！")
                        return@setOnRightTextClickListener
                    }
                    if (findViewById<EditText>(R.id.et_address_detail).text.isEmpty()) {
                        showMessage("请输入正确的详细地址！")
                        return@setOnRightTextClickListener
                    }
                    val addressDetail = findViewById<EditText>(R.id.et_address_detail).text.toString()
                    // Locals snapshot the current fields so the call below can pass them by
                    // position. Their order must match the presenter method's parameters.
                    val areaId = areaId
                    val areaName = areaName
                    val cityId = cityId
                    val cityName = cityName
                    // The default flag is stored only as the switch image's selected state and is
                    // encoded as "1" or "0".
                    val isDefault = if (findViewById<ImageView>(R.id.iv_switch).isSelected) "1" else "0"
                    val provinceId = provinceId
                    val provinceName = provinceName
                    val shopReceiveAddressId = mModel.id
                    val userMobile = findViewById<EditText>(R.id.et_phone).text.toString()
                    val userName = findViewById<EditText>(R.id.et_name).text.toString()
                    mPresenter.addOrEditCustomerShopReceiveAddress(addressDetail, areaId, areaName, cityId, cityName, isDefault, provinceId, provinceName, shopReceiveAddressId, userMobile, userName)
                }
        rToolbar.setOnLeftClickListener {
            onBackPressed()
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Only the first click per second passes, so quick repeated taps open one picker. The
        // keyboard is closed before the dialog appears.
        addDisposable(RxView.clicks(findViewById(R.id.tv_address))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //关闭键盘
                    closeKeyBoard()
                    gotoDFProvinceCity()
                })
        addDisposable(RxView.clicks(findViewById(R.id.iv_switch))
                .throttleFirst(200, TimeUnit.MICROSECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Flipping isSelected is the whole toggle. No other field records the default
                    // choice.
                    val selected = findViewById<ImageView>(R.id.iv_switch).isSelected
                    findViewById<ImageView>(R.id.iv_switch).isSelected = !selected
                })
    }

    private fun closeKeyBoard() {
        CommonUtils.closeKeyboard(this, findViewById(R.id.et_name), findViewById(R.id.et_phone), findViewById(R.id.et_address_detail))
    }

    private fun gotoDFProvinceCity() {
        val mFragment = DFProvinceCity.newInstance(3, false)
        mFragment.show(mContext.supportFragmentManager, "DFProvinceCity")
        // The callback is registered after show and runs later, when the user confirms a
        // selection.
        mFragment.setCallback(object : DFProvinceCity.Callback {
            override fun click(selectProvinceList: MutableList<ProvinceCityModel>, list1: MutableList<ProvinceCityModel>?, list2: MutableList<ProvinceCityModel>?) {
                // The first element of each list is the chosen item. list1 must be non-null and
                // non-empty, or this throws.
                provinceId = selectProvinceList[0].id.toString()
                provinceName = selectProvinceList[0].name
                cityId = list1!![0].id.toString()
                cityName = list1[0].name
                // The area is optional. A null or empty list clears both area fields, so the
                // summary becomes "Province City " with a trailing space.
                if (list2.isNullOrEmpty()) {
                    areaId = ""
                    areaName = ""
                } else {
                    areaId = list2[0].id.toString()
                    areaName = list2[0].name
                }
                findViewById<TextView>(R.id.tv_address).text = String.format("%s %s %s", provinceName, cityName, areaName)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Created here, before any click handler can reach mPresenter.
        mPresenter = AddressEditPresententer(this)
        if (ShopAddressEnum.edit == mType) {
            findViewById<EditText>(R.id.et_name).setText(mModel.userName)
            findViewById<EditText>(R.id.et_phone).setText(mModel.userMobile)
            // The region fields are copied from the model, so an unedited back press finds equal
            // ids and closes without a prompt.
            provinceId = mModel.provinceId
            provinceName = mModel.provinceName
            cityId = mModel.cityId
            cityName = mModel.cityName
            areaId = mModel.areaId
            areaName = mModel.areaName
            findViewById<TextView>(R.id.tv_address).text = String.format("%s %s %s", provinceName, cityName, areaName)
            findViewById<EditText>(R.id.et_address_detail).setText(mModel.addressDetail)
            // Selected only when isDefault is exactly "1". Any other value, null included, shows
            // it as off.
            findViewById<ImageView>(R.id.iv_switch).isSelected = mModel.isDefault == "1"
        }
    }

    override fun onBackPressed() {
        if (ShopAddressEnum.edit == mType) {
            // Edit mode compares region ids, not names, and the first mismatch shows the hint. For
            // example, changing only the phone passes the region, detail and default checks and
            // stops at the phone comparison.
            if (provinceId != mModel.provinceId || cityId != mModel.cityId || areaId != mModel.areaId) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_address_detail).text.toString() != mModel.addressDetail) {
                showDfHint()
                return
            }
            if ((if (findViewById<ImageView>(R.id.iv_switch).isSelected) "1" else "0") != mModel.isDefault) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_phone).text.toString() != mModel.userMobile) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_name).text.toString() != mModel.userName) {
                showDfHint()
                return
            }
        } else {
            // Add mode treats anything entered or toggled as unsaved work. Picking a region with
            // no area still sets provinceId and triggers the hint.
            if (provinceId.isNotEmpty() || cityId.isNotEmpty() || areaId.isNotEmpty()) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_address_detail).text.isNotEmpty()) {
                showDfHint()
                return
            }
            if (findViewById<ImageView>(R.id.iv_switch).isSelected) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_phone).text.isNotEmpty()) {
                showDfHint()
                return
            }
            if (findViewById<EditText>(R.id.et_name).text.isNotEmpty()) {
                showDfHint()
                return
            }
        }
        // Reached only when no check found a change. The toolbar's left button also routes here.
        super.onBackPressed()
    }

    private fun showDfHint() {
        // The left button closes the screen without saving. The right button submits the form.
        val mFragment = DFHint.newInstance("提示", "是否保存本次信息的修改？", "不保存", " 保存 ")
        mFragment.show(supportFragmentManager, "DFHint")
        mFragment.setCallback(object : DFHint.Callback {
            override fun clickLeft() {
                finish()
            }

            override fun clickRight() {
                // Sends the same values as the toolbar save, but skips its field checks. The
                // screen is not finished here, so what follows depends on the presenter's
                // response.
                val addressDetail = findViewById<EditText>(R.id.et_address_detail).text.toString()
                val areaId = areaId
                val areaName = areaName
                val cityId = cityId
                val cityName = cityName
                val isDefault = if (findViewById<ImageView>(R.id.iv_switch).isSelected) "1" else "0"
                val provinceId = provinceId
                val provinceName = provinceName
                val shopReceiveAddressId = mModel.id
                val userMobile = findViewById<EditText>(R.id.et_phone).text.toString()
                val userName = findViewById<EditText>(R.id.et_name).text.toString()
                mPresenter.addOrEditCustomerShopReceiveAddress(addressDetail, areaId, areaName, cityId, cityName, isDefault, provinceId, provinceName, shopReceiveAddressId, userMobile, userName)
            }
        })
    }
}
