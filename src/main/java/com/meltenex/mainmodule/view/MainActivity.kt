/*
 * Hosts the four bottom tabs in one container. Each tab fragment is created on first use and
 * afterwards only hidden or shown, and each is tagged with its index so fragments restored by the
 * system are found and reused. onCreate and onNewIntent both route through switchTab with the tab
 * and child-page extras. Unread counts come back from the presenter on every resume, on certain
 * bus messages and after clearing.
 */
package com.meltenex.mainmodule.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lantedex.sharemodule.ShareC1Fragment
import com.lantedex.sharemodule.ShareCFragment
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.model.notice_model.NoticeModel
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.mainmodule.R
import com.meltenex.mainmodule.contract.MainContract
import com.meltenex.mainmodule.presenter.MainPresenter
import com.meltenex.noticemodule.view.NoticeFragment

/**
 * 首页：按角色显示工作台、消息、我的、包装服务四个页签。
 * ReflectUtils.navigationToHome 以 EXTRA_HOME_INDEX 选页签，EXTRA_HOME_SUB_INDEX 选工作台内的子页签。
 */
class MainActivity : BaseActivity<MainPresenter>(), MainContract.View {

    companion object {
        const val TAB_HOME = 0
        const val TAB_NOTICE = 1
        const val TAB_MINE = 2
        const val TAB_EXPLORE = 3
    }

    /**
     * Indexed by the TAB_ constants. A slot stays null until its fragment is created or restored,
     * and the index as a string is that fragment's tag.
     */
    private val tabs = arrayOfNulls<Fragment>(4)
    /**
     * The tab now shown; it is hidden by the next switch. On a fresh start it is null, so the
     * first tab is added visible at once.
     */
    private var currentTab: Fragment? = null
    private lateinit var tabViews: List<TextView>

    override fun getContentView(): Int = R.layout.activity_main

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setToolbarVisible(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = MainPresenter(this)
        tabViews = listOf(R.id.tab_home_tv, R.id.tab_notice_tv, R.id.tab_mine_tv, R.id.tab_explore_tv)
            .map { findViewById<TextView>(it) }
        // Clicks pass -1 so no child page is written into the tab's arguments.
        tabViews.forEachIndexed { index, tv -> tv.setOnClickListener { switchTab(index, -1) } }
        // 恢复后沿用已恢复的页签，不再新建
        tabs.indices.forEach { tabs[it] = supportFragmentManager.findFragmentByTag(it.toString()) }
        (tabs[TAB_NOTICE] as? NoticeFragment)?.onClearUnread = { mPresenter.clearIsRead() }
        // Restored tabs keep their hidden flags, so the one that was visible becomes current; with
        // nothing restored this is null.
        currentTab = tabs.firstOrNull { it?.isHidden == false }
        // Missing extras fall back to the home tab and -1, meaning no child page.
        switchTab(intent.getIntExtra(ReflectUtils.EXTRA_HOME_INDEX, TAB_HOME), intent.getIntExtra(ReflectUtils.EXTRA_HOME_SUB_INDEX, -1))
        mPresenter.netMemberStatus()
    }

    override fun initEvent() {
        super.initEvent()
        // Only these message types refresh the unread counts; any other type is ignored, and
        // stream errors are just logged.
        addDisposable(RxBus.getInstanceBus().doSubscribe(InformMsg::class.java, { msg ->
            when (msg.type) {
                "110", "111", "112", "117" -> mPresenter.getMessageCollectData()
            }
        }, { e -> Logger.e(e.toString()) }))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see its extras and not the launch ones.
        setIntent(intent)
        switchTab(intent?.getIntExtra(ReflectUtils.EXTRA_HOME_INDEX, TAB_HOME) ?: TAB_HOME, intent?.getIntExtra(ReflectUtils.EXTRA_HOME_SUB_INDEX, -1) ?: -1)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the badges follow reads made on other screens.
        mPresenter.getMessageCollectData()
        mPresenter.checkCaCertificateNoticeShowed()
    }

    /**
     * Home and Mine pick their class by role only at creation; once stored in tabs, a role change
     * does not replace them. Any other index gives null and switchTab then does nothing.
     */
    private fun createTab(index: Int): Fragment? = when (index) {
        TAB_HOME -> (if (UserManagerUtils.isC1Role()) ShareC1Fragment() as Fragment else ShareCFragment())
            .apply { arguments = Bundle() }
        // The click hook is set here for new notice tabs; restored ones get it in initView, since
        // they never pass through this method.
        TAB_NOTICE -> ARouterManagerUtils.gotoNTCNoticeFragment().also {
            (it as? NoticeFragment)?.onClearUnread = { mPresenter.clearIsRead() }
        }
        TAB_MINE -> ReflectUtils.getFragment(
            if (UserManagerUtils.isC1Role()) "com.meltenex.workbench.view.MineC1Fragment"
            else "com.meltenex.workbench.view.MineFragment"
        )
        TAB_EXPLORE -> ReflectUtils.getFragment("com.telvivo.explorepackagingmodule.view.ExplorePackagingFragment")
        else -> null
    }

    /**
     * 切换页签，已添加的页签只隐藏/显示，保留各自状态
     */
    private fun switchTab(index: Int, childPageIndex: Int) {
        // An index outside 0..3 makes getOrNull and createTab both null, so the call returns with
        // no change. For example, an extra of 5 leaves the current tab showing.
        val target = tabs.getOrNull(index) ?: createTab(index)?.also { tabs[index] = it } ?: return
        // Only positive values are written, so 0 and -1 both leave any earlier value. Only the
        // home tab is created with a Bundle here; when a tab has no arguments, the safe call skips
        // the write.
        if (childPageIndex > 0) {
            target.arguments?.putInt("childPageIndex", childPageIndex)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Selecting the tab already shown skips the hide, and the transaction only shows it again.
        currentTab?.takeIf { it !== target }?.let { transaction.hide(it) }
        // The nested transaction is committed at once, so target.isAdded is true below and the
        // outer transaction shows it instead of adding it a second time.
        if (!target.isAdded && currentTab != null) {
            // 后打开的页签先隐藏加入再显示：页签在 onHiddenChanged(false) 里做首次加载
            supportFragmentManager.beginTransaction().add(R.id.main_fl, target, index.toString()).hide(target).commitNowAllowingStateLoss()
        }
        if (target.isAdded) transaction.show(target) else transaction.add(R.id.main_fl, target, index.toString())
        // Allowing state loss lets a switch from onNewIntent run after the state was saved without
        // throwing.
        transaction.commitAllowingStateLoss()
        currentTab = target
        // The highlight follows the requested index even if it matches the current tab.
        tabViews.forEachIndexed { i, tv -> tv.isSelected = i == index }
    }

    override fun clearUnreadSuccess() {
        // Re-reads the counts so the badge and the notice tab drop to their new values.
        mPresenter.getMessageCollectData()
    }

    override fun showCaCertificateNotice() {
        // The dialog cannot be cancelled, so the notice is recorded as shown only when the button
        // is pressed.
        AlertDialog.Builder(this)
            .setMessage(R.string.main_ca_certificate_notice)
            .setCancelable(false)
            .setPositiveButton(R.string.main_ca_certificate_notice_ok) { dialog, _ ->
                dialog.dismiss()
                mPresenter.markCaCertificateNoticeShowed()
            }
            .show()
    }

    override fun refreshMessageCollectData(noticeModel: NoticeModel?) {
        // A null model, a null count or text that is not a number all give 0, which hides the
        // badge. A count of "150" shows "99+".
        val unread = noticeModel?.count?.toIntOrNull() ?: 0
        findViewById<TextView>(R.id.notice_unread_tv).apply {
            visibility = if (unread > 0) View.VISIBLE else View.GONE
            text = if (unread > 99) "99+" else unread.toString()
        }
        // Passed on only if the notice tab already exists; a tab created later starts empty until
        // the next refresh.
        noticeModel?.let { (tabs[TAB_NOTICE] as? NoticeFragment)?.refreshMessageCollectData(it) }
    }
}
