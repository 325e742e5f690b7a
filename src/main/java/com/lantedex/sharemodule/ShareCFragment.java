/*
 * Hosts three child fragments in one container, each either restored from the child fragment
 * manager by tag or obtained from ReflectUtils.getFragment by class name. The starting tab comes
 * from the "childPageIndex" argument; initView2, onResume and onClick all route through switchTab.
 * switchTab writes the index back into the arguments, updates the header selection and bold state,
 * and commits a hide/show or add transaction built by switchFragment. currentFragment records
 * which child that transaction last showed. A throttled icon tap opens a QR-code popup, and a bus
 * message opens a member tips dialog while this fragment is resumed and visible.
 */
package com.lantedex.sharemodule;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.dialog.ShareQRCodePopupWindow;
import com.meltenex.basemodule.dialog.member.DFMemberFirstTips;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.MemberAnimationMsg;
import com.meltenex.basemodule.router.ReflectUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ShareCFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ShareCFragment";

    private ImageView iv_custom_service;
    private RelativeLayout rl_tab_one, rl_tab_two, rl_tab_three;
    private TextView tv_tab_one, tv_tab_two, tv_tab_three;
    private TextPaint tp_one, tp_two, tp_three;

    /**
     * One-based tab number; switchTab only handles 1, 2 and 3.
     */
    private int tabIndex = 1;

    /**
     * Child last shown by switchFragment; it starts as a bare Fragment that is not one of the
     * three tabs.
     */
    private Fragment currentFragment = new Fragment();
    private Fragment fragmentOne;
    private Fragment fragmentTwo;
    private Fragment fragmentThree;

    /**
     * 跳转会员模式首次提示界面
     */
    private void gotoDFMemberFirstTips() {
        // Emits a single item so the check runs on the main thread, and visibility is read again
        // there rather than taken from the caller.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String params) throws Exception {
                        Logger.d("123===", TAG + "- 延迟400ms获取= " + isVisible() + isHidden());
                        // Returning while the earlier dialog instance is still visible keeps
                        // repeated bus messages from stacking several dialogs.
                        if (isVisible()) {
                            if (mDfMemberFirstTips != null) {
                                if (mDfMemberFirstTips.isVisible()) {
                                    return;
                                }
                            }
                            mDfMemberFirstTips = DFMemberFirstTips.newInstance(new DFMemberFirstTips.Callback() {
                                @Override
                                public void callback() {
                                    // Stores the preference value 1 before navigating home, so the
                                    // value is written even though this screen is being left.
                                    PreferencesConstant.getInstance().set_show_member_animation(1);
                                    //跳转到首页
                                    ReflectUtils.navigationToHome(activity, 2);
                                }
                            });
                            // Showing through the child fragment manager ties the dialog to this
                            // fragment rather than to the activity.
                            mDfMemberFirstTips.show(getChildFragmentManager(), "DFMemberFirstTips");
                        }
                    }
                });
    }



    /**
     * The popup dims activity.rootView to 0.5 and is shown centred; outside touches are disabled,
     * so taps beside it do not dismiss it.
     */
    private void showShareQRCodePopupWindow() {
        ShareQRCodePopupWindow.create(activity)
                .setDimView(activity.rootView)
                .setFocusable(true)
                .setFocusAndOutsideEnable(false)     //设置能否获取焦点true:可获取焦点
                .setOutsideTouchable(false)   //设置外部是否可触摸，可触摸:PopWindow消失!
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f) //设置透明度
                .setBackgroundDimEnable(true) //背景昏暗
                .apply()
                .showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_c;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    protected void initView2(View view) {
        // Arguments may be absent, in which case tabIndex keeps its default of 1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabIndex = arguments.getInt("childPageIndex", 1);
        }

        rl_tab_one = view.findViewById(R.id.rl_tab_one);
        rl_tab_one.setOnClickListener(this);
        tv_tab_one = view.findViewById(R.id.tv_tab_one);
        tp_one = tv_tab_one.getPaint();
        tp_one.setFakeBoldText(true);
        // The tag lookup finds a child kept by the fragment manager after recreation, because
        // switchFragment adds each child tagged with its class name; it only matches when that
        // name equals this string.
        fragmentOne = findOrCreateTab("com.meltenex.setting.view.CustomerFragment");
        // This preselection is overwritten by switchTab below, which sets the state of all three
        // headers.
        rl_tab_one.setSelected(true);
        tv_tab_one.setSelected(true);

        rl_tab_two = view.findViewById(R.id.rl_tab_two);
        rl_tab_two.setOnClickListener(this);
        tv_tab_two = view.findViewById(R.id.tv_tab_two);
        tp_two = tv_tab_two.getPaint();
        tp_two.setFakeBoldText(false);
        fragmentTwo = findOrCreateTab("com.meltenex.orders.view.OrderFragment");

        rl_tab_three = view.findViewById(R.id.rl_tab_three);
        rl_tab_three.setOnClickListener(this);
        tv_tab_three = view.findViewById(R.id.tv_tab_three);
        tp_three = tv_tab_three.getPaint();
        tp_three.setFakeBoldText(false);
        fragmentThree = findOrCreateTab("com.meltenex.managemodule.view.StockTabFragment");

        // Commits the first child transaction, so all three fragments must be assigned before this
        // call.
        switchTab(tabIndex);

        iv_custom_service = view.findViewById(R.id.iv_custom_service);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst ignores taps within one second of an accepted tap: taps at 0 ms and 600 ms
        // open one popup, and a tap at 1200 ms opens another.
        addDisposable(RxView.clicks(iv_custom_service)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    showShareQRCodePopupWindow();
                    return;
                })
        );
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps on the tab that is already selected are skipped, so no redundant transaction is
        // committed.
        if (i == R.id.rl_tab_one) {
            if (tabIndex != 1) {
                switchTab(1);
            }
        } else if (i == R.id.rl_tab_two) {
            if (tabIndex != 2) {
                switchTab(2);
            }

        } else if (i == R.id.rl_tab_three) {
            if (tabIndex != 3) {
                switchTab(3);
            }
        }

    }

    private void switchTab(int index) {
        // Saving the index in the arguments lets onResume reopen the same tab. Arguments must be
        // non-null here, because this call has no null check.
        getArguments().putInt("childPageIndex", index);
        // An index outside 1 to 3 matches no case, so only the argument is updated and no
        // transaction is made.
        switch (index) {
            case 1:
                tabIndex = 1;
                rl_tab_one.setSelected(true);
                tv_tab_one.setSelected(true);
                tp_one.setFakeBoldText(true);
                rl_tab_two.setSelected(false);
                tv_tab_two.setSelected(false);
                tp_two.setFakeBoldText(false);
                rl_tab_three.setSelected(false);
                tv_tab_three.setSelected(false);
                tp_three.setFakeBoldText(false);
                switchFragment(fragmentOne).commit();
                break;
            case 2:
                tabIndex = 2;
                rl_tab_one.setSelected(false);
                tv_tab_one.setSelected(false);
                tp_one.setFakeBoldText(false);
                rl_tab_two.setSelected(true);
                tv_tab_two.setSelected(true);
                tp_two.setFakeBoldText(true);
                rl_tab_three.setSelected(false);
                tv_tab_three.setSelected(false);
                tp_three.setFakeBoldText(false);
                switchFragment(fragmentTwo).commit();
                break;
            case 3:
                tabIndex = 3;
                rl_tab_one.setSelected(false);
                tv_tab_one.setSelected(false);
                tp_one.setFakeBoldText(false);
                rl_tab_two.setSelected(false);
                tv_tab_two.setSelected(false);
                tp_two.setFakeBoldText(false);
                rl_tab_three.setSelected(true);
                tv_tab_three.setSelected(true);
                tp_three.setFakeBoldText(true);
                switchFragment(fragmentThree).commit();
                break;
        }

    }

    private Fragment findOrCreateTab(String className) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(className);
        // Returns the fragment kept by the fragment manager when one exists. Otherwise a new
        // instance comes from ReflectUtils.
        return restored != null ? restored : ReflectUtils.getFragment(className);
    }

    /**
     * Builds but does not commit the transaction; callers must call commit. Example: going from
     * tab 1 to tab 2 for the first time hides fragmentOne and adds fragmentTwo to fl_allcontent,
     * and returning to tab 1 later hides fragmentTwo and shows fragmentOne.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_allcontent, targetFragment, targetFragment.getClass().getName());
        } else {
            // When onResume reselects the current tab, the target equals currentFragment, so the
            // same fragment is hidden and then shown in one transaction.
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Updated before commit, so the next call hides this target even though the transaction
        // has not run yet.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs the new hidden flag together with isVisible and isHidden before the base class
        // handles the change.
        Logger.d("123===", TAG + "- onHiddenChanged = " + hidden + isVisible() + isHidden());
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("123===", TAG + "-  = " + isVisible() + isHidden());
        // The index is read from the arguments again because switchTab or a caller may have
        // changed it while this fragment was paused.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabIndex = arguments.getInt("childPageIndex", 1);
        }
        // Called even when the tab did not change, bypassing the guard in onClick, so the header
        // state and the child transaction are applied again on every resume.
        switchTab(tabIndex);
    }

    /**
     * Last tips dialog created, kept so that gotoDFMemberFirstTips can check whether it is still
     * showing.
     */
    private DFMemberFirstTips mDfMemberFirstTips;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription is handed to addDisposable, and a message only opens the dialog while
        // this fragment is both resumed and visible.
        addDisposable(RxBus.getInstanceBus().doSubscribe(MemberAnimationMsg.class, memberAnimationMsg -> {
                    Logger.d("会员动画监听", "共享c" + " isResumed() = " + isResumed() + "  isVisible() = " + isVisible());
                    if (isResumed() && isVisible()) {
                        gotoDFMemberFirstTips();
                    }
                }, throwable -> {
                    // A failing subscriber only logs the error; no dialog is shown for it.
                    Logger.e(throwable.toString());
                })
                );
    }
}
