/*
 * Shows orders in a three-page ViewPager with one OrderListFragment per status code "0", "1" and
 * "2", all built for the current order type, and binds a SlidingTabLayout to the pager as its page
 * strip. A second TabLayout picks the order type. Each selection turns the tab position into a new
 * type, builds three new list fragments and puts a new adapter on the pager. The type tabs are
 * laid out through reflection on the TabLayout's private tab strip. The presenter is created in
 * initPresenter, and the send button opens the publish screen.
 */
package com.meltenex.orders.view;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.orders.R;
import com.meltenex.orders.adapter.OrdersPagerAdapter;
import com.meltenex.orders.contract.OrdersContract;
import com.meltenex.orders.presenter.OrdersPresenter;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class OrdersFragment extends BaseFragment<OrdersPresenter> implements View.OnClickListener, OrdersContract.View {
    private static final String TAG = OrdersFragment.class.getName();
    /**
     * Page titles, matched by index to the fragments in mFragments, so index 0 is the page for
     * status "0".
     */
    private final String[] mTitles;
    private ViewPager viewPager;
    private ArrayList<OrderListFragment> mFragments = new ArrayList<>();
    private ImageView ib_send;
    private SlidingTabLayout stb;

    private TabLayout ctlOrderType;
    /**
     * Order type passed to every list fragment; "1" matches the first type tab, since a selection
     * stores position plus one.
     */
    private String orderType = "1";
    private String orderStatus;

    /**
     * These three fields are replaced with new instances on every type selection, so they always
     * refer to the current type's pages.
     */
    protected OrderListFragment pendingFragment, approvedFragment, cancelledFragment;

    private ImageView ivNoData;
    private Disposable disposable;

    /**
     * Builds the first set of pages for the default type "1", one per status, before any view
     * exists.
     */
    public OrdersFragment() {
        mTitles = new String[]{"待审核", "已审核", "已取消"};
        pendingFragment = new OrderListFragment().newInstance(orderType, "0");
        approvedFragment = new OrderListFragment().newInstance(orderType, "1");
        cancelledFragment = new OrderListFragment().newInstance(orderType, "2");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.orders_fragment;
    }

    @Override
    protected void initView(View view) {
        // The insertion order must stay pending, approved, cancelled so each page lines up with
        // its entry in mTitles.
        mFragments.add(pendingFragment);
        mFragments.add(approvedFragment);
        mFragments.add(cancelledFragment);

        stb = view.findViewById(R.id.stb);
        ctlOrderType = view.findViewById(R.id.ctl_order_type);
        viewPager = view.findViewById(R.id.vp_grab_order);
        ivNoData = view.findViewById(R.id.iv_no_data);

        OrdersPagerAdapter adapter = new OrdersPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 4 is above the three pages, so once a page is created it is kept attached
        // while switching pages.
        viewPager.setOffscreenPageLimit(4);
        stb.setViewPager(viewPager);
        // Adds 20 dp on each side of every order-type tab.
        setUpIndicatorWidth(ctlOrderType, 20, 20);
        // 监听tabLayout的选中状态
        addDisposable(RxTabLayout.selectionEvents(ctlOrderType).subscribe(tab -> {
            // The int sum is computed before the string join, so position 0 gives "1" and position
            // 2 gives "3".
            orderType = tab.tab().getPosition() + 1 + "";

            pendingFragment = new OrderListFragment().newInstance(orderType, "0");
            approvedFragment = new OrderListFragment().newInstance(orderType, "1");
            cancelledFragment = new OrderListFragment().newInstance(orderType, "2");

            // The list is refilled in the same status order as in initView so titles and pages
            // stay matched.
            mFragments.clear();
            mFragments.add(pendingFragment);
            mFragments.add(approvedFragment);
            mFragments.add(cancelledFragment);

            viewPager = view.findViewById(R.id.vp_grab_order);
            // A new adapter built on the new fragments replaces the pager's pages for the newly
            // chosen type.
            OrdersPagerAdapter ordersPagerAdapter = new OrdersPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
            viewPager.setAdapter(ordersPagerAdapter);
            // Moves the strip back to the first status tab, then binds it to the pager again so it
            // follows the new adapter.
            stb.setCurrentTab(0);
            viewPager.setOffscreenPageLimit(4);
            stb.setViewPager(viewPager);
        }));

        ib_send = view.findViewById(R.id.ib_send);
        ib_send.setOnClickListener(this);
    }

    /**
     * Reads the TabLayout's private mTabStrip field and lays out each tab view with no padding, an
     * equal share of the width and start and end margins in dp converted to pixels. If the field
     * is missing or cannot be read, the error is printed and the tabs keep their default layout.
     */
    private void setUpIndicatorWidth(TabLayout tabLayout, int startMargin, int endMargin) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrips = null;
        try {
            tabStrips = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrips.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout mTabStrip = null;
        try {
            if (tabStrips != null) {
                mTabStrip = (LinearLayout) tabStrips.get(tabLayout);
            }
            // If the field lookup fails, mTabStrip stays null and the tabs keep their default
            // layout.
            for (int i = 0; mTabStrip != null && i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);

                //处理间距
                tabView.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 gives every tab an equal share of the strip, for
                // example a third each with three tabs, before margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // setMarginStart and setMarginEnd exist only from API 17, so older devices get no
                // margins.
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(DensityUtil.dp2px(startMargin));
                    params.setMarginEnd(DensityUtil.dp2px(endMargin));
                }
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter is created with this fragment as its view, after the base class setup.
        mPresenter = new OrdersPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_send) {
            navigationTo(PublishActivity.class);
        }
    }

}
