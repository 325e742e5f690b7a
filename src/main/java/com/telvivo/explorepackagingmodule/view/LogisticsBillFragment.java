/*
 * Shows the bill tab as a nested pager of three bill lists, filtered by state codes "1", "3" and
 * "4", which are the same codes the detail screen uses for awaiting reconciliation, awaiting
 * payment and paid. initView creates the lists, pairs them with the tab titles through a pager
 * adapter on the child fragment manager, and links the pager to the sliding tab strip.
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

/**
 * 物流账单
 */
public class LogisticsBillFragment extends BaseFragment {

    private static final String TAG = "CustomerFragment";

    /**
     * Page order must match tabTitles, because the adapter pairs them by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Static, so it is shared by every instance; it is never changed here, so the first tab is
     * always selected.
     */
    private static int index=0;

    final String[] tabTitles=new String[]{
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_bill_fragment_tab_pending_comparison),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_bill_fragment_tab_pending_pay),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.logistics_bill_fragment_tab_already_pay)
    };

    private ViewPager viewPager;
    private SlidingTabLayout stLayout;

    @Override
    protected void initView(View parentView) {



        // Each list gets the state code it filters on.
        mFragments.add(LogisticsBillListFragment.newInstance("1"));
        mFragments.add(LogisticsBillListFragment.newInstance("3"));
        mFragments.add(LogisticsBillListFragment.newInstance("4"));

        viewPager = parentView.findViewById(R.id.vp_grab_record);
        stLayout = parentView.findViewById(R.id.stlayout);

        // The child fragment manager is used because this fragment is itself a page inside the
        // activity's pager.
        CustomerPagerAdapter pagersAdapter = new CustomerPagerAdapter(getChildFragmentManager(), tabTitles, mFragments);
        viewPager.setAdapter(pagersAdapter);
        // A limit of 3 covers all three lists, so none of them is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        stLayout.setViewPager(viewPager);

        stLayout.setCurrentTab(index);
        // Both callbacks are empty, so selecting a tab only changes the page.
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
        customToolbar.setTitle("客户");
    }


    @Override
    public int getContentView() {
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
