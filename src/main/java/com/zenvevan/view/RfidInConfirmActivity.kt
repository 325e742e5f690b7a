/*
 * Screen that confirms the tray codes scanned against an order. On start, the presenter is asked
 * for the differences between the order and those codes. refreshUi then fills three lists: wrong
 * inbound codes, wrong outbound codes and correct codes, hiding any section that is empty. Confirm
 * attaches the two abnormal lists to the shared request and opens the save screen. Cancel reopens
 * the add-code screen with the same request, and scan simply closes. Every button closes this
 * screen after acting.
 */
package com.zenvevan.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.zenvevan.contract.RfidInConfirmContract
import com.zenvevan.presenter.RfidInConfirmPresenter
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.launchcontract.AddCodeInActivityResultLaunch
import com.meltenex.basemodule.launchcontract.RfidInConfirmLaunch
import com.meltenex.basemodule.launchcontract.RfidInSaveResultLaunch
import com.meltenex.basemodule.model.DifferenceCodeResponseModel
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.uhf.uhf.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_rfid_confirm.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

@Route(path = "/uhf/CodeConfirmActivity")
class RfidInConfirmActivity : BaseActivity<RfidInConfirmPresenter>(),
    RfidInConfirmContract.View {

    private var gridLayoutManager: GridLayoutManager? = null
    private var adapterIn:CommonAdapter<String>? = null
    private var adapterOut:CommonAdapter<String>? = null
    private var adapterNormal:CommonAdapter<String>? = null
    private var rfidInSaveActivityResultLauncher: ActivityResultLauncher<RfidInRequestModel>? = null
    private var arrayListActivityResultLauncher: ActivityResultLauncher<RfidInRequestModel>? = null
    /**
     * Parsed once from the launch parameters. The same object is passed to both launchers, and
     * confirm mutates it before sending.
     */
    private val mRequest by lazy {
        RfidInConfirmLaunch.getParams(this)
    }


    /**
     * These lists are handed to the adapters once, so refreshUi must clear and refill them in
     * place rather than assign new lists, or the adapters would keep showing the old ones.
     */
    private val datasIn : ArrayList<String> = arrayListOf()
    private val datasOut : ArrayList<String> = arrayListOf()
    private val datasNormal : ArrayList<String> = arrayListOf()
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("编码确认")
            .setLeftIcon(R.drawable.ic_close_blue_x)
    }

    override fun getContentView(): Int {
        return R.layout.activity_rfid_confirm
    }

    override fun initEvent() {
        super.initEvent()
        // Both result callbacks are empty, so each launcher here only opens the next screen and
        // ignores what it returns.
        rfidInSaveActivityResultLauncher = registerForActivityResult(RfidInSaveResultLaunch) {
        }
        arrayListActivityResultLauncher = registerForActivityResult(AddCodeInActivityResultLaunch) {
        }
        // throttleFirst keeps only the first tap in any one-second window, so a double tap cannot
        // launch the next screen twice.
        addDisposable(tv_cancel.clicks().throttleFirst(1,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                arrayListActivityResultLauncher!!.launch(mRequest)
                finish()
            })

        addDisposable(tv_confirm.clicks().throttleFirst(1,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The lists hold whatever the last refreshUi loaded. If the difference response
                // has not arrived yet, they are empty.
                mRequest.inAbnormalCodes =datasIn
                mRequest.outAbnormalCodes =datasOut
                rfidInSaveActivityResultLauncher!!.launch(mRequest)
                finish()
            })

        // Only closes the screen and returns to the caller without launching anything.
        addDisposable((tv_scan).clicks().throttleFirst(1,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = RfidInConfirmPresenter(this)
        // Requested before the adapters exist. If refreshUi ran first, the ?. calls would skip
        // notifying, yet the adapters built below would still read the filled lists.
        mPresenter!!.getDifferenceCode(mRequest.orderCode,mRequest.trayCodeList)
        val from = mRequest.from
        // Only the exact string "1" hides the scan button. Any other value, including null, shows
        // it.
        tv_scan.visibility = if("1" == from) View.GONE else View.VISIBLE
        // Counts the trays sent in, not the codes returned; three tray codes show "3".
        tv_in_num.text =mRequest.trayCodeList.size.toString()
        adapterIn = object : CommonAdapter<String>(mContext, R.layout.item_rfid_normal,datasIn){
            override fun convert(holder: CustomViewHolder, code: String, position: Int) {
                holder.getView<TextView>(R.id.tv_code).text = code
            }
        }
        rv_list_in.adapter = adapterIn
        adapterOut = object : CommonAdapter<String>(mContext, R.layout.item_rfid_normal,datasOut){
            override fun convert(holder: CustomViewHolder, code: String, position: Int) {
                holder.getView<TextView>(R.id.tv_code).text = code
            }
        }
        rv_list_out.adapter = adapterOut
        adapterNormal = object : CommonAdapter<String>(mContext, R.layout.item_rfid_normal,datasNormal){
            override fun convert(holder: CustomViewHolder, code: String, position: Int) {
                holder.getView<TextView>(R.id.tv_code).text = code
            }
        }
        rv_list_normal.adapter = adapterNormal
    }

    override fun refreshUi(model: DifferenceCodeResponseModel) {
        datasIn.clear()
        datasIn.addAll(model.errorInStockCodeList)
        adapterIn?.notifyDataSetChanged()
        // Each section is hidden when its list is empty, e.g. no wrong inbound codes hides ll_in
        // entirely.
        ll_in.visibility =if(datasIn.size ==0) View.GONE else View.VISIBLE
        datasOut.clear()
        datasOut.addAll(model.errorOutStockCodeList)
        adapterOut?.notifyDataSetChanged()
        ll_out.visibility =if(datasOut.size ==0) View.GONE else View.VISIBLE
        datasNormal.clear()
        datasNormal.addAll(model.rightCodeList)
        adapterNormal?.notifyDataSetChanged()
        ll_normal.visibility =if(datasNormal.size ==0) View.GONE else View.VISIBLE
        // The outbound figure comes from the server's count field, not from the size of datasOut.
        tv_out_num.text =  model.outStockCodeCount.parseInt().toString()
    }
}
