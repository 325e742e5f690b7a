/*
 * Shows an image-upload slot in one of four modes chosen from XML attributes or changeModel. The
 * mode sets which child views are visible and what a click does. Construction inflates the layout,
 * reads the attributes, applies the mode and subscribes to throttled clicks. In the no-image and
 * re-upload modes a click calls the Callback to start an upload. In the watermark and image-only
 * modes a click opens a PhotoPreview of the stored network path. The click subscription is held in
 * a CompositeDisposable that is cleared on detach and rebuilt on reattach.
 */
package com.meltenex.basemodule.widget.uploadview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntDef
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.R
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.PhotoPreview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 上传图片的view
 * 模式 0:没有图片 1:重新上传 2:水印模式 3:只有图片
 */
class UploadView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val mAllView by lazy { findViewById<RelativeLayout>(R.id.all_view) }
    private val mUploadViewRl by lazy { findViewById<RelativeLayout>(R.id.upload_view_rl) }
    private val mUploadViewIv by lazy { findViewById<ImageView>(R.id.upload_view_iv) }
    private val mUploadViewV by lazy { findViewById<View>(R.id.upload_view_v) }
    private val mUploadViewTv by lazy { findViewById<TextView>(R.id.upload_view_tv) }
    private val mUploadViewWatermarkTv by lazy { findViewById<TextView>(R.id.upload_view_watermark_tv) }
    private val mUploadViewStrLl by lazy { findViewById<LinearLayout>(R.id.upload_view_str_ll) }
    private val mUploadViewStrTv by lazy { findViewById<TextView>(R.id.upload_business_str_tv) }
    /**
     * Holds the single click subscription; its size tells onAttachedToWindow whether that
     * subscription needs rebuilding.
     */
    private val mDisposable by lazy { CompositeDisposable() }

    private var mCallback: Callback? = null

    /**
     * Description text read from the XML attribute; applied only when it is not empty.
     */
    private var mUploadViewStrTvStr: String? = null             //业务描述
    /**
     * Image shown in the slot and in the preview; every changeModel call replaces it, with null
     * when no path is passed.
     */
    private var mNetImagePath: String? = null                   //网络全路径
    @UploadViewModel
    private var mModel = MODEL_NO_PIC                           // 0 没有图片; 1 重新上传; 2 水印模式; 3 只有图片

    interface Callback {
        fun uploadPic()
    }

    companion object {
        const val MODEL_NO_PIC = 0         //没有图片
        const val MODEL_RE_UPLOAD = 1         //图片重新上传
        const val MODEL_WATERMARK = 2      //水印模式
        const val MODEL_PIC = 3            //只有图片
    }

    private fun initEvent() {
        // throttleFirst keeps only the first click in each one-second window, so fast repeated
        // taps start one upload or open one preview.
        mDisposable.add(mAllView.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (mModel) {
                        MODEL_NO_PIC -> mCallback?.uploadPic()
                        MODEL_RE_UPLOAD -> {
                            mCallback?.uploadPic()
                        }
                        MODEL_WATERMARK -> {
                            showImage(mNetImagePath)
                        }
                        MODEL_PIC -> {
                            showImage(mNetImagePath)
                        }
                    }
                })
    }

    /**
     * If the attribute is missing or empty, the text from the layout stays.
     */
    private fun initView() {
        mUploadViewStrTvStr?.apply {
            if (this.isNotEmpty()) mUploadViewStrTv.text = this
        }
    }

    private fun showImage(url: String?) {
        if (context == null) {
            return
        }
        // The preview takes a one-item list whose only item carries the network path.
        val list = ArrayList<ImageBean>()
        val imageBean = ImageBean("")
        imageBean.netPath = url
        list.add(imageBean)
        val previewBuilder = PhotoPreview.builder()
        if (mModel == MODEL_WATERMARK) {
            previewBuilder.setWaterMarkLayoutRes(R.layout.minemodule_watermark_hint)
        }
        // The context is cast to Activity, so the view must be created with an Activity context.
        previewBuilder.setPhotos(list).setCurrentItem(0)
                .start(context as Activity)
    }

    /**
     * 修改模式
     */
    @JvmOverloads
    fun changeModel(@UploadViewModel model: Int, netImagePath: String? = null) {
        // The path and mode are saved first, so the click handler and showImage use the values
        // from the latest call.
        mNetImagePath = netImagePath
        mModel = model
        when (model) {
            // With no image, only the description block shows and the image container is hidden.
            MODEL_NO_PIC -> {
                mUploadViewRl.setNewVisibility(View.GONE)
                mUploadViewStrLl.setNewVisibility(View.VISIBLE)
            }
            // Re-upload loads the image with the overlay view and label shown and the watermark
            // label hidden.
            MODEL_RE_UPLOAD -> {
                mUploadViewStrLl.setNewVisibility(View.GONE)
                mUploadViewRl.setNewVisibility(View.VISIBLE)

                mUploadViewV.setNewVisibility(View.VISIBLE)
                mUploadViewTv.setNewVisibility(View.VISIBLE)
                mUploadViewWatermarkTv.setNewVisibility(View.GONE)
                mUploadViewIv.glideIntoAsBitmapPath(mNetImagePath)
            }
            // Watermark mode shows the image with only the watermark label; the preview of this
            // mode also gets the watermark layout.
            MODEL_WATERMARK -> {
                mUploadViewStrLl.setNewVisibility(View.GONE)
                mUploadViewRl.setNewVisibility(View.VISIBLE)

                mUploadViewV.setNewVisibility(View.GONE)
                mUploadViewTv.setNewVisibility(View.GONE)
                mUploadViewWatermarkTv.setNewVisibility(View.VISIBLE)
                mUploadViewIv.glideIntoAsBitmapPath(mNetImagePath)
            }
            // Image-only mode hides the overlay and both labels.
            MODEL_PIC -> {
                mUploadViewStrLl.setNewVisibility(View.GONE)
                mUploadViewRl.setNewVisibility(View.VISIBLE)

                mUploadViewV.setNewVisibility(View.GONE)
                mUploadViewTv.setNewVisibility(View.GONE)
                mUploadViewWatermarkTv.setNewVisibility(View.GONE)
                mUploadViewIv.glideIntoAsBitmapPath(mNetImagePath)
            }
        }
    }

    /**
     * Source retention means the annotation only lets lint check that model arguments are one of
     * the four constants; nothing is checked at runtime.
     */
    @IntDef(MODEL_NO_PIC, MODEL_RE_UPLOAD, MODEL_WATERMARK, MODEL_PIC)
    @Retention(AnnotationRetention.SOURCE)
    annotation class UploadViewModel

    init {
        // The layout is inflated before anything else, because the lazy child lookups and
        // changeModel need the inflated views.
        inflate(context, R.layout.bm_upload_view, this)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.UploadView)
        typedArray?.let {
            mUploadViewStrTvStr = it.getString(R.styleable.UploadView_uploadview_text)
            mModel = it.getInt(R.styleable.UploadView_uploadview_model, MODEL_NO_PIC)
        }
        typedArray?.recycle()
        // Applies the mode from the XML attributes with no image path, so modes 1 to 3 start
        // without a loaded image.
        changeModel(mModel)
        initView()
        initEvent()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription from init is still present on the first attach, so this only
        // resubscribes after a detach has cleared it.
        if (mDisposable.size() == 0) initEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the click subscription but keeps the container usable; clicks are
        // subscribed again when the view is reattached.
        mDisposable.clear()
    }

    /**
     * Only the no-image and re-upload click paths use this callback.
     */
    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
