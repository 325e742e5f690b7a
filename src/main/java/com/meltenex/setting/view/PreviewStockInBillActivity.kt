/*
 * Shows a swipeable banner of image URLs passed in through the Intent, with an "n/total" counter,
 * and lets the user save or share the image on screen. The companion starter puts the list under
 * the "images" extra. The lazy list reads it on first use, which is in refreshUI during initData.
 * The page-change listener keeps curPosition current, and the download and share handlers use it
 * to pick the URL that Glide loads. Both handlers request storage permissions, load the bitmap at
 * full size, then either save it to the gallery or insert it into MediaStore and open a share
 * chooser.
 */
package com.meltenex.setting.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.utils.ScreenshotUtil
import com.meltenex.basemodule.utils.ShowImageUtils
import com.meltenex.basemodule.view.PhotoPreview
import com.meltenex.setting.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_stock_in_bill.*

class PreviewStockInBillActivity : BaseActivity<BasePresenter>() {
    // Zero-based index of the shown page. It starts at 0 to match the first page and the "1/…"
    // counter, is changed only in onPageSelected, and is read by both click handlers.
    private var curPosition = 0

    /**
     * 图片地址列表，从 Intent 中读取
     */
    private val list: ArrayList<String> by lazy {
        // Being lazy, the extra is read on first access in refreshUI. A missing "images" extra
        // throws IllegalArgumentException there instead of showing an empty banner.
        intent.getStringArrayListExtra("images")
                ?: throw  IllegalArgumentException("未传递参数id")
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("查看入库单据").setElevation(0f)
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun getContentView(): Int {
        return R.layout.activity_stock_in_bill
    }

    // All view setup happens here through refreshUI, so initView stays empty.
    override fun initData() {
        super.initData()
        refreshUI()
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap starts only one save. requestEachCombined emits a single
        // Permission covering both storage permissions.
        addDisposable(ll_download.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val rxPermissions = RxPermissions(mContext)
            rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            ).subscribe { permission ->
                when {
                    // granted is true only when both requested permissions were granted.
                    permission.granted -> {
                        // The URL at curPosition is loaded as a Bitmap. The into(SIZE_ORIGINAL,
                        // SIZE_ORIGINAL) call uses a size-only target with no view, so the
                        // listener gets the image at its full size rather than scaled to a layout.
                        Glide.with(mContext).asBitmap().load(list[curPosition]).listener(object :
                                RequestListener<Bitmap> {
                            // Returning false leaves Glide's normal failure handling in place,
                            // after the message is shown.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                showMessage("图片保存失败")
                                return false
                            }

                            @SuppressLint("CheckResult")
                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // The nullable bitmap is passed as is, and the helper does the
                                // actual gallery write.
                                ScreenshotUtil.saveImageToGallery(resource, mContext)
                                return false
                            }
                        }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    }
                    // This branch runs when a permission was denied but the system still reports
                    // that a rationale should be shown. The else branch covers the remaining
                    // denials.
                    permission.shouldShowRequestPermissionRationale -> {
                        showMessage("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。")
                    }
                    else -> {
                        showMessage("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。")

                    }
                }
            }
        })
        // Uses the same throttle and permission checks as download, and differs only in what
        // happens after the bitmap loads.
        addDisposable(ll_share.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val rxPermissions = RxPermissions(mContext)
            rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE").subscribe { permission ->
                when {
                    permission.granted -> {
                        Glide.with(mContext).asBitmap().load(list[curPosition]).listener(
                                object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                        showMessage("图片保存失败")
                                        return false
                                    }

                                    @SuppressLint("CheckResult")
                                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        // insertImage returns null when the insert fails, and
                                        // the share is then not started.
                                        val path = MediaStore.Images.Media.insertImage(contentResolver, resource, null, null)
                                        if (path == null) {
                                            showMessage("图片保存失败")
                                            return false
                                        }
                                        // The string returned by insertImage is a content URI, so
                                        // it can be parsed and attached as EXTRA_STREAM for the
                                        // receiving app.
                                        val uri = Uri.parse(path)
                                        val share_intent = Intent()
                                        share_intent.action = Intent.ACTION_SEND //设置分享行为
                                        share_intent.type = "image/*" //设置分享内容的类型
                                        share_intent.putExtra(Intent.EXTRA_STREAM, uri) //添加分享内容
                                        //创建分享的Dialog
                                        val chooser = Intent.createChooser(share_intent, "分享")
                                        // A chooser is started instead of the raw send intent, so
                                        // the user picks the target app each time.
                                        startActivity(chooser)
                                        return false
                                    }
                                }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    }
                    permission.shouldShowRequestPermissionRationale -> {
                        showMessage("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。")
                    }
                    else -> {
                        showMessage("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。")
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    // The banner is given the String list, so each path is cast back to String? before it is
    // shown.
    private class MyLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            ShowImageUtils.showRoundImageWithMemoryCache(context, path as String?, imageView, 0)
        }
    }

    // ImageBean copies of the URLs, in list order, for the full-screen PhotoPreview, which takes
    // ImageBeans rather than strings.
    private val pathImageBeans: ArrayList<ImageBean> = ArrayList()
    fun refreshUI() {
        // Clearing first stops a repeated refreshUI call from adding the same images twice.
        pathImageBeans.clear()
        for (item in list) {
            val imageBean = ImageBean(2)
            imageBean.netPath = item
            pathImageBeans.add(imageBean)
        }
        // The counter starts at 1 because the first page is shown first, so three images show
        // "1/3".
        tv_num.text = String.format("%s/%s", 1, list.size)
        //设置图片加载器
        banner.setImageLoader(MyLoader())
        //设置图片集合
        banner.setImages(list)
        //关闭自动轮播
        banner.isAutoPlay(false)
        //设置banner样式
        banner.setBannerStyle(-1)
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                Log.i("tag", "onPageSelected" + position + "张轮播图")
                // The position is zero-based. Selecting the second of three images shows "2/3" and
                // sets curPosition to 1.
                tv_num.text = String.format("%s/%s", position + 1, list.size)
                curPosition = position
            }
        })
        //设置Banner图片点击事件
        banner.setOnBannerListener { position ->
            Log.i("tag", "你点了第" + position + "张轮播图")
            // pathImageBeans was built in the same order as list, so the tapped banner position
            // opens the same image in the full-screen preview.
            PhotoPreview.builder()
                    .setPhotos(pathImageBeans)
                    .setCurrentItem(position)
                    .start(getContext())
        }
        //开始轮播
        banner.start()
    }

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, images: ArrayList<String>) {
            // The list goes under the "images" key, which is the same key the lazy list reads
            // back.
            val intent = Intent(appCompatActivity, PreviewStockInBillActivity::class.java)
            val bundle = Bundle()
            bundle.putStringArrayList("images", images)
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }
    }

}
