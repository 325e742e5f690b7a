/*
 * Hosts the two-tab incentive-service screen: a pager whose first page is the form for starting a
 * new check and whose second is a check list created with argument 0. The first visible tab comes
 * from the "index" intent extra. After that, any WarehouseCheckMsg posted on RxBus moves the pager
 * to the index the message carries. The fragment list, the titles and the tab strip all have to
 * stay in the same order for titles to match pages.
 */
package com.telvivo.explorepackagingmodule.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.adapter.CustomerPagerAdapter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.WarehouseCheckMsg
import com.telvivo.explorepackagingmodule.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_warehouse_check.*

/**
 * 激励服务
 */
@Route(path = "/emp/WarehouseCheckActivity")
class WarehouseCheckActivity : BaseActivity<BasePresenter>() {
    companion object {
        private val TAG = WarehouseCheckActivity::class.java.name
    }

    // Titles are read once, when the activity is constructed, through the application context;
    // entry 0 labels the add form and entry 1 labels the list.
    private val mTitles =
        arrayOf(
            BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_tab_pending),
            BaseApplication.getInstance().applicationContext.getString(R.string.warehouse_check_tab_already)
        )

    private val mFragments = ArrayList<Fragment>()

    // Current page; it is overwritten by the intent extra in initView and later by each bus
    // message.
    private var index = 0

    override fun getContentView(): Int {
        return R.layout.activity_warehouse_check
    }

    override fun initView(savedInstanceState: Bundle?) {
        index = intent.getIntExtra("index", 0)
        mFragments.add(WarehouseCheckAddFragment.newInstance())
        mFragments.add(WarehouseCheckFragment.newInstance(0))
        vp_check.adapter = CustomerPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With only two pages, a limit of 4 keeps both fragments alive, so the list survives while
        // the user is on the form.
        vp_check.offscreenPageLimit = 4
        stlayout.setViewPager(vp_check)
        // Selects the starting tab; with no "index" extra this is 0, the add form.
        stlayout.setCurrentTab(index)
    }

    override fun initEvent() {
        super.initEvent()
        initRxBus()
    }

    private fun initRxBus() {
        // The subscription goes through addDisposable, so it is tracked together with the base
        // class's other subscriptions.
        addDisposable(
            RxBus.getInstanceBus().doSubscribe(
                WarehouseCheckMsg::class.java,
                Consumer {
                    // For example, a message with index 1 stores 1 and shows the list page.
                    index = it.index
                    vp_check.currentItem = index

                },
                Consumer<Throwable> { Logger.e(it.toString()) }
            ))
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true)
            .setBackground(R.drawable.color_title)
            .setElevation(0F)
            .setToolbarVisible(true).setTitle("激励服务")
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_title)
            .statusBarDarkFont(true)
            .init()
    }
}
