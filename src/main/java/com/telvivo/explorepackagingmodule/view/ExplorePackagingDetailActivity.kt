/*
 * Shows a points-shop item's detail and lets the user pick a purchase quantity before confirming.
 * onResume asks the presenter to load the item by the "id" extra, and refreshUi fills in the
 * banner, price, name, HTML description and minimum quantity from the loaded model. The minus,
 * plus and confirm controls keep the quantity between the loaded minimum and 1000. Confirm asks
 * the presenter for user info, and gotoNext opens the confirm-order screen for a result whose
 * returned number is written back into the field. RoundBackgroundColorSpan draws a trailing tag
 * inside an outlined rounded rectangle.
 */
package com.telvivo.explorepackagingmodule.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvavio.mycustombannerview.BannerAdapter
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.explore_packing.ScoreGoodsImageDtoModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.dp2px
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.PhotoPreview
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingDetailContract
import com.telvivo.explorepackagingmodule.presenter.ExplorePackagingDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.epm_a_explore_packaging_detail.*

import java.util.concurrent.TimeUnit

/**
 * Reached through the ARouter path and reads a string extra "id"; as the contract's View it
 * exposes refreshUi and gotoNext to the presenter.
 */
@Route(path = "/emp/ExplorePackagingDetailActivity")
class ExplorePackagingDetailActivity : BaseActivity<ExplorePackagingDetailPresenter>(), ExplorePackagingDetailContract.View {
    /** 最小购买数量 */
    private var MIN_NUMBER: Int = 0
    /** 最大购买数量 */
    private val MAX_NUMBER: Int = 1000
    /** 是否是第一次初始化数量 */
    private var isInit: Boolean = true
    /**
     * Assigned only in the banner adapter's setDotHintView, so getPageSelect relies on that view
     * being built first.
     */
    private lateinit var mDotChangeTv: TextView
    /**
     * Read on first use in onResume; null if the launching intent carries no "id" extra.
     */
    private val mId by lazy {
        intent.getStringExtra("id")
    }

    override fun configToolbar(rToolbar: CustomToolbar?) {
        // Hides the base toolbar; the layout's cancel icon closes the screen instead.
        rToolbar?.toolbarVisible = false
    }

    override fun getContentView(): Int {
        return R.layout.epm_a_explore_packaging_detail
    }

    override fun initEvent() {
        super.initEvent()
        /** 减符号点击事件 */
        sub_iv.setOnClickListener {
            closeKeyboard()
            // Decrement is refused at or below the loaded minimum: with a minimum of 5, a field
            // showing 5 stays 5 and shows the toast, and a value under 5 is not raised.
            var clickNumber = number_et.text.toString().parseInt()
            /** 判断数量 */
            if (clickNumber <= MIN_NUMBER) {
                ToastUtils.showToast("本商品的最小购买数量为$MIN_NUMBER")
                return@setOnClickListener
            }
            clickNumber--
            number_et.setText(clickNumber.toString())
        }
        /** 加符号点击事件 */
        add_iv.setOnClickListener {
            closeKeyboard()
            // Increment is refused at or above 1000, so 999 becomes 1000 and 1000 stays.
            var clickNumber = number_et.text.toString().parseInt()
            /** 判断数量 */
            if (clickNumber >= MAX_NUMBER) {
                ToastUtils.showToast("本商品的最大购买数量为$MAX_NUMBER")
                return@setOnClickListener
            }
            clickNumber++
            number_et.setText(clickNumber.toString())
        }
        /** 取消事件 */
        mCancelIv.setOnClickListener {
            finish()
        }
        /** 确认按钮点击事件 */
        addDisposable(
                mEnsureTv.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // Clicks are throttled to the first in each second, so a double tap
                            // sends at most one user-info request.
                            closeKeyboard()
                            val clickNumber = number_et.text.toString().parseInt()
                            /** 如果数量小于起购数量 */
                            if (clickNumber < MIN_NUMBER) {
                                // Out-of-range values are corrected in the field and the flow
                                // stops, so only a value within the minimum and 1000 reaches
                                // getMineInfo; the user must tap again.
                                ToastUtils.showToast("本商品的最小购买数量为$MIN_NUMBER")
                                number_et.setText(MIN_NUMBER.toString())
                                return@Consumer
                            }
                            /** 如果数量大于最大购买数量 */
                            if (clickNumber > MAX_NUMBER) {
                                ToastUtils.showToast("本商品的最大购买数量为$MAX_NUMBER")
                                number_et.setText(MAX_NUMBER.toString())
                                return@Consumer
                            }
                            /** 获取用户信息 */
                            mPresenter.getMineInfo()
                        })
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Created here, before onResume starts the first load.
        mPresenter = ExplorePackagingDetailPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result leaves the field untouched; an OK result without data closes this
        // screen too.
        if (Activity.RESULT_OK != resultCode) return
        if (null == data) {
            finish()
            return
        }
        val outNumber = data.getStringExtra("number").parseInt()
        // A returned number below the current minimum is raised to it, e.g. "2" with minimum 5
        // shows 5; no upper bound is applied here.
        val realNumber = if (outNumber < MIN_NUMBER) MIN_NUMBER else outNumber
        number_et.setText(realNumber.toString())
    }

    override fun gotoNext() {
        val model = mPresenter.getModel()
        // The field text is passed as is; the result comes back through onActivityResult.
        ExplorePackagingConfirmOrderActivity.startActivityForResult(this, model, number_et.text.toString())
    }

    override fun onResume() {
        super.onResume()
        // The detail reloads on every resume, including the return from the confirm-order screen,
        // so refreshUi runs more than once and isInit tells the first run apart.
        mPresenter.getScoreShopGetScoreGoodsDetail(mId)
    }

    override fun refreshUi(t: GetScoreGoodsDetailResponseModel) {
        all_view.setNewVisibility(View.VISIBLE)
        /** 轮播图 */
        mBannerView.post {
            // Deferred with post onto the banner view's queue rather than run inline.
            initBannerViewV(t.scoreGoodsImages)
        }
        /** 价格 */
        val scoreGoods = t.scoreGoods
        mPriceTv.text = scoreGoods.price.formatNumber(2)
        /** 商品名称 */
        mNameTv.text = if ("1" == scoreGoods.shipType) {
            /** 设置免运费 */
            free_shipping_iv.setNewVisibility(View.VISIBLE)
            // The tag is appended to the name, and the span covers exactly its two characters
            // (length - 2 to length). Border and text share one colour, with a 2dp radius and 10dp
            // text.
            val text = scoreGoods.name + "包邮"
            SpannableStringBuilder(text).apply {
                val color = Color.parseColor("#FFFF7721")
                setSpan(RoundBackgroundColorSpan(color, color, 2.dp2px(), 10.dp2px()), text.length - 2, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else {
            scoreGoods.name
        }
        /** 详情 */
        val htmlText = "\n        <!DOCTYPE html>\n        <html lang=\"zh\">\n        <head>\n            <meta charset=\"UTF-8\">\n            <meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n        </head>\n        <style type=\"text/css\">\n            * {margin: 0;padding: 0;-webkit-user-select: none;max-width: 100%;}\n            body {padding: 0 12px;word-wrap:break-word;}\n            img {max-width: 100%;height: auto !important;display: block;}\n        </style>\n        <body> ${scoreGoods.detail} </body>\n        </html>\n        "
        // Wraps the detail in a page with a fixed viewport and styles that cap images at the page
        // width; the base URL is null.
        mWb.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null)
        /** 设置最小数量 */
        initMiniEt(scoreGoods.minBuyCount)
        // Cleared after initMiniEt, so only the first refresh writes the minimum into the field
        // outright.
        if (isInit) {
            isInit = false
        }
    }

    /**
     * 关闭软键盘
     */
    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(this, number_et)
    }

    /**
     * 初始化轮播图
     * [images] 图片数据
     */
    private fun initBannerViewV(images: List<ScoreGoodsImageDtoModel>) {
        // The full list goes to the previewer, so tapping any page opens it at that page's index.
        val imageBeans = ArrayList<ImageBean>()
        for (i in 0 until images.size) {
            imageBeans.add(ImageBean(2).also {
                it.netPath = images[i].path
            })
        }
        mBannerView.setAdapter(object : BannerAdapter() {
            override fun getCount(): Int {
                return images.size
            }

            override fun getView(position: Int, convertView: View?): View {
                // A supplied convertView is reused as an ImageView built by this adapter.
                val view = if (null == convertView) {
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.FIT_XY
                    }
                } else {
                    convertView as ImageView
                }
                // Set on every bind, so the listener always carries the current position.
                view.setOnClickListener {
                    PhotoPreview.builder()
                            .setPhotos(imageBeans)
                            .setCurrentItem(position)
                            .start(mContext)
                }
                view.glideIntoAsBitmapPath(images[position].path)
                return view
            }

            override fun setDotHintView(): View {
                val view = LayoutInflater.from(mContext).inflate(R.layout.epm_custom_dot_hint, null)
                mDotChangeTv = view.findViewById(R.id.change_tv)
                val mAllTv = view.findViewById<TextView>(R.id.all_tv)
                // count is the adapter's getCount, the number of images.
                mAllTv.text = count.toString()
                return view
            }

            @SuppressLint("SetTextI18n")
            override fun getPageSelect(position: Int) {
                // Positions are zero-based, so page 0 shows "1".
                mDotChangeTv.text = (position + 1).toString()
            }
        })
    }
    /**
     * 用于设置输入框
     * [minBuyCount] 起购数量
     */
    private fun initMiniEt(minBuyCount: String) {
        // Updated on every refresh, not only the first.
        MIN_NUMBER = minBuyCount.parseInt()
        /** 判断如果是第一次设置数量，则直接添加 */
        if (isInit) {
            // The first time, the field takes minBuyCount directly. Later refreshes only raise a
            // field under a new minimum: with the minimum going from 2 to 5, a field at 3 becomes
            // 5, while one at 7 is kept.
            number_et.setText(minBuyCount)
            number_et.setModule(0, MAX_NUMBER) {
            }
        } else if (number_et.text.toString().parseDouble() < MIN_NUMBER) {
            number_et.setText(MIN_NUMBER.toString())
        }
    }

    /**
     * Replaces the spanned text with an outlined rounded box around it. getSize stores the width
     * in mSize, and draw uses it, so draw depends on getSize having run for the same text.
     */
    class RoundBackgroundColorSpan(
            /** 边框颜色 */
            private val bgColor: Int,
            /** 字体颜色 */
            private val textColor: Int,
            /** 圆角半径 */
            private val radius: Int,
            /** 字体大小 */
            private val textSize: Int = 0) : ReplacementSpan() {

        /**
         * Measured text width plus twice the radius, in pixels.
         */
        private var mSize = 0

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            paint.color = bgColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2F
            paint.isAntiAlias = true
            /** 绘制圆角矩形 */
            val rectF = RectF(x + 4.dp2px(), top + 3.dp2px().toFloat() + 4, x + mSize + 14.dp2px(), bottom.toFloat() - 3.dp2px())
            // At 2x density with a 4px radius and 40px of text, mSize is 48 and getSize reports
            // 84. The box then runs from x+8 to x+76, leaving an 8px right margin, and is inset
            // vertically from top and bottom.
            canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

            /** 绘制文字 */
            paint.color = textColor
            paint.style = Paint.Style.FILL
            paint.textSize = textSize.toFloat()
            // Text starts 9dp plus the radius right of x, inside the box's left edge, with its
            // baseline 6dp plus 2px above bottom.
            canvas.drawText(text, start, end, x + 9.dp2px() + radius, bottom - 6.dp2px() - 2F, paint)
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Measures with the span's own size when one is given, so the reserved width fits the
            // text drawn with it.
            if (0 != textSize) {
                paint.textSize = textSize.toFloat()
            }
            mSize = (paint.measureText(text, start, end) + radius * 2).toInt()
            return mSize + 18.dp2px()
        }
    }

}
