/*
 * Shows two tabs in a ViewPager linked to a SlidingTabLayout. Both fragments are built from the
 * same InventoryModel, read from the launching intent's "inventoryModel" extra. The route
 * annotation lets ARouter open it by path. initView builds the fragments and the titles in
 * matching order, binds them to the pager and tab layout, and keeps mPosition in step with the
 * selected page.
 */
package com.meltenex.returnmodule.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.adapter.TabPagerAdapter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.InventoryModel
import com.meltenex.returnmodule.R

@Route(path = "/rrm/ReturnRecoveryActivity")
class ReturnRecoveryActivity : BaseActivity<BasePresenter>(), View.OnClickListener {

    /**
     * Index of the selected page, starting at 0 to match the pager's first page.
     */
    private var mPosition = 0
    private val mFragments = ArrayList<Fragment>()

    /**
     * Lazy, so a missing extra throws IllegalArgumentException at first use in initView, not at
     * creation.
     */
    private val mInventoryModel: InventoryModel by lazy {
        intent.getParcelableExtra<InventoryModel>("inventoryModel") ?: throw IllegalArgumentException("未传递InventoryModel")
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.apply {
            setToolbarVisible(true)
                .setLeftIcon(R.drawable.back_arrow_blue)
                .setElevation(0F)
                .hideStatusLine(false)
                .setTitle("申请归还")
        }
    }

    override fun getContentView(): Int = R.layout.returnmodule_activity_recovery

    override fun initView(savedInstanceState: Bundle?) {
        // Titles pair with fragments by index, so both lists must stay in the same order.
        val titles = arrayOf("上门取货", "自主归还")
        mFragments.apply {
            add(TakeReturnFragment.getInstance(mInventoryModel))
            add(SelfReturnFragment.getInstance(mInventoryModel))
        }
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        // The adapter takes the fragment list and titles together, and page positions map to their
        // indexes.
        viewpager.adapter = TabPagerAdapter(mContext.supportFragmentManager, mFragments, titles)
        // The tab layout is looked up by id each time and null-checked, so these calls are skipped
        // if the view is absent.
        findViewById<SlidingTabLayout>(R.id.tabLayout)?.setViewPager(viewpager)
        findViewById<SlidingTabLayout>(R.id.tabLayout)?.getTitleView(0)?.textSize
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                findViewById<SlidingTabLayout>(R.id.tabLayout)?.getTitleView(mPosition)?.textSize
                // The previous page's title is read before the index moves, and the new page's
                // title after.
                mPosition = position
                val textSize = findViewById<SlidingTabLayout>(R.id.tabLayout)?.getTitleView(mPosition)?.textSize
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onClick(view: View) {
    }
}
