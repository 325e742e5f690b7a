/*
 * Lets the user check and adjust the stock count for the warehouse linked to this device. On start
 * it requests phone-state permission and, if granted, passes the device id to the presenter to
 * look up the warehouse. The presenter then reports back through setDeliverWarehouseTv and
 * refreshNumberTv. The goods field opens the DFTrayType dialog, which requires that warehouse to
 * be loaded first, and the chosen tray type is displayed and stored in the presenter. The confirm
 * button sends the displayed count to startScan.
 */
package com.meltenex.managemodule.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFTrayType
import com.meltenex.basemodule.model.DeliveryAddressResponse
import com.meltenex.basemodule.model.TrayTypeResponse
import com.meltenex.basemodule.utils.PhoneUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.managemodule.R
import com.meltenex.managemodule.contract.ReviewInventoryContract
import com.meltenex.managemodule.presenter.ReviewInventoryPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.managemodule_a_review_inventory.*
import java.util.concurrent.TimeUnit

/**
 * 盘点库存
 */
class ReviewInventoryActivity : BaseActivity<ReviewInventoryPresenter>(), ReviewInventoryContract.View {

    companion object {
        /**
         * Launch helper; the activity needs no extras.
         */
        fun startActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, ReviewInventoryActivity::class.java))
        }
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle("盘点库存")
        toolbar?.setBackground(R.drawable.color_title)
        toolbar?.setElevation(0f)
    }

    override fun getContentView(): Int {
        return R.layout.managemodule_a_review_inventory
    }

    override fun initEvent() {
        super.initEvent()
        //商品 与托盘类型 选取
        addDisposable(goods_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Opens the tray type dialog with position 1.
                    gotoDFTrayType(1)
                })
        //确认调整 盘点库存
        addDisposable(ensure_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Sends whatever text number_tv currently shows, which is the value the
                    // presenter last set through refreshNumberTv.
                    mPresenter?.startScan(number_tv.text.toString())
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created before the permission request so that the grant callback can
        // use it.
        mPresenter = ReviewInventoryPresenter(this)
        addDisposable(RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe {
                    // Only a granted permission triggers the warehouse lookup. On a denial the
                    // user sees a toast, and the warehouse stays unknown, so the goods picker will
                    // refuse to open.
                    if (it) {
                        //获取到了权限
                        val deviceId = PhoneUtils.getDeviceId()
                        mPresenter?.getWarehouseInfo(deviceId)
                    } else {
                        ToastUtils.showToast("请允许获取手机读取权限！")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; any other result, including a cancel, is ignored.
        if (-1 != resultCode) {
            return
        }
        // A successful result for request code 40000 closes this screen as well.
        if (40000 == requestCode) {
            finish()
        }
    }

    override fun refreshNumberTv(currentCount: String) {
        number_tv.text = currentCount
    }

    override fun setDeliverWarehouseTv(deliverAddress: DeliveryAddressResponse?) {
        // A null or empty address name shows as an empty field.
        device_tv.text = deliverAddress?.addressName?.takeIf { it.isNotEmpty() } ?: ""
    }

    override fun setTrayTypeTv(trayTypeResponse: TrayTypeResponse) {
        goods_tv.text = trayTypeResponse.productCategoryName + " " + trayTypeResponse.productCategorySecondName
        // The label is updated first, then the presenter stores the chosen tray type, which is
        // passed back into the dialog the next time it opens.
        mPresenter?.changeTrayTypeModel(trayTypeResponse)
    }

    private fun gotoDFTrayType(position: Int) {
        // Returns silently if the presenter has not been created.
        val presenter = mPresenter ?: return
        val deliverAddr = presenter.getDeliverAddress()
        if (null == deliverAddr) {
            ToastUtils.showToast("未获取到仓库信息，请退出当前界面重试！")
            return
        }
        // Passes the presenter's current tray type, the loaded warehouse and a fixed "1" argument
        // into the dialog.
        val dfTrayType = DFTrayType.newInstance(position,
                mPresenter?.getTrayTypeModel(),
                deliverAddr,
                "1")
        dfTrayType.show(supportFragmentManager, "dfTrayType")
        // Only the first entry of the returned list is used, cast to TrayTypeResponse; the
        // position argument is ignored.
        dfTrayType.setCallback { data_list, _position ->
            setTrayTypeTv(data_list[0] as TrayTypeResponse)
        }
    }
}
