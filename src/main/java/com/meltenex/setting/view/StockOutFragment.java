/*
 * Hosts a tabbed ViewPager of list pages, with three fixed tabs and a fourth customer-return tab
 * added only when the user has the "app-customerReturn" permission. Titles and fragments are built
 * in the same order, so tab i shows fragment i. Selecting a tab can also be driven from elsewhere:
 * a CustomerMsg posted on RxBus sets the static index and switches the tab. The add button opens
 * the add-out-stock screen through ARouterManagerUtils.
 */
package com.meltenex.setting.view;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.CustomerMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.kotlin.logic.UserInfoPermissionKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.CustomerContract;
import com.meltenex.setting.presenter.CustomerPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class StockOutFragment extends BaseFragment<CustomerPresenter> implements CustomerContract.View {
    private static final String TAG = "CustomerFragment";
    private ViewPager viewPager;
    private SlidingTabLayout stLayout;
    /**
     * index is static, so it is shared by all instances and outlives this fragment. A recreated
     * fragment opens on the last index any CustomerMsg set.
     */
    private static int index;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Disposable disposable;
    private ImageView iv_stock_out;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_out;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setTitle("客户");
    }

    @Override
    protected void initView2(View contentView) {
        iv_stock_out = (ImageView) contentView.findViewById(R.id.iv_stock_out);
        // The order here must match the title order below, because the pager adapter pairs titles
        // and fragments by position.
        mFragments.add(new StockOutWaitListFragment());
        mFragments.add(new RouteListFragment());
        mFragments.add(new CustomRetrieveApplyListFragment());
        viewPager = contentView.findViewById(R.id.vp_grab_order);
        stLayout = contentView.findViewById(R.id.stlayout);
        // 配置tab的title
        List<String> titleList = new ArrayList<>(Arrays.asList(
                BaseApplication.getInstance().getApplicationContext().getString(R.string.stock_out_fragment_to_be_stock),
                BaseApplication.getInstance().getApplicationContext().getString(R.string.stock_out_fragment_on_way),
                BaseApplication.getInstance().getApplicationContext().getString(R.string.stock_out_fragment_recovery_application)));
        //客户还箱有权限才添加该页面
        if (UserInfoPermissionKt.hasUserPermission("app-customerReturn")) {
            // The title and the fragment are added together, so both lists stay the same length
            // (three or four).
            titleList.add(BaseApplication.getInstance().getApplicationContext().getString(R.string.stock_out_fragment_customer_counter_offer));
            mFragments.add(new CustomCounterOfferFragment());

        }
        //装载数据
        String[] titles = new String[titleList.size()];
        titles = titleList.toArray(titles);

        CustomerPagerAdapter adapter = new CustomerPagerAdapter(getChildFragmentManager(), titles, mFragments);    //创建ViewPager的Adapter
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every tab's fragment is kept alive instead of being
        // rebuilt on swipe.
        viewPager.setOffscreenPageLimit(mFragments.size());                                            //设置viewpager缓存页面个数
        stLayout.setViewPager(viewPager);
        // Applies the last index stored by a CustomerMsg, or 0 if no message has arrived in this
        // process.
        stLayout.setCurrentTab(index);
        // 配置tab点击事件
        stLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // This subscription is held in its own field and disposed in onDestroy rather than through
        // addDisposable. Errors are only logged.
        disposable = RxBus.getInstanceBus().doSubscribe(CustomerMsg.class, it -> {

            index = it.getIndex();
            stLayout.setCurrentTab(index);
            Logger.d("123===", "accept的index: " + index);
        }, e -> {
            Logger.e(e.toString());
        });

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        Observable<Unit> clicks = RxView.clicks(iv_stock_out).throttleFirst(1, TimeUnit.SECONDS);
        // Taps on the add button are throttled to one per second before opening the add-out-stock
        // screen.
        addDisposable(clicks.observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> ARouterManagerUtils.gotoCMAddOutStockActivity()));
    }


    @Override
    public void onDestroy() {
        // disposable is null if initView2 never ran, so the check avoids calling dispose on null.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
