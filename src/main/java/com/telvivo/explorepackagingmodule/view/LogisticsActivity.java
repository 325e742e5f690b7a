/*
 * Shows the logistics reservation screen as three tabbed pages: the reservation page from the
 * router helper, the logistics record page and the bill page. initView builds the pages, gives
 * them to a pager adapter with the tab titles, and links that pager to the sliding tab strip. The
 * toolbar and the status bar use the same title colour.
 */
package com.telvivo.explorepackagingmodule.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.telvivo.explorepackagingmodule.R;

import java.util.ArrayList;

/**
 * 物流预约
 */
@Route(path = "/emp/LogisticsActivity")
public class LogisticsActivity extends BaseActivity {

    private static final String TAG = "LogisticsActivity";

    /**
     * Page order must match mTitles, because the adapter pairs title i with page i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The titles are read when the activity is constructed, so the BaseApplication instance must
     * already exist by then.
     */
    private final String[] mTitles = {
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_book_tab_order),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_book_tab_record),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_book_tab_bill)
    };

    private ViewPager viewPager;
    private SlidingTabLayout stLayout;

    /**
     * Tab selected on open; it stays 0 here, so the first (reservation) tab shows.
     */
    private int index=0;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true).setBackground(R.drawable.color_title).setElevation(0f).setToolbarVisible(true).setTitle("物流预约");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_logistics_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mFragments.add(ARouterManagerUtils.gotoEPMLogisticsServicesReservationFragment());
        mFragments.add(new LogisticsRecordFragment());//物流记录
        mFragments.add(new LogisticsBillFragment());//物流账单

        viewPager = findViewById(R.id.vp_share);
        stLayout = findViewById(R.id.stlayout);

        CustomerPagerAdapter pagersAdapter = new CustomerPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(pagersAdapter);
        // A limit of 4 is more than the three pages, so once the pages are created none of them is
        // destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        stLayout.setViewPager(viewPager);

        stLayout.setCurrentTab(1);
        // This overrides the previous call, so the tab that ends up selected is index, which is
        // tab 0.
        stLayout.setCurrentTab(index);

    }

    @Override
    protected void setStatusBar() {
        // Dark status bar icons keep them readable on the title colour.
        ImmersionBar.with(this).statusBarColor(R.color.color_title).statusBarDarkFont(true).init();
    }
}
