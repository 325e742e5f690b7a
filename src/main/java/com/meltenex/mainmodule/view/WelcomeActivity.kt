/*
 * Gates start-up on a one-time privacy agreement stored in Hawk, then asks the presenter for
 * config and the start image. refreshUI either leaves at once or shows the image with a one-second
 * countdown on the skip text. Leaving is always delegated to the presenter's gotoLoginOrMain, from
 * the timer, the skip button, an image tap or a failed request. A skip or a tap disposes the
 * countdown first.
 */
package com.meltenex.mainmodule.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.model.app_model.WelcomeModel
import com.meltenex.mainmodule.R
import com.meltenex.mainmodule.contract.WelcomeContract
import com.meltenex.mainmodule.presenter.WelcomePresenterBak
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 启动页：首次启动先同意隐私政策，再请求配置与启动图，倒计时后进入登录页或首页
 */
class WelcomeActivity : BaseActivity<WelcomePresenterBak>(), WelcomeContract.View {

    companion object {
        /**
         * The flag is written true once on agreement and never cleared here.
         */
        private const val HAWK_PRIVACY_AGREE = "HAWK_PRIVACY_AGREE"
    }

    /**
     * Kept so a skip or an image tap can stop the timer before its last tick navigates a second
     * time.
     */
    private var countDown: Disposable? = null

    override fun getContentView(): Int = R.layout.activity_welcome

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setToolbarVisible(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = WelcomePresenterBak(this)
        // After an earlier agreement the privacy fragment is never added.
        if (Hawk.get(HAWK_PRIVACY_AGREE, false)) {
            mPresenter.requestConfig()
            return
        }
        val fragment = PrivacyPolicyFragment.newInstance(supportFragmentManager, this) { agree, frag ->
            if (agree) {
                Hawk.put(HAWK_PRIVACY_AGREE, true)
                supportFragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss()
                mPresenter.requestConfig()
            }
        }
        supportFragmentManager.beginTransaction().add(R.id.privacy_fl, fragment).commit()
    }

    override fun refreshUI(model: WelcomeModel?) {
        // A missing or non-numeric show time gives 0, which leaves at once instead of showing the
        // image.
        val seconds = model?.figureShowTime?.toLongOrNull() ?: 0L
        if (model == null || TextUtils.isEmpty(model.starTheFigure) || seconds <= 0) {
            mPresenter.gotoLoginOrMain()
            return
        }
        val splashIv = findViewById<ImageView>(R.id.splash_iv)
        Glide.with(this).load(model.starTheFigure).into(splashIv)
        if (!TextUtils.isEmpty(model.figureSkipLinks)) {
            splashIv.setOnClickListener {
                // The timer is stopped first, then navigation starts and the link page opens on
                // top of it.
                countDown?.dispose()
                mPresenter.gotoLoginOrMain()
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("webUrl", model.figureSkipLinks)
                startActivity(intent)
            }
        }
        val skipTv = findViewById<TextView>(R.id.skip_tv)
        skipTv.setOnClickListener {
            countDown?.dispose()
            mPresenter.gotoLoginOrMain()
        }
        // Emits 0 to seconds, the first at once and then one per second. With seconds = 3, ticks
        // 0, 1 and 2 show 3, 2 and 1, and tick 3 gives 0 and navigates.
        countDown = Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { tick ->
                val left = seconds - tick
                if (left > 0) {
                    skipTv.text = getString(R.string.welcome_skip, left)
                } else {
                    mPresenter.gotoLoginOrMain()
                }
            }
        // Also registered with the activity so the timer is disposed along with the screen.
        addDisposable(countDown)
    }

    override fun requestFail() {
        // A failed request still leaves the splash, without any image.
        mPresenter.gotoLoginOrMain()
    }
}
