/*
 * Collects an amount and a voucher image and submits them as a request to account for incentive
 * points. Tapping the image opens an upload dialog; album or camera results come back through
 * onActivityResult and are handed to the presenter. The chosen image arrives later through
 * refreshUploadImageUi, which stores it in mUploadImageModel. Confirm checks that the amount is at
 * least 20 and that an image is present, then asks the user to confirm before the presenter
 * submits. On success, addSuccess clears the form and posts bus messages that switch the host
 * pager and signal the pending list.
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.camera.dialog.DFUploadReceiptVoucher
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.WarehouseCheckListMsg
import com.meltenex.basemodule.event.msg.WarehouseCheckMsg
import com.meltenex.basemodule.model.UploadImageModel
import com.meltenex.basemodule.utils.KeyBoardListener
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.WarehouseCheckAddContract
import com.telvivo.explorepackagingmodule.presenter.WarehouseCheckAddPresententer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.warehouse_check_add_fragment.*
import java.util.concurrent.TimeUnit

class WarehouseCheckAddFragment : BaseFragment<WarehouseCheckAddPresententer>(), WarehouseCheckAddContract.View {
    companion object {
        private val TAG = WarehouseCheckAddFragment::class.java.name

        @JvmStatic
        fun newInstance(): WarehouseCheckAddFragment {
            return WarehouseCheckAddFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * Kept so that onDestroy can remove it.
     */
    private var keyBoardListener: KeyBoardListener? = null

    /**
     * Null means no voucher has been uploaded yet; confirm refuses to proceed while it is null.
     */
    private var mUploadImageModel: UploadImageModel? = null

    override fun initView(view: View) {
        et_num.setModule(2, 9.9999999999E8, MaxEditTextView.ICall { })
        et_num.setOnFocusChangeListener(
            MaxEditTextView.FocusChangeListenerCallback { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    if (et_num.text.toString().isEmpty()) et_num.setText("") else {
                        val s = "" + "${et_num.text}".parseDouble()
                        et_num.setText(s.formatNumber(2))
                    }
                }
            })

        keyBoardListener = KeyBoardListener.setListener(
            mContext,
            object : KeyBoardListener.OnKeyBoardChangeListener {
                override fun keyBoardShow() {
                }

                override fun keyBoardHide() {
                    // Dropping focus when the keyboard hides fires the focus-loss handler above,
                    // so the amount is reformatted without an explicit tap elsewhere.
                    et_num.clearFocus()
                    et_num.isSelected = false
                }

            })
    }

    override fun addSuccess() {
        et_num.setText("")
        // Clearing the model means the next submission needs a fresh upload.
        mUploadImageModel = null
        iv_upload.glideIntoAsBitmapPath(
            R.drawable.icon_upload_photo,
            glideIn = R.drawable.ic_rectangle_picture_loading,
            glideErr = R.drawable.ic_rectangle_picture_error,
            glideIs = R.drawable.ic_rectangle_picture_no
        )

        // The host activity listens for WarehouseCheckMsg and moves its pager to the message's
        // index.
        RxBus.getInstanceBus().post(WarehouseCheckMsg.checkList)
        RxBus.getInstanceBus().post(WarehouseCheckListMsg.StatePending)
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("发起核算")
    }

    override fun getContentView(): Int {
        return R.layout.warehouse_check_add_fragment
    }

    override fun initData() {
        super.initData()
        // The presenter is created only once, even if initData runs again.
        if (mPresenter == null) {
            mPresenter = WarehouseCheckAddPresententer(this)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst lets only the first tap in each one-second window through, so double taps
        // do not open two dialogs.
        addDisposable(
            iv_upload.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        DFUploadReceiptVoucher.newInstance("请上传入库凭证").show(childFragmentManager, "123")
                    }
                ))

        addDisposable(
            tv_confirm.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        // The amount is checked before the image, so with both missing only the
                        // amount message appears; 19.99 is rejected and 20 passes.
                        if (et_num.text.toString().parseDouble() < 20) {
                            showMessage("申请核算额度需大于等于20！")
                        } else if (mUploadImageModel == null) {
                            showMessage("请上传凭证！")
                        } else {
                            showTips()
                        }
                    }
                ))
    }

    /**
     * The entered text is put unchanged inside an HTML font tag, so it is shown highlighted in the
     * dialog.
     */
    private fun showTips() {
        val s =
            "本次申请激励服务核算<font color='#FF7721'>${et_num.text}</font>积分,确认发起核算吗？"

        val hint = DFHint.newInstance("发起核算", s, "取消", "确认")
        hint.setCallback(object : DFHint.Callback {
            override fun clickLeft() {
            }

            override fun clickRight() {
                // Submission happens only on the right button; the left button just dismisses the
                // dialog.
                mPresenter.addWarehouseCheck(mUploadImageModel?.relativePath, et_num.text.toString())
            }
        })

        hint.show(childFragmentManager, "dfHint")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, as are results with an unknown request code.
        if (Activity.RESULT_OK != resultCode) return
        // 233: photo album result, 10010: camera result
        when (requestCode) {
            233 -> {
                if (null == data) return
                // Both branches return early on null data, because the presenter needs the
                // returned Intent.
                mPresenter.dealWithPhotoAlbum(data)
            }
            10010 -> {
                if (null == data) return
                mPresenter.dealWithCamera(data)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the keyboard callback so it cannot touch et_num after the fragment is
        // destroyed.
        keyBoardListener?.removeListener()

    }

    override fun refreshUploadImageUi(uploadImageModel: UploadImageModel?) {
        mUploadImageModel = uploadImageModel
        // The !! means callers must pass a non-null model, or this throws.
        iv_upload.glideIntoAsBitmapPath(
            mUploadImageModel!!.src,
            glideIn = R.drawable.ic_rectangle_picture_loading,
            glideErr = R.drawable.ic_rectangle_picture_error,
            glideIs = R.drawable.ic_rectangle_picture_no
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
