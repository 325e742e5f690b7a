/*
 * Hosts two order lists, rent and replenishment, in a ViewPager driven by a sliding tab strip.
 * initView2 builds both pages, connects the adapter and tabs, selects the starting tab, and only
 * then registers listeners. Whenever the selected page or tab changes to position 0 or 1, it posts
 * an OrdersMsg over RxBus naming that list.
 */
package com.meltenex.orders.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.OrdersMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.orders.R;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment {
    private static final String TAG = OrderFragment.class.getName();

    private ViewPager viewPager;
    /**
     * Page order here must match mTitles: index 0 is rent, index 1 is replenishment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are resolved through the application context when the fragment is constructed, before
     * it is attached to an activity.
     */
    private final String[] mTitles = {
            BaseApplication.getInstance().getApplicationContext().getString(R.string.ordersmodule_title_order_lend),
            BaseApplication.getInstance().getApplicationContext().getString(R.string.ordersmodule_title_order_mend)
    };
    private SlidingTabLayout stLayout;

    /**
     * Starting tab; nothing in this class changes it, so the pager opens on the first tab.
     */
    private int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orders;
    }

    @Override
    protected void initView2(View root) {

        mFragments.add(new OrderRentFragment());
        mFragments.add(new OrderReplenishmentFragment());

        viewPager = (ViewPager) root.findViewById(R.id.vp_order);
        stLayout = (SlidingTabLayout) root.findViewById(R.id.stl_order);

        CustomerPagerAdapter adapter = new CustomerPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(adapter);

        Logger.d(TAG, "index" + ": " + index);


        // A limit of 4 exceeds the two pages, so both fragments stay loaded when switching.
        viewPager.setOffscreenPageLimit(4); //设置页面预加载的个数
        stLayout.setViewPager(viewPager);
        stLayout.setCurrentTab(1);
        // Selecting tab 1 and then index makes index the final selection.
        stLayout.setCurrentTab(index);


        // Listeners are added after the initial selection, so opening the screen posts no
        // OrdersMsg.
        stLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 posts "rent" and position 1 posts "replenishment"; any other position
                // posts nothing.
                if (position == 0) {
                    RxBus.getInstanceBus().post(new OrdersMsg<String>("rent"));
                } else if (position == 1) {
                    RxBus.getInstanceBus().post(new OrdersMsg<String>("replenishment"));
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Swiping changes the page without a tab tap, so the same messages are posted here as
        // well.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    RxBus.getInstanceBus().post(new OrdersMsg<String>("rent"));
                } else if (position == 1) {
                    RxBus.getInstanceBus().post(new OrdersMsg<String>("replenishment"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
