/*
 * Displays a delivery slip image fetched by id in a banner, and lets the user save it to the
 * gallery or share it. initData asks PreviewSignaturePresenter to load the slip for mId, and
 * refreshUI, the contract View callback, fills list and pathImageBeans and sets up the banner from
 * them. The download and share click handlers both read list at curPosition, so they have an image
 * to work with only after refreshUI has run. Each handler asks for storage permissions first, then
 * loads the full-size bitmap through Glide.
 */
package com.meltenex.setting.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.SignTicketsPathDto
import com.meltenex.basemodule.utils.ScreenshotUtil
import com.meltenex.basemodule.utils.ShowImageUtils
import com.meltenex.basemodule.view.PhotoPreview
import com.meltenex.setting.R
import com.meltenex.setting.contract.PreviewSignatureContract
import com.meltenex.setting.presenter.PreviewSignaturePresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 *  查看出库单据.
 **/
class PreviewSignatureActivity : BaseActivity<PreviewSignaturePresenter>(), PreviewSignatureContract.View {
    /**
     * Index into list used by download and share to choose which image to load.
     */
    private var curPosition = 0
    /**
     * Mirrors list one-to-one as ImageBean entries, because PhotoPreview takes ImageBeans rather
     * than plain path strings.
     */
    private val pathImageBeans = ArrayList<ImageBean>()
    /**
     * Read on first access, which is in initData. A missing "id" extra, including one passed as
     * null to startActivity, throws here rather than sending an empty id to the presenter.
     */
    private val mId by lazy {
        intent.getStringExtra("id") ?: throw IllegalArgumentException("未传递参数id")
    }

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, id: String?) {
            // The id is passed under the key "id", the same key mId reads back.
            appCompatActivity.startActivity(Intent(appCompatActivity, PreviewSignatureActivity::class.java).apply {
                putExtras(Bundle().apply { putString("id", id) })
            })
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar
            .setTitle("查看出库单据")
            .setElevation(0F)
    }

    override fun getContentView(): Int = R.layout.activity_preview_signature

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * A presenter that already exists is kept, and one is created only when mPresenter is null.
     * The request always goes out with mId.
     */
    override fun initData() {
        super.initData()
        mPresenter ?: let {
            mPresenter = PreviewSignaturePresenter(this)
        }
        mPresenter.reviewSignTickets(mId)
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap starts one save instead of two.
        addDisposable(findViewById<LinearLayout>(R.id.ll_download).clicks()
            .throttleFirst(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            // requestEachCombined emits a single Permission for both storage permissions together,
            // and granted is true only when both are granted.
            RxPermissions(mContext).requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                .subscribe { permission ->
                    if (permission.granted) {
                        // This reads the path that refreshUI put into list; a tap before list
                        // holds an entry at curPosition does nothing.
                        Glide.with(mContext).asBitmap().load(list.getOrNull(curPosition) ?: return@subscribe)
                            .listener(object : RequestListener<Bitmap> {
                                // Returning false lets Glide carry on with its normal handling
                                // after the bitmap has been saved.
                                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    ScreenshotUtil.saveImageToGallery(resource, mContext)
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                    showMessage("图片保存失败")
                                    return false
                                }
                            }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    } else {
                        // shouldShowRequestPermissionRationale is true when the user denied the
                        // permission without choosing not to be asked again. Each of the two cases
                        // shows its own message.
                        if (permission.shouldShowRequestPermissionRationale) {
                            showMessage("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。")
                        } else {
                            showMessage("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。")
                        }
                    }
                }
        })

        // Uses the same throttle and permission flow as download, but the loaded bitmap is shared
        // instead of written straight to the gallery.
        addDisposable(findViewById<LinearLayout>(R.id.ll_share).clicks()
            .throttleFirst(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            RxPermissions(mContext).requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                .subscribe { permission ->
                    if (permission.granted) {
                        Glide.with(mContext).asBitmap().load(list.getOrNull(curPosition) ?: return@subscribe).listener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // insertImage copies the bitmap into the shared media store and
                                // returns a content URI string, so the receiving app gets a
                                // readable EXTRA_STREAM rather than a private file path. It
                                // returns null when the insert fails, and the share is then not started.
                                val path = MediaStore.Images.Media.insertImage(contentResolver, resource, null, null)
                                if (path == null) {
                                    showMessage("图片保存失败")
                                    return false
                                }
                                val uri = Uri.parse(path)
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.type = "image/*"
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                // The chooser lets the user pick which app receives the image, and
                                // the "分享" text is its title.
                                startActivity(Intent.createChooser(intent, "分享"))
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                showMessage("图片保存失败")
                                return false
                            }
                        }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            showMessage("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。")
                        } else {
                            showMessage("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。")
                        }
                    }
                }
        })
    }
    override fun onResume() {
        super.onResume()

    }

    /**
     * Holds the image paths shown in the banner. It is filled only by refreshUI.
     */
    private var list = ArrayList<String>()

    override fun refreshUI(model: SignTicketsPathDto) {

        // Clearing both collections first means a repeat callback replaces the image set instead
        // of adding to it.
        list.clear()

        // listOf wraps the one imgPath, so list always holds exactly one entry and tv_num starts
        // as "1/1".
        list.addAll(listOf(model.imgPath))
        pathImageBeans.clear()
        list.forEach { path ->
            pathImageBeans.add(ImageBean(2).apply {
                netPath = path
            })
        }
        // The counter is 1-based. With list.size 1 the first page shows "1/1".
        findViewById<TextView>(R.id.tv_num).text = String.format(
            "%s/%s",
            1,
            list.size
        )

        //banner
        findViewById<Banner>(R.id.banner).setImageLoader(MyLoader())
        // The banner is given the raw path strings, and each one reaches MyLoader.displayImage as
        // its object argument.
        findViewById<Banner>(R.id.banner).setImages(list)
        findViewById<Banner>(R.id.banner).isAutoPlay(false)
        findViewById<Banner>(R.id.banner).setBannerStyle(-1)
        findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            // i is zero-based, so page 0 shows as "1/N". The counter is recomputed from list.size
            // on every page change.
            override fun onPageSelected(i: Int) {
                Log.i("tag", "onPageSelected$i" + "张轮播图")
                findViewById<TextView>(R.id.tv_num).text = String.format(
                    "%s/%s",
                    i + 1,
                    list.size
                )
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })

        // Opens the full-screen viewer on the tapped position, using pathImageBeans, which has the
        // same order and length as list.
        findViewById<Banner>(R.id.banner).setOnBannerListener { position -> //轮播图点击事件
            Log.i("tag", "你点了第$position" + "张轮播图")
            PhotoPreview.builder()
                .setPhotos(pathImageBeans)
                .setCurrentItem(position)
                .start(context)
        }
        // start is called after the loader, images and listeners are all set, so the banner first
        // renders with its full setup.
        findViewById<Banner>(R.id.banner).start()

    }

    /**
     * Adapts the banner's image loading to ShowImageUtils. Each item is cast to String, which
     * matches the path strings that setImages receives.
     */
    private class MyLoader : ImageLoader() {
        override fun displayImage(context: Context?, `object`: Any?, imageView: ImageView?) {
            // A corner radius of 0 is passed, so the image is drawn without rounding.
            ShowImageUtils.showRoundImageWithMemoryCache(context, `object` as String?, imageView, 0)
        }
    }


}
