/*
 * Shows a user's orders as four tabbed pages, one per order status: pending, already, complete and
 * cancel. initView builds a ShopOrderListFragment for each status id and hands the fragments and
 * mTitles to a CustomerPagerAdapter on the view pager. It then binds the tab strip to that pager.
 * The adapter pairs a title and a fragment by index, so mTitles and mFragments must list the
 * statuses in the same order. startActivity opens the screen with no extras, and the first tab is
 * selected.
 */
package com.telvivo.explorepackagingmodule.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.OnTabSelectListener
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.adapter.CustomerPagerAdapter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.ShopOrderStatusEnum
import com.telvivo.explorepackagingmodule.R
import kotlinx.android.synthetic.main.order_activity_vp.*

class ShopOrderActivity : BaseActivity<BasePresenter>() {

    // Read from the application context when the activity object is built. Index i labels
    // mFragments[i], so a new status needs a string here at the matching position.
    private val mTitles = arrayOf(
        BaseApplication.getInstance().applicationContext.getString(R.string.order_fragment_tab_pending),
        BaseApplication.getInstance().applicationContext.getString(R.string.order_fragment_tab_already),
        BaseApplication.getInstance().applicationContext.getString(R.string.order_fragment_tab_complete),
        BaseApplication.getInstance().applicationContext.getString(R.string.order_fragment_tab_cancel)
    )
    private val mFragments = arrayListOf<Fragment>()

    companion object {
        private val TAG = ShopOrderActivity::class.java.name
        private val index: Int = 0

        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, ShopOrderActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("我的订单")
            .setElevation(0F)
    }


    override fun getContentView(): Int {
        return R.layout.order_activity_vp
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This order must match mTitles: pending, already, complete, cancel.
        mFragments.add(ShopOrderListFragment.newInstance(ShopOrderStatusEnum.STATUS_PENDING.id))
        mFragments.add(ShopOrderListFragment.newInstance(ShopOrderStatusEnum.STATUS_ALREADY.id))
        mFragments.add(ShopOrderListFragment.newInstance(ShopOrderStatusEnum.STATUS_COMPLETE.id))
        mFragments.add(ShopOrderListFragment.newInstance(ShopOrderStatusEnum.STATUS_CANCEL.id))

        // With four pages, the offscreen limit of 3 keeps every list fragment alive whichever tab
        // is shown. Switching tabs therefore does not recreate the fragments.
        val adapter = CustomerPagerAdapter(mContext.supportFragmentManager, mTitles, mFragments)

        //viewpager加载adapter
        vp_shop_order.adapter = adapter
        //viewpager预加载个数
        vp_shop_order.offscreenPageLimit = 3

        // Bound after the pager has its adapter. The safe calls skip all tab setup if stlayout is
        // null.
        stlayout?.setViewPager(vp_shop_order)
        stlayout?.currentTab = 0
        stlayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}
            override fun onTabReselect(position: Int) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
