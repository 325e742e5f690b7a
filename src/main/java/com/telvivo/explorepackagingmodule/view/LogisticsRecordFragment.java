/*
 * Hosts four LogisticsRecordListFragment pages in a ViewPager with a SlidingTabLayout, one page
 * per status "1000", "2000", "3000" and "-1". The pages and the titles array are matched by
 * position through CustomerPagerAdapter, so their order must stay in step.
 */
package com.telvivo.explorepackagingmodule.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.telvivo.explorepackagingmodule.R;

import java.util.ArrayList;

public class LogisticsRecordFragment extends BaseFragment {
    private static final String TAG = "CustomerFragment";
    /**
     * Private and never assigned after its initializer, so setCurrentTab always opens the first
     * tab.
     */
    private static int index = 0;
    private ViewPager viewPager;

    private SlidingTabLayout stLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Read from the application context when the fragment object is constructed, in the same order
     * as the pages added in initView2.
     */
    final String[] titles = {BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_record_fragment_tab_dispatch_pending)
            , BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_record_fragment_tab_dispatch_already)
            , BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_record_fragment_tab_dispatch_complete)
            , BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_record_fragment_tab_dispatch_cancel)
    };

    @Override
    protected void initView2(View root) {
        // Page order here must match the titles order: pending, already dispatched, complete,
        // cancelled.
        mFragments.add(LogisticsRecordListFragment.newInstance("1000"));
        mFragments.add(LogisticsRecordListFragment.newInstance("2000"));
        mFragments.add(LogisticsRecordListFragment.newInstance("3000"));
        mFragments.add(LogisticsRecordListFragment.newInstance("-1"));
        viewPager = (ViewPager) root.findViewById(R.id.vp_grab_record);
        stLayout = (SlidingTabLayout) root.findViewById(R.id.stlayout);
        // The child fragment manager makes the four pages children of this fragment.
        CustomerPagerAdapter adapter = new CustomerPagerAdapter(getChildFragmentManager(), titles, mFragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 with four pages keeps every page alive once created, so switching tabs does
        // not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        stLayout.setViewPager(viewPager);
        stLayout.setCurrentTab(index);
        /**
         * 设置tab的事件监听
         */
        stLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        // The toolbar title is a fixed string and does not follow the selected tab.
        customToolbar.setTitle("客户");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_record_fragment_vp;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
