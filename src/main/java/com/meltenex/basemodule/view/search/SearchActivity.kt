/*
 * Hosts a search box and relays its text as SearchMsg events over RxBus, while a SearchPresenter
 * decides which fragment fills the mFl container. Launch options come from intent extras read
 * lazily: the search type, the keyboard type, a required SearchRequestParameterModel and whether
 * typing triggers live searches. Text leaves through the search button, the keyboard's action key
 * or, when live listening is on, a debounced stream. The presenter, also fed NoDataFragmentMs
 * events from RxBus, calls back showFragment or showNoDataFragment, which swap the result fragment
 * and the placeholder inside the one container.
 */
package com.meltenex.basemodule.view.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.R
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.meltenex.basemodule.event.msg.SearchMsg
import com.meltenex.basemodule.model.SearchRequestParameterModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.nodata.NoDataFragment
import com.meltenex.basemodule.widget.customkeyboardview.CustomKeyboardHelp
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.bm_a_search.*

@Route(path = "/bm/SearchActivity")
class SearchActivity : BaseActivity<SearchPresenter>(), SearchContract.View {

    // 类型
    private val mTypeEnum: SearchTypeEnum by lazy {
        (intent.getSerializableExtra("type") as SearchTypeEnum?) ?: SearchTypeEnum.NULL
    }

    // 键盘类型
    private val mKeyboardTypeEnum: KeyboardTypeEnum by lazy {
        (intent.getSerializableExtra("keyboardTypeEnum") as KeyboardTypeEnum?)
            ?: KeyboardTypeEnum.SYSTEM
    }

    // 请求参数
    private val mSearchRequestParameterModel: SearchRequestParameterModel by lazy {
        // This is a required extra. A missing model throws on first access rather than at launch.
        intent.getParcelableExtra<SearchRequestParameterModel>("searchRequestParameterModel")
            ?: throw IllegalArgumentException("SearchActivity未传递searchRequestParameterModel")
    }

    // 是否实时监听输入框变化
    private val mIsListenerEt by lazy {
        intent.getBooleanExtra("isListenerEt", false)
    }

    // 实时搜索
    private val mPublishSubject by lazy {
        // Receives every text change when live listening is on, and the pipeline built in
        // initListenerEt consumes it.
        PublishSubject.create<String>()
    }

    // NoDataFragment
    private var mNoDataFragment: NoDataFragment? = null

    // CustomKeyboard
    private var mCustomKeyboard: CustomKeyboardHelp? = null

    // 初始化 rxbus
    private fun initRxBus() {
        // Subscribed before mPresenter is assigned in initView. This works because the lambda
        // reads mPresenter only when a message arrives. The subscription is kept through
        // addDisposable, alongside the live-search one.
        addDisposable(
            RxBus.getInstanceBus()
                .doSubscribe(NoDataFragmentMs::class.java, { msg ->
                    mPresenter.doWithShow(msg)
                }, {})
        )
    }

    // 关闭键盘
    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(this, mSearchEt)
    }

    // 隐藏Fragment
    private fun hideFragment(transaction: FragmentTransaction) {
        transaction.hide(mPresenter.getFragment(mSearchRequestParameterModel))
    }

    // 隐藏NoDataFragment
    private fun hideNoDataFragment(transaction: FragmentTransaction) {
        // Before the placeholder has ever been added there is nothing to hide, so a null fragment
        // ends the method without touching the transaction.
        transaction.hide(mNoDataFragment
            ?: return)
    }

    // 初始化 etHint
    private fun initEtHint() {
        // Reads the hint from mPresenter, so this must run after the presenter is created.
        mSearchEt.hint = mPresenter.etHintStr
    }

    // 初始化 mSearchEt
    private fun initListenerEt() {

        // MARK: 监听输入回调
        mSearchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输入框逻辑
                val str = s.toString()

                // INVISIBLE rather than GONE keeps the clear icon's space in the layout while it
                // is hidden.
                if (str.isEmpty()) {
                    mSearchCloseIv.setNewVisibility(View.INVISIBLE)
                } else {
                    mSearchCloseIv.setNewVisibility(View.VISIBLE)
                }

                // 是否需要 实时输入监听
                if (mIsListenerEt) {
                    // Pushed on every keystroke, including the empty string left after clearing.
                    // The debounce below decides what is actually posted.
                    mPublishSubject.onNext(str)
                }

            }
        })

        // MARK: 监听点击键盘回调
        mSearchEt.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (3 == actionId) {
                // 点击搜索按钮
                closeKeyboard()

                // 获取输入内容
                val searchMsg = SearchMsg(mSearchEt.text.toString())
                // Posts the full current text, empty or not, which is the same message the search
                // button sends.
                RxBus.getInstanceBus().post(searchMsg)
                return@OnEditorActionListener true
            }
            // Action 3 is consumed above. Any other action id returns false, so the editor's
            // default handling still runs.
            return@OnEditorActionListener false
        })

        mSearchEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                closeKeyboard()
            }
        }

        // 是否需要 实时输入监听
        if (mIsListenerEt) {
            // A value passes only after 200 ms with no newer input, and a value equal to the last
            // one passed is dropped. For example, typing "ab" and pausing posts "ab"; adding and
            // deleting "c" within 200 ms yields "ab" again, which is not re-posted.
            addDisposable(
                mPublishSubject.debounce(200, TimeUnit.MILLISECONDS).distinctUntilChanged()
                    .switchMap { Observable.just(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { searchTxt ->
                        val searchMsg =
                            SearchMsg(searchTxt)
                        // This runs on the main thread because of observeOn, since debounce emits
                        // on RxJava's computation scheduler.
                        RxBus.getInstanceBus().post(searchMsg)
                    })
        }
    }

    // 初始化CustomKeyboardView
    private fun setCustomKeyboardView(kte: KeyboardTypeEnum) {
        // The helper is built and bound to mSearchEt only once. Later calls only change the
        // keyboard type.
        if (mCustomKeyboard == null) {
            //需要绑定EditText.
            mCustomKeyboard =
                CustomKeyboardHelp(
                    this,
                    R.layout.keyboardview_car_number_layout,
                    R.id.keyboard_view,
                    mKeyboardParentView,
                    mOtherView
                )
            mCustomKeyboard!!.setMKeyboardIsPreviewEnabled(true)
            mCustomKeyboard!!.bind(mSearchEt as AppCompatEditText)
        }
        mCustomKeyboard!!.setMKeyboardTypeEnum(kte)
    }


    override fun getContentView(): Int =
        R.layout.bm_a_search

    override val typeEnum: SearchTypeEnum
        get() = mTypeEnum

    override fun initEvent() {
        super.initEvent()

        // MARK: 取消按钮
        mCloseIv.setOnClickListener {
            finish()
        }

        // MARK: 删除按钮
        mSearchCloseIv.setOnClickListener {
            // Clearing the text fires onTextChanged, which hides the clear icon and, with live
            // listening on, posts an empty search after the debounce.
            mSearchEt.setText("")
        }

        // MARK: 搜索按钮
        mSearchTv.setOnClickListener {
            closeKeyboard()

            // 获取输入内容
            val searchMsg = SearchMsg(mSearchEt.text.toString())
            RxBus.getInstanceBus().post(searchMsg)
        }
    }


    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.let {
            // The activity hides its toolbar because the layout carries its own close button and
            // search row.
            it.setToolbarVisible(false)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 重建时移除恢复的Fragment，由新的presenter重新添加
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the old fragments into mFl, while the
            // new presenter and mNoDataFragment start empty. Removing those fragments
            // synchronously keeps stale copies from stacking under the newly added ones.
            val restoreTransaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.mFl }
                .forEach { restoreTransaction.remove(it) }
            restoreTransaction.commitNow()
        }

        // 初始化rxbus
        initRxBus()

        // 初始化mPresenter
        mPresenter = SearchPresenter(this)

        // 初始化 etHint
        initEtHint()

        // 初始化实时监听EditText
        initListenerEt()

        // 初始化CustomKeyboard
        setCustomKeyboardView(mKeyboardTypeEnum)

        // presenter init
        mPresenter.initUi()

        // 初始化输入框内容
        val initInputTextStr = mSearchRequestParameterModel.initInputTextStr
        // Setting the initial text runs the TextWatcher, so the clear icon shows and, with live
        // listening on, that text is searched after the debounce.
        if (initInputTextStr.isNotEmpty()) {
            mSearchEt.setText(initInputTextStr)
        }

        // 弹出键盘
        mSearchEt.post {
            // Focus is requested only after the view is posted, then after a further 300 ms on a
            // background thread, and finally back on the UI thread. At that point the caret moves
            // to the end of any initial text.
            thread {
                Thread.sleep(300)
                runOnUiThread {
                    mSearchEt.requestFocus()
                    if (initInputTextStr.isNotEmpty()) {
                        mSearchEt.setSelection(initInputTextStr.length)
                    }
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity leaves the foreground.
        closeKeyboard()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_title)
            .init()
    }

    override fun showFragment(show: Boolean) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // show = false adds the presenter's fragment, so it is meant for the first display; true
        // only reveals a fragment that was already added.
        if (!show) {
            beginTransaction.add(R.id.mFl, mPresenter.getFragment(mSearchRequestParameterModel))
        } else {
            beginTransaction.show(mPresenter.getFragment(mSearchRequestParameterModel))
        }
        // show 了所有下面的就需要hide
        hideNoDataFragment(beginTransaction)

        // commitNow applies the swap immediately, so a following call sees the fragments already
        // added or hidden.
        beginTransaction.commitNow()
    }

    // The placeholder is created on first use and kept. Later calls reuse it and only change its
    // image.
    override fun showNoDataFragment(noDataTypeEnum: NoDataTypeEnum) {
        val noDataBeginTransaction = supportFragmentManager.beginTransaction()

        // noData
        if (mNoDataFragment == null) {
            // 如果之前没有 add过就add
            mNoDataFragment =
                ARouterManagerUtils.gotoBMNoDataFragment(noDataTypeEnum)
            noDataBeginTransaction.add(R.id.mFl, mNoDataFragment!!)
        } else {
            // Runs before the show commits. setImageResource needs the fragment's view, which
            // exists once its first add has been committed.
            mNoDataFragment!!.setImageResource(noDataTypeEnum)
            noDataBeginTransaction.show(mNoDataFragment!!)
        }
        // show 了所有下面的就需要hide
        hideFragment(noDataBeginTransaction)

        // Applied synchronously, like showFragment, so the two methods can alternate without
        // pending transactions overlapping.
        noDataBeginTransaction.commitNow()
    }
}
