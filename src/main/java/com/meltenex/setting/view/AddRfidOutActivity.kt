/*
 * Collects a list of outbound codes, either typed into the keyword field or read by the infrared
 * scanner, and stops accepting new ones once the count reaches the request's planCount. The codes
 * live in datas, newest first. datas is also the list shown by the adapter, so every add or delete
 * changes datas, notifies the adapter, and then refreshes the total and the "full" tip. The
 * presenter is asked for the code rule that validationRfidRule checks against. Confirm writes
 * datas into mRequest, launches the save page with it, sets this page's result and finishes.
 */
package com.meltenex.setting.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.meltenex.basemodule.launchcontract.AddCodeOutActivityResultLaunch
import com.meltenex.basemodule.launchcontract.RfidOutSaveResultLaunch
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel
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

import java.util.concurrent.TimeUnit

@Route(path = "/cm/AddRfidOutActivity")
class AddRfidOutActivity : BaseActivity<RfidPresenter>(), RfidContract.View {
    /**
     * The launch parameters are parsed once, on first use. trayCodeList seeds the list, and
     * planCount is parsed again at every cap check.
     */
    private val mRequest by lazy { AddCodeOutActivityResultLaunch.getParams(this) }
    /**
     * This is the same list instance handed to CommonAdapter in initView, so changing it and then
     * calling notifyDataSetChanged is what redraws the rows.
     */
    private var datas = arrayListOf<String>()
    private var adapter: CommonAdapter<String>? = null
    private var infrared: Iinfrared? = null
    private var rfidOutSaveActivityResultLauncher: ActivityResultLauncher<RfidOutRequestModel>? = null

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("扫二维码添加编码").setElevation(0f)
            .setOnLeftClickListener {
                onBackPressed()
            }
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_rfid_out
    }

    override fun initEvent() {
        super.initEvent()
        // The result callback is empty. Registration has to happen before the activity reaches
        // STARTED, which is why it is done during setup.
        rfidOutSaveActivityResultLauncher =
            registerForActivityResult(RfidOutSaveResultLaunch) {
            }
        findViewById<TaryCodeEditText>(R.id.et_keyword).setTextChangedListener(object :
            TaryCodeEditText.EtTextWatcher {
            override fun onTextChanged(text: String) {
                // The field is read again here rather than using the callback's text argument.
                val s = findViewById<TaryCodeEditText>(R.id.et_keyword).text.toString()
                // Only an input of exactly 17 characters is checked. Shorter input just waits for
                // more characters, and input that goes past 17 is never added.
                if (17 == s.length) {
                    // The cap is checked before validation, so once the list is full any
                    // 17-character entry is cleared, even a valid new one.
                    if (datas.size >= parseInt(mRequest.planCount)) {
                        hideSoftKeyboard()
                        showMessage("编码已满，无法继续添加！")
                        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                        findViewById<TaryCodeEditText>(R.id.et_keyword).text?.clear()
                        return
                    }
                    if (validationRfidRule(s)) {
                        // contains compares exact strings. Typed codes are stored as typed, while
                        // scanned codes are stored with spaces inserted.
                        if (datas.contains(s)) {
                            hideSoftKeyboard()
                            ToastUtils.showToast("【$s】编码已存在，请勿重复添加")
                        } else {
                            hideSoftKeyboard()
                            // Inserting at index 0 puts the newest code at the top, numbered 1 by
                            // the adapter.
                            datas.add(0, s)
                            adapter?.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tv_total).text = datas.size.toString()
                            findViewById<TaryCodeEditText>(R.id.et_keyword).setText("")
                            // The tip is shown as soon as the count reaches planCount, e.g. the
                            // 5th code when planCount is 5.
                            if (datas.size >= parseInt(mRequest.planCount)) {
                                findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
                            }
                        }
                    } else {
                        hideSoftKeyboard()
                        ToastUtils.showToast("编码错误，请添加正确的编码")
                    }
                }
            }
        })

        // throttleFirst ignores any further taps within one second of an accepted tap.
        addDisposable(findViewById<ImageView>(R.id.iv_scan)
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                hideSoftKeyboard()
                if (datas.size >= parseInt(mRequest.planCount)) {
                    showMessage("编码已满，无法继续添加！")
                    findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                    findViewById<TaryCodeEditText>(R.id.et_keyword).text?.clear()
                    return@subscribe
                }
                // infrared is assigned further down in this same setup method, before any tap can
                // arrive, and the !! relies on that.
                infrared!!.invokeWhenReady()
            })

        //扫描状态页返回false时重新等待扫描
        val statusResultLauncher =
            registerForActivityResult(ScanStatusActivity.LaunchContract()) {
                if (!it) {
                    infrared!!.invokeWhenReady()
                }
            }

        infrared = InfraredDi.inject(mContext) {
            // Reads that fail the rule open the status page instead of being added. Unlike the
            // scan button, this callback does not check the planCount cap itself.
            if (validationRfidRule(it)) {
                val replace = it.replace(" ".toRegex(), "")
                // All spaces are stripped, then a space is inserted after each pair of characters
                // that still has at least two characters after it, e.g. "A1B2C3" becomes "A1 B2
                // C3".
                val rfid = replace.replace("(.{2})(?=.{2})".toRegex(), "$1" + " ")
                if (datas.contains(rfid)) {
                    hideSoftKeyboard()
                    ToastUtils.showToast("【$rfid】编码已存在，请勿重复添加")
                } else {
                    hideSoftKeyboard()
                    datas.add(0, rfid)
                    adapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_total).text = datas.size.toString()
                    findViewById<TaryCodeEditText>(R.id.et_keyword).setText("")
                    if (datas.size >= parseInt(mRequest.planCount)) {
                        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
                    }
                }
            } else {
                statusResultLauncher.launch(ScanStatusOpRequest(2))
            }
        }
        // The scanner is created by inject and only then initialised with this activity.
        infrared!!.init(this)


        addDisposable(findViewById<TextView>(R.id.tv_confirm)
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // An empty list is refused with a message and nothing is launched.
                if (datas.size == 0) {
                    showMessage("请添加编码！")
                    return@subscribe
                }

                // apply changes mRequest itself and returns it, so params is the same object with
                // trayCodeList pointing at datas.
                val params = mRequest.apply {
                    trayCodeList = datas
                }

                //1.把编码给到出库页面
                rfidOutSaveActivityResultLauncher!!.launch(params)
                //2.设置返回结果
                AddCodeOutActivityResultLaunch.setResult(mContext, true)
                //3.自己的finish
                finish()
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = RfidPresenter(this)
        mPresenter.getRfidRule()
        // The list is cleared before seeding so it holds only the codes passed in by the caller.
        datas.clear()
        datas.addAll(mRequest.trayCodeList)
        if (datas.size >= parseInt(mRequest.planCount)) {
            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_total).text = datas.size.toString()
        adapter = object : CommonAdapter<String>(mContext, R.layout.add_rfid_item, datas) {
            override fun convert(holder: CustomViewHolder, t: String, position: Int) {
                val view = holder.itemView
                val tvNum = holder.getView(R.id.tv_num) as TextView
                // Row numbers are 1-based and follow list order, so the newest code shows as 1.
                tvNum.text = "${position + 1}"
                val tvRfid = holder.getView(R.id.tv_rfid) as TextView
                tvRfid.text = t
                val ivDelete = holder.getView(R.id.iv_delete) as ImageView
                // Even and odd rows get alternating backgrounds.
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#F8F8F8"))
                } else {
                    view.setBackgroundColor(Color.parseColor("#ffffff"))
                }

                // A new click subscription is added on every bind. It captures position from this
                // bind, and notifyDataSetChanged rebinds all rows after a delete so the positions
                // line up again.
                addDisposable(ivDelete
                    .clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        datas.removeAt(position)
                        adapter?.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tv_total).text = datas.size.toString()
                        // Deleting only hides the tip once the count drops below planCount; it
                        // never shows it.
                        if (datas.size < parseInt(mRequest.planCount)) {
                            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
                        }
                    })
            }
        }
        // Only onChanged is overridden. It fires on each notifyDataSetChanged and switches the
        // list background between the empty and non-empty drawables.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (datas.size == 0) {
                    findViewById<RecyclerView>(R.id.rv_list)
                        .setBackgroundResource(R.drawable.rectangle_ffffff)
                } else {
                    findViewById<RecyclerView>(R.id.rv_list)
                        .setBackgroundResource(R.drawable.rectangle_eaedee_ffffff_t)
                }
            }

        })
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

    }

}
