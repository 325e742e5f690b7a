/*
 * Lets the user sign for a bill by picking a receipt date, attaching a voucher image and
 * confirming through BillSignaturePresenter. The record id, delivery time and product category
 * arrive as intent extras written by startActivity and are read lazily. A tap on the date row
 * builds and shows a year-month-day picker bounded by the delivery date and today. A tap on the
 * image opens an upload dialog; camera and album results reaching onActivityResult go to the
 * presenter. refreshUploadImageUi stores the uploaded image, which the confirm button requires
 * except for one product category.
 */
package com.meltenex.stockmodule.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melvotra.android.AppInsight
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.camera.dialog.DFUploadReceiptVoucher
import com.meltenex.basemodule.model.UploadImageModel
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.DateUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.resmodule.widget.DatePickerPopupWindow
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.BillSignatureContract
import com.meltenex.stockmodule.presenter.BillSignaturePresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 *@Desc 票据签收
 */
class BillSignatureActivity : BaseActivity<BillSignaturePresenter>(), BillSignatureContract.View {

    /**
     * Each extra is read on first access and throws IllegalArgumentException if absent, so a
     * missing id only fails when confirm is tapped and a missing delivery time only when the date
     * picker opens, while the category is read at once in initView.
     */
    private val mId by lazy { intent.getStringExtra("id") ?: throw IllegalArgumentException("未传递参数id") }
    private val mDeliveryTime by lazy { intent.getStringExtra("deliveryTime") ?: throw IllegalArgumentException("未传递参数deliveryTime") }
    private val mProductCategoryName by lazy { intent.getStringExtra("productCategoryName") ?: throw IllegalArgumentException("未传递参数productCategoryName") }

    private var pvCustomTime: TimePickerView? = null

    /**
     * Holds the chosen date as yyyy-MM-dd text and is refreshed from the date field on every
     * picker build.
     */
    private var selectedDateStr: String? = null

    /**
     * Stays null until refreshUploadImageUi runs; the confirm handler treats null as no voucher
     * uploaded.
     */
    private var mUploadImageModel: UploadImageModel? = null

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("票据签收")
                .setElevation(0f)
    }

    override fun getContentView(): Int {
        return R.layout.activity_bill_signature
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = BillSignaturePresenter(this)

        //埋点-票据签收页面
        val mCaMap = HashMap<String, Any>()
        mCaMap["name"] = "票据签收页面"
        AppInsight.addEvent("billSign_Page", mCaMap)

        // INVISIBLE rather than GONE keeps the layout space; the star is hidden for exactly the
        // category that the confirm handler lets through without a voucher.
        findViewById<TextView>(R.id.tv_star).visibility = if ("乐橘托盘" == mProductCategoryName) View.INVISIBLE else View.VISIBLE
    }

    override fun initEvent() {
        super.initEvent()
        //选择日期
        addDisposable(findViewById<LinearLayout>(R.id.ll_choose_date).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The picker is rebuilt on each tap so its initial date follows whatever the
                    // date field currently holds; throttleFirst drops further taps within one
                    // second.
                    initCustomTimePicker()
                    pvCustomTime?.show()
                })

        addDisposable(findViewById<ImageView>(R.id.mUploadIv).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //显示弹窗
                    val dg = DFUploadReceiptVoucher.newInstance("请上传票据凭证")
                    // Only shows the dialog; the stored voucher changes only when
                    // refreshUploadImageUi is called.
                    dg.show(supportFragmentManager, "123")
                })

        addDisposable(findViewById<TextView>(R.id.tv_confirm).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //埋点-确认签收点击
                    val mCaMap = HashMap<String, Any>()
                    mCaMap["name"] = "票据签收页面点击确认签收"
                    AppInsight.addEvent("billSignConfirmBtn", mCaMap)
                    // A voucher is mandatory unless the category equals the one that also hides
                    // the star, so for that category the image path sent below may be null.
                    if (mUploadImageModel == null && "乐橘托盘" != mProductCategoryName) {
                        ToastUtils.showToast("请先上传票据凭证！")
                        return@subscribe
                    }
                    // The date is sent as the field's current text, typed or picked, and is an
                    // empty string if nothing was entered.
                    mPresenter.confirmArriveDownstreamStockIn(mId, mUploadImageModel?.relativePath, 2, findViewById<EditText>(R.id.et_date).text.toString())
                })

    }

    /**
     * 时间选择器
     */
    private fun initCustomTimePicker() {
        // Example: with an empty field on day D, the picker opens on D, allows going back to the
        // delivery date and stops at the current time.
        val selectedDate = Calendar.getInstance()
        selectedDateStr = findViewById<EditText>(R.id.et_date).text.toString()
        if (selectedDateStr.isNullOrEmpty()) {
            // An empty field falls back to today so the picker always has a starting date to
            // parse.
            selectedDateStr = DateUtil.formatDate(Date(), "yyyy-MM-dd")
        }
        selectedDate.time = DateUtil.formatDate(selectedDateStr, "yyyy-MM-dd")
        val startDate = Calendar.getInstance()
        // The delivery time must parse with the yyyy-MM-dd pattern, since it becomes the earliest
        // selectable day.
        startDate.time = DateUtil.formatDate(mDeliveryTime, "yyyy-MM-dd")

        val endDate = Calendar.getInstance()
        endDate.time = Date() // 结束时间为当前时间

        // The listener writes the chosen day back in yyyy-MM-dd form, which the next build reads
        // again as its starting date.
        pvCustomTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            selectedDateStr = DateUtil.formatDate(date, "yyyy-MM-dd")
            findViewById<EditText>(R.id.et_date).setText(selectedDateStr)
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.popuwindow_picker_month) { v: View ->
                    val tvConfirm: TextView = v.findViewById(R.id.tv_confirm)
                    tvConfirm.setOnClickListener {
                        // The custom layout supplies its own confirm button, so this handler calls
                        // returnData to fire the listener above before closing the picker.
                        pvCustomTime?.returnData()
                        pvCustomTime?.dismiss()
                    }
                }.setContentTextSize(22)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#EAECEE"))
                .setTextColorCenter(Color.parseColor("#142048"))
                .setTextColorOut(Color.parseColor("#788299"))
                .build()
    }

    private fun showDatePicker() {
        // Popup alternative to the wheel picker, anchored at the root view and writing its chosen
        // string into the same date field.
        val rootView: ViewGroup = mContext.rootView
        val endDate = DateUtils.getAddDate(0)
        DatePickerPopupWindow.create(mContext, endDate) { string ->
            findViewById<EditText>(R.id.et_date).setText(string)
        }
                .setDimView(rootView)
                .setAnimationStyle(R.style.anim_popup_dir)
                .apply()
                .showAtAnchorView(rootView, 4, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, as is a missing data intent for either request
        // code.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            //相机回调
            10010 -> {
                if (data == null) return
                mPresenter.dealWithCamera(data)
            }
            //相册回调
            233 -> {
                if (data == null) return
                mPresenter.dealWithPhotoAlbum(data)
            }
        }
    }

    override fun refreshUploadImageUi(uploadImageModel: UploadImageModel?) {
        mUploadImageModel = uploadImageModel
        // Callers must pass a non-null model, because its src is read with !!; the stored model is
        // what the confirm handler checks.
        findViewById<ImageView>(R.id.mUploadIv).glideIntoAsBitmapPath(mUploadImageModel!!.src, 0,
                R.drawable.ic_rectangle_picture_loading,
                R.drawable.ic_rectangle_picture_error,
                R.drawable.ic_rectangle_picture_no)
    }

    override fun confirmSuccess() {
    }

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, id: String?, deliveryTime: String?, productCategoryName: String?) {
            // Null arguments are stored as null extras, which makes the matching lazy field throw
            // when it is first read.
            val intent = Intent(appCompatActivity, BillSignatureActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("deliveryTime", deliveryTime)
            intent.putExtra("productCategoryName", productCategoryName)
            appCompatActivity.startActivity(intent)
        }
    }

}
