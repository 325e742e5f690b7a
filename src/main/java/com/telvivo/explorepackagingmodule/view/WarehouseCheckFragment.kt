/*
 * Hosts a four-tab pager of warehouse check lists and switches tabs when the event bus asks.
 * newInstance stores the starting tab in the arguments. initView reads that tab, builds one
 * WarehouseCheckListFragment per tab with its own state string, and binds the pager and tab strip
 * to them. initEvent subscribes to WarehouseCheckListMsg. Each message moves the strip to the
 * given tab, and for tab 0 it also broadcasts an InformMsg that makes the list pages reload their
 * first page.
 */
package com.telvivo.explorepackagingmodule.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.adapter.CustomerPagerAdapter
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.WarehouseCheckListMsg
import com.telvivo.explorepackagingmodule.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.warehouse_check_fragment_vp.*

class WarehouseCheckFragment : BaseFragment<BasePresenter>() {

    companion object {
        private val TAG: String = WarehouseCheckFragment::class.java.name

        @JvmStatic
        fun newInstance(index: Int): WarehouseCheckFragment {
            val fragment = WarehouseCheckFragment()
            val args = Bundle()
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }

        private var index: Int = 0
    }

    private var index: Int = 0

    // Child pages, paired by position with mTitles and filled once in initView.
    private val mFragments: java.util.ArrayList<Fragment> = java.util.ArrayList()

    // Titles are resolved from the application context when the fragment is constructed, so
    // BaseApplication must already hold its instance. Their order must match mFragments, because
    // the adapter pairs the two lists by position.
    private val mTitles = arrayOf(
        BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_fragment_tab_pending),
        BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_fragment_tab_already),
        BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_fragment_tab_complete),
        BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_fragment_tab_reject))

    private fun initRxBus() {
        addDisposable(
            RxBus.getInstanceBus().doSubscribe(
                WarehouseCheckListMsg::class.java,
                Consumer {
                    // The received tab also overwrites index, so the field holds the last tab
                    // requested, not only the starting one.
                    index = it.index
                    stlayout.setCurrentTab(index)
                    when (it.index) {
                        0 -> {
                            // Posted on the shared bus. Every WarehouseCheckListFragment that has
                            // subscribed in its initEvent receives it and reloads page 1 of its
                            // own state, so all subscribed lists refresh, not just the first tab.
                            RxBus.getInstanceBus().post(
                                InformMsg<Any>(
                                    "refreshWarehouseCheckListFragment"
                                )
                            )
                        }
                        else -> {
                        }
                    }
                }, Consumer { Logger.e(it.toString()) })
        )
    }

    override fun initView(parent: View) {
        val argument = arguments
        index = argument!!.getInt("index", 0)

        // State strings go in the order 0, 1, 3, 2. The third title's page therefore uses state
        // "3" and the fourth uses "2", and reordering either list would mismatch titles and
        // contents.
        mFragments.add(WarehouseCheckListFragment.newInstance("0"))
        mFragments.add(WarehouseCheckListFragment.newInstance("1"))
        mFragments.add(WarehouseCheckListFragment.newInstance("3"))
        mFragments.add(WarehouseCheckListFragment.newInstance("2"))

        val mAdapter = CustomerPagerAdapter(childFragmentManager, mTitles, mFragments)
        vp_warehouse_check.adapter = mAdapter
        // A limit equal to the page count keeps all four pages created and retained by the
        // ViewPager, so their bus subscriptions stay in place while tabs change.
        vp_warehouse_check.offscreenPageLimit = mFragments.size

        stlayout.setViewPager(vp_warehouse_check)
        // This is set after setViewPager, so the starting tab from the arguments drives the strip
        // that is now bound to the pager.
        stlayout.currentTab = index
        stlayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
    }

    override fun getLayoutId(): Int {
        return R.layout.warehouse_check_fragment_vp
    }

    override fun initEvent() {
        super.initEvent()
        initRxBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
