/*
 * Collects tray codes for an RFID inbound request, up to the request's planned count, from typed
 * input or an infrared scanner, then passes the list on to a confirm screen. The request comes
 * from AddCodeInActivityResultLaunch, and its trayCodeList seeds datas, which is the same list the
 * adapter draws. Every add or remove changes datas in place and then calls notifyDataSetChanged.
 * Each time the count changes, datas.size is compared with parseInt(planCount) to show or hide
 * ll_tips, the full-list notice.
 */
package com.meltenex.setting.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.idevice.InfraredDi
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.launchcontract.AddCodeInActivityResultLaunch
import com.meltenex.basemodule.launchcontract.RfidInConfirmLaunch
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.validationRfidRule
import com.meltenex.basemodule.view.ScanStatusActivity
import com.meltenex.basemodule.view.ScanStatusOpRequest
import com.meltenex.basemodule.widget.myedittext.clean.TaryCodeEditText
import com.meltenex.setting.R
import com.meltenex.setting.contract.RfidContract
import com.meltenex.setting.presenter.RfidPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_add_rfid_in.*

@Route(path = "/cm/AddRfidInActivity")
class AddRfidInActivity : BaseActivity<RfidPresenter>(), RfidContract.View {

    private var adapter: CommonAdapter<String>? = null
    // The adapter holds this same instance, and new codes go in at index 0, so the newest code is
    // listed first.
    private var datas: ArrayList<String> = arrayListOf()

    private var infrared: Iinfrared? = null
    // Read lazily on first use, so the launch parameters are parsed once and shared by every check
    // below.
    private val mRequest: RfidInRequestModel by lazy { AddCodeInActivityResultLaunch.getParams(this) }
    private var rfidInConfirmLaunchLauncher: ActivityResultLauncher<RfidInRequestModel>? = null
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("扫二维码添加编码")
            .setElevation(0f)
            .setLeftIcon(R.drawable.ic_close_blue_x)
            .setOnLeftClickListener { onBackPressed() }
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_rfid_in
    }

    override fun initEvent() {
        super.initEvent()
        // Registered during setup because AndroidX requires registration before the activity is
        // started. The result is ignored because this screen finishes right after launching.
        rfidInConfirmLaunchLauncher = registerForActivityResult(RfidInConfirmLaunch) { _ -> }
        //手动输入
        et_keyword.setTextChangedListener(object : TaryCodeEditText.EtTextWatcher {
            override fun onTextChanged(str: String) {
                // Reads the field's own text rather than the callback's str argument.
                val keyword = et_keyword.text.toString()
                //条码规则
                if (17 == keyword.length) {
                    //编码是否添加已满
                    if (datas.size >= parseInt(mRequest.planCount)) {
                        // The limit is checked before the format. For example, with planCount "5"
                        // and five codes held, a sixth 17-character entry is cleared without being
                        // validated.
                        hideSoftKeyboard()
                        showMessage("编码已满，无法继续添加！")
                        ll_tips.visibility = View.VISIBLE
                        et_keyword.text?.clear()
                        return
                    }
                    // Only entries of exactly 17 characters get here, so shorter input just waits
                    // for more typing.
                    if (validationRfidRule(keyword)) {
                        //判断编码是否存在
                        if (datas.contains(keyword)) {
                            hideSoftKeyboard()
                            ToastUtils.showToast("【$keyword】编码已存在，请勿重复添加")
                        } else {
                            hideSoftKeyboard()
                            // Typed codes are stored exactly as entered, with no spacing applied.
                            datas.add(0, keyword)
                            adapter?.notifyDataSetChanged()
                            tv_total.text = "${datas.size}"
                            et_keyword.setText("")
                            // Shows the notice as soon as this add reaches the planned count.
                            if (datas.size >= parseInt(mRequest.planCount)) {
                                ll_tips.visibility = View.VISIBLE
                            } else {
                                ll_tips.visibility = View.GONE
                            }
                        }
                    } else {
                        hideSoftKeyboard()
                        ToastUtils.showToast("编码错误，请添加正确的编码")
                    }
                }
            }

        })
        //扫一扫
        addDisposable(iv_scan.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                hideSoftKeyboard()
                if (datas.size >= parseInt(mRequest.planCount)) {
                    showMessage("编码已满，无法继续添加！")
                    ll_tips.visibility = View.VISIBLE
                    et_keyword.text?.clear()
                    return@subscribe
                }
                // The limit for scanned codes is enforced here, before the scanner is triggered,
                // since the scan callback itself does not check it. throttleFirst drops repeat
                // taps within one second.
                infrared!!.invokeWhenReady()
            })
        //激光扫码结果
        // 扫码失败返回
        val launcher = registerForActivityResult(ScanStatusActivity.LaunchContract()) { back ->
            if (!back) {
                // When the status screen returns false, the scanner is started again for another
                // try.
                infrared!!.invokeWhenReady()
            }
        }
        infrared = InfraredDi.inject(mContext) { _scanResult ->
            if (validationRfidRule(_scanResult)) {
                // All spaces are removed first, so input that already has spaces is normalised
                // before pairs are regrouped.
                val reg: Regex = Regex(" ")
                val _result = _scanResult.replace(reg, "")
                //每两个字符之间插入空格
                val pattern = "(.{2})(?=.{2})"
                val regex: Regex = Regex(pattern)
                // Puts a space after each pair that still has two characters after it. "A1B2C3"
                // becomes "A1 B2 C3", and "A1B2C" becomes "A1 B2C".
                val result = regex.replace(_result, "$1 ")
                // Duplicates are checked against the spaced form, so this only matches stored
                // codes in that same format.
                if (datas.contains(result)) {
                    hideSoftKeyboard()
                    ToastUtils.showToast("【$result】编码已存在，请勿重复添加")
                } else {
                    hideSoftKeyboard()
                    datas.add(0, result)
                    adapter?.notifyDataSetChanged()
                    tv_total.text = "${datas.size}"
                    et_keyword.setText("")
                    if (datas.size >= parseInt(mRequest.planCount)) {
                        ll_tips.visibility = View.VISIBLE
                    } else {
                        ll_tips.visibility = View.GONE
                    }
                }
            } else {
                // An invalid scan opens the status screen, whose result is handled by the launcher
                // above.
                launcher.launch(ScanStatusOpRequest(2))
            }
        }
        // Initialised only after the callback is supplied to inject, so scans have somewhere to
        // go.
        infrared!!.init(this)
        //确认
        addDisposable(
            tv_confirm.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //未添加编码
                    if (datas.size == 0) {
                        showMessage("请添加编码！")
                        return@subscribe
                    }
                    val request = mRequest
                    // The request is given datas itself, not a copy.
                    request.trayCodeList = datas
                    rfidInConfirmLaunchLauncher!!.launch(request)
                    // Closes right after launching, so this screen never handles the confirm
                    // screen's result.
                    finish()
                })

    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = RfidPresenter(this)
        //获取rfid规则
        mPresenter!!.getRfidRule()
        // Clears and refills instead of reassigning, which keeps the list instance the adapter is
        // later built on.
        datas.clear()
        datas.addAll(mRequest.trayCodeList)
        if (datas.size >= parseInt(mRequest.planCount)) {
            ll_tips.visibility = View.VISIBLE
        } else {
            ll_tips.visibility = View.GONE
        }
        tv_total.text = "${datas.size}"
        adapter = object : CommonAdapter<String>(mContext, R.layout.add_rfid_item, datas) {

            override fun convert(holder: CustomViewHolder, t: String, i: Int) {
                val view = holder.itemView

                val tv_num = holder.getView(R.id.tv_num) as TextView
                // Row numbers start at 1 while positions start at 0.
                tv_num.text = "${i + 1}"
                val tv_rfid = holder.getView(R.id.tv_rfid) as TextView
                tv_rfid.text = t
                val iv_delete = holder.getView(R.id.iv_delete) as ImageView
                // Even positions get the grey background, giving striped rows.
                if (i % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#F8F8F8"))
                } else {
                    view.setBackgroundColor(Color.parseColor("#ffffff"))
                }
                // A new subscription is added on every bind and keeps the position i from that
                // bind. Calling notifyDataSetChanged after a removal rebinds the rows, so later
                // taps use the updated positions.
                addDisposable(iv_delete.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { v ->
                        datas.removeAt(i)
                        adapter?.notifyDataSetChanged()
                        tv_total.text = "${datas.size}"
                        // Hides the notice once a removal drops the count below the plan. For
                        // example, with a plan of 3, going from 3 codes to 2 hides it.
                        if (datas.size < parseInt(mRequest.planCount)){
                            ll_tips.visibility = View.GONE
                        }
                    })
            }

        }
        // notifyDataSetChanged triggers onChanged, so every add or remove also updates the empty
        // or non-empty list background.
        adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                //根据展示列表显示UI

                if (datas.size == 0) {

                    rv_list.setBackgroundResource(R.drawable.rectangle_ffffff)
                } else {

                    rv_list.setBackgroundResource(R.drawable.rectangle_eaedee_ffffff_t)
                }
            }
        })
        rv_list.adapter = adapter
    }
}
