/*
 * Shows an app-update prompt that is launched through start with a force flag, update text and
 * download URL as extras, which are read lazily from the intent. The confirm button has two jobs.
 * While no finished download is recorded, it asks for storage write permission and hands the URL
 * to the presenter. The presenter reports back through refreshDownLoadProgress and
 * downloadErrorRefreshUi, which keep downLoadProgress current. Once that value is exactly 100, the
 * same button asks the presenter to install. Forced mode hides the cancel button and swallows the
 * back key.
 */
package com.meltenex.mainmodule.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.mainmodule.R
import com.meltenex.mainmodule.contract.CustomAppUpdateContract
import com.meltenex.mainmodule.presenter.CustomAppUpdatePresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 检测APP更新页面
 */
class CustomAppUpdateActivity : BaseActivity<CustomAppUpdatePresenter>(), CustomAppUpdateContract.View {

	companion object {
		private const val INTENT_IS_FORCE_TAG = "intent_is_force_tag"
		private const val INTENT_UPDATE_DESC_TAG = "intent_update_desc_tag"
		private const val INTENT_APP_UPDATE_URL_TAG = "intent_app_update_url_tag"

		/**
		 * 下载成功
		 */
		private const val DOWNLOAD_SUCCESS_FLAG = 100

		/**
		 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this screen; a null context
		 * silently starts nothing.
		 */
		fun start(context: Context?, isForce: Boolean? = false, updateDesc: String?, appUpdateUrl: String?) {
			val intent = Intent(context, CustomAppUpdateActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.putExtra(INTENT_IS_FORCE_TAG, isForce)
			intent.putExtra(INTENT_UPDATE_DESC_TAG, updateDesc)
			intent.putExtra(INTENT_APP_UPDATE_URL_TAG, appUpdateUrl)
			context?.startActivity(intent)
		}
	}

	/**
	 * Evaluated on first use; a missing extra yields false, so the prompt is optional by default.
	 */
	private val isForce: Boolean by lazy { intent.getBooleanExtra(INTENT_IS_FORCE_TAG, false) }
	private val updateDesc: String? by lazy { intent.getStringExtra(INTENT_UPDATE_DESC_TAG) }
	private val appUpdateUrl: String? by lazy { intent.getStringExtra(INTENT_APP_UPDATE_URL_TAG) }

	// 下载进度
	private var downLoadProgress: Int? = null

	/**
	 * Only the first click in each one-second window reaches the consumer, and the subscription is
	 * held through addDisposable.
	 */
	private fun click(view: View, consumer: Consumer<Unit>) {
		addDisposable(view.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe(consumer))
	}

	// 内容区域下移状态栏高度，并让窗口延伸到状态栏
	private fun smoothScreen() {
		// Any failure while reading the system status-bar height dimen is caught and only printed,
		// leaving the default layout.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				val group = findViewById<View>(android.R.id.content) as ViewGroup
				val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
				group.setPadding(0, resources.getDimensionPixelSize(identifier), 0, 0)
				window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
				window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun initEvent() {
		super.initEvent()
		click(findViewById(R.id.app_update_confirm)) {
			// Null (no download yet) or any other value, including the 0 set after an error, takes
			// the download path; only exactly 100 installs.
			if ((downLoadProgress == null) || (downLoadProgress!! != DOWNLOAD_SUCCESS_FLAG)) {
				// 判断是否有错存储写入权限
				addDisposable(RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
					if (it) {
						// The URL is checked only after permission is granted, so the permission
						// prompt appears even when there is no URL.
						if (TextUtils.isEmpty(appUpdateUrl)) {
							ToastUtils.showToast("无效的下载地址")
							return@subscribe
						}
						// Disabling the button blocks a second download from repeated taps until a
						// progress or error callback re-enables it.
						findViewById<TextView>(R.id.app_update_confirm).apply {
							this.text = "准备下载中，请稍候..."
							this.isEnabled = false
						}
						mPresenter.initDownloadListener(appUpdateUrl)
					} else {
						mPresenter.onStoragePermissionNotGranted()
					}
				})
			} else {
				mPresenter.onInstall()
			}
		}
		// Any running download listener is cancelled before the screen closes.
		click(findViewById(R.id.app_update_cancel)) {
			mPresenter.cancelDownloadListener()
			finish()
		}
	}

	override fun initView(bundle: Bundle?) {
		// 默认透明状态栏
		smoothScreen()
		// The presenter is created here, so mPresenter is available to click handlers and
		// callbacks only after initView has run.
		mPresenter = CustomAppUpdatePresenter(this)
		viewContainer?.setBackgroundResource(R.color.transparent)
		// 设置是否强制更新
		findViewById<TextView>(R.id.app_update_cancel).visibility = if (isForce) View.INVISIBLE else View.VISIBLE
		// 设置文件更新说明
		findViewById<TextView>(R.id.app_update_top_background_desc_rv_show).text = updateDesc
	}

	override fun getContentView(): Int = R.layout.view_app_update_tip_layout

	override fun configToolbar(toolbar: CustomToolbar?) {
		toolbar?.setToolbarVisible(false)
		toolbar?.hideStatusLine(true)
	}

	/**
	 * Cancelling here keeps the download listener from outliving the activity.
	 */
	override fun onDestroy() {
		super.onDestroy()
		mPresenter.cancelDownloadListener()
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
	}

	/**
	 * For example, 42 shows "正在下载:42%" and keeps the button disabled, while 100 or more re-enables
	 * it with the install label.
	 */
	override fun refreshDownLoadProgress(progress: Int) {
		downLoadProgress = progress
		findViewById<TextView>(R.id.app_update_confirm).apply {
			this.text = if (progress < 100) "正在下载:${progress}%" else {
				this.isEnabled = true
				"立即安装"
			}
		}
	}

	/**
	 * Restores the original label and resets progress to 0, so the next tap retries the download.
	 */
	override fun downloadErrorRefreshUi() {
		findViewById<TextView>(R.id.app_update_confirm).apply {
			this.text = resources.getString(R.string.app_update_confirm)
			this.isEnabled = true
		}
		downLoadProgress = 0
	}

	/**
	 * In forced mode the back key is consumed, so the prompt cannot be dismissed that way.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 强制更新情况下，屏蔽返回键
			if (isForce) return true
		}
		return super.onKeyDown(keyCode, event)
	}
}
