/*
 * Shows a result screen whose image, title, message, hint and optional bottom button all come from
 * a TopImageCenterTextAndCenterHintEnum constant passed as the "enum" extra. initView fills the
 * views from that constant. For four constants the bottom button posts a
 * TopImageCenterTextAndCenterHintMsg carrying the constant on RxBus and closes the screen. For
 * COUNTER_OFFER_SUCCESS, the back action also posts that message.
 */
package com.meltenex.basemodule.view

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.R
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.TopImageCenterTextAndCenterHintMsg
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bm_a_top_image_center_text_and_center_hint.*
import java.util.concurrent.TimeUnit

@Route(path = "/bm/TopImageCenterTextAndCenterHintActivity")
class TopImageCenterTextAndCenterHintActivity : BaseActivity<BasePresenter>() {

    /**
     * Read once, on first use, and cast directly to the enum type.
     */
    private val mEnum: TopImageCenterTextAndCenterHintEnum by lazy {
        intent.getSerializableExtra("enum") as TopImageCenterTextAndCenterHintEnum
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            setTitle(mEnum.title)
            setElevation(0f)
            setOnLeftClickListener {
                onBackPressed()
            }
        }
    }

    override fun getContentView() = R.layout.bm_a_top_image_center_text_and_center_hint

    override fun initView(savedInstanceState: Bundle?) {
        iv.glideIntoAsBitmapPath(mEnum.src)
        val centerTextStr = mEnum.centerTextStr
        content_tv.text = centerTextStr
        // Short messages get a larger font: a 6-character text is set to 26, while a 7-character
        // one keeps the layout's size.
        if(centerTextStr.length<=6){
            content_tv.textSize = 26f
        }
        // A hint starting with the 失败原因 prefix goes to the error-styled view, and any other hint
        // goes to the normal one; only one of the two is made visible here.
        if(mEnum.centerHintTextStr.startsWith("失败原因")){
            hint_error_tv.setNewVisibility(View.VISIBLE)
            hint_error_tv.text = mEnum.centerHintTextStr
        }else{
            hint_tv.setNewVisibility(View.VISIBLE)
            hint_tv.text = mEnum.centerHintTextStr
        }


        if (mEnum.isShowBottom) {
            ensure_tv.setNewVisibility(View.VISIBLE)
            ensure_tv.text = mEnum.bottomStr
            // throttleFirst keeps the first click and drops the rest for one second, so a double
            // tap posts and finishes once.
            addDisposable(ensure_tv.clicks()
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Any other constant ignores the click.
                        if (TopImageCenterTextAndCenterHintEnum.COUNTER_OFFER_SUCCESS == mEnum ||
                                TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_NOT_APPROVED == mEnum ||
                                TopImageCenterTextAndCenterHintEnum.APPLY_ADMIN_FAILURE == mEnum ||
                                TopImageCenterTextAndCenterHintEnum.SIGNED_SUCCESS == mEnum) {
                            RxBus.getInstanceBus().post(TopImageCenterTextAndCenterHintMsg(mEnum))
                            finish()
                        }
                    })
        } else {
            ensure_tv.setNewVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        // Only COUNTER_OFFER_SUCCESS with the bottom shown posts here; default back handling runs
        // in every case.
        if (mEnum.isShowBottom) {
            if (TopImageCenterTextAndCenterHintEnum.COUNTER_OFFER_SUCCESS == mEnum) {
                RxBus.getInstanceBus().post(TopImageCenterTextAndCenterHintMsg(mEnum))
            }
        }
        super.onBackPressed()
    }
}
