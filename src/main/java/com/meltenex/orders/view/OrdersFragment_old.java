/*
 * Orders screen with two tab bars: a Material TabLayout picks the order type, and a
 * SlidingTabLayout drives a ViewPager of three OrderListFragment pages for statuses "0", "1" and
 * "2". Selecting an order-type tab at position n rebuilds all three list fragments for type n + 1
 * and puts a new OrdersPagerAdapter on the pager. setUpIndicatorWidth uses reflection on the
 * TabLayout's slidingTabIndicator field to give every type tab equal width and side margins. The
 * send button opens PublishActivity.
 */
package com.meltenex.orders.view;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding3.material.RxTabLayout;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.orders.R;
import com.meltenex.orders.adapter.OrdersPagerAdapter;
import com.meltenex.orders.contract.OrdersContract;
import com.meltenex.orders.presenter.OrdersPresenter;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 订单
 */
public class OrdersFragment_old extends BaseFragment<OrdersPresenter> implements OrdersContract.View, View.OnClickListener {

    private static final String TAG = OrdersFragment_old.class.getName();
    private Disposable disposable;
    private TabLayout ctlOrderType;
    private SlidingTabLayout stb;
    private ViewPager viewPager;
    /**
     * The starting value "1" matches type-tab position 0 under the position + 1 rule used in the
     * selection handler.
     */
    private String orderType = "1";
    private ImageView ib_send;
    private ImageView ivNoData;
    private ArrayList<OrderListFragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "待审核", "已审核", "已取消"
    };

    /**
     * Replaced in the constructor, and again on every type-tab selection, by instances that carry
     * arguments.
     */
    protected OrderListFragment pendingFragment = new OrderListFragment();
    protected OrderListFragment auditedFragment = new OrderListFragment();
    protected OrderListFragment cancelledFragment = new OrderListFragment();
    private String orderStatus;

    public OrdersFragment_old() {
        pendingFragment = OrderListFragment.newInstance(orderType,"0");
        auditedFragment = OrderListFragment.newInstance(orderType,"1");
        cancelledFragment = OrderListFragment.newInstance(orderType,"2");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.orders_fragment;
    }

    @Override
    protected void initView2(View view) {
        mFragments.add(pendingFragment);
        mFragments.add(auditedFragment);
        mFragments.add(cancelledFragment);

        stb = view.findViewById(R.id.stb);
        ctlOrderType = view.findViewById(R.id.ctl_order_type);
        viewPager = view.findViewById(R.id.vp_grab_order);
        ivNoData = view.findViewById(R.id.iv_no_data);
        OrdersPagerAdapter grabPagerAdapter = new OrdersPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(grabPagerAdapter);
        // The pager starts on the pending list, which is index 0 in both mFragments and mTitles.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(4);
        stb.setViewPager(viewPager);

        // Asks for 20 on each side; setUpIndicatorWidth passes both values through IntEKt.dp2px
        // before applying them as margins.
        setUpIndicatorWidth(ctlOrderType, 20, 20);

        // The handler reads only the tab position from the event, so whatever kind of event
        // arrives, the lists are rebuilt for that position.
        addDisposable(RxTabLayout.selectionEvents(ctlOrderType).subscribe(tabLayoutSelectionEvent -> {
            int index = tabLayoutSelectionEvent.getTab().getPosition();
            // Tab positions are zero-based and type codes start at 1; position 1 gives "2".
            orderType = "" + (index +1);
            pendingFragment = OrderListFragment.newInstance(orderType,"0");
            auditedFragment = OrderListFragment.newInstance(orderType,"1");
            cancelledFragment = OrderListFragment.newInstance(orderType,"2");

            // The shared list is cleared and refilled in status order 0, 1, 2 so it lines up with
            // mTitles again.
            mFragments.clear();
            mFragments.add(pendingFragment);
            mFragments.add(auditedFragment);
            mFragments.add(cancelledFragment);
            viewPager = view.findViewById(R.id.vp_grab_order);
            // A fresh adapter is built over the refilled list and set on the pager, so the pages
            // show the new fragments for the chosen type.
            OrdersPagerAdapter typePagerAdapter = new OrdersPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
            viewPager.setAdapter(typePagerAdapter);
            // The status tabs go back to the first tab after each type change, and the strip is
            // then rebound to the pager.
            stb.setCurrentTab(0);
            viewPager.setOffscreenPageLimit(4);
            stb.setViewPager(viewPager);

        }));

        ib_send = view.findViewById(R.id.ib_send);
                ib_send.setOnClickListener(this);
    }

    /**
     * @method 利用反射来更改TabLayout内置类的数据
     */
    private void setUpIndicatorWidth(TabLayout tabLayout, int marginLeft, int marginRight) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // If the field is missing, tabStrip stays null and the method returns without changing
            // any layout.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");//得到该类中的一个对象
            tabStrip.setAccessible(true);//设置访问权限
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        LinearLayout layout = null;
        try {
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(tabLayout);
            }
            if (layout != null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share of the strip, whatever
                    // its text length.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    // setMarginStart and setMarginEnd need API 17, so older devices keep the equal
                    // widths but get no margins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(IntEKt.dp2px(marginLeft));
                        params.setMarginEnd(IntEKt.dp2px(marginRight));
                    }
                    child.setLayoutParams(params);
                    // Each child is redrawn after its padding and layout params are replaced.
                    child.invalidate();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // No list request is made here; each OrderListFragment loads its own data through its own
        // presenter.
        mPresenter = new OrdersPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ib_send is the only view that uses this fragment as its click listener.
        if (id == R.id.ib_send) {
            navigationTo(PublishActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != disposable) {
            disposable.dispose();
        }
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
