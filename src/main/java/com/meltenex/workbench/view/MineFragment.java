/*
 * Builds the account page: name, company, masked phone or email, balance, deposit, coupons, score
 * and a list of rows that open other screens. If the stored user has no company id,
 * refreshUINoQualification shows a reduced page. Otherwise the presenter is asked for data, and
 * refreshUI stores the MineInfoModel, picks one of three visual styles and fills in the status
 * texts. The click handlers then read that stored model to choose a screen or show a tip. An RxBus
 * message starts a separate path: a first-time member tip, then a member animation, tracked by a
 * flag and a stored preference.
 */
package com.meltenex.workbench.view;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.constants.MemberAuthResultEnum;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.dialog.DFHint;
import com.meltenex.basemodule.dialog.TipsPopupWindow;
import com.meltenex.basemodule.dialog.member.DFMemberAnimation;
import com.meltenex.basemodule.dialog.member.DFMemberFirstTips;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.MemberAnimationMsg;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.DimenUtil;
import com.meltenex.basemodule.utils.PopUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.utils.kotlin.logic.UserInfoPermissionKt;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.MineContract;
import com.meltenex.workbench.presenter.MinePresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Serves as MineContract.View for MinePresenter and overrides the base fragment's getLayoutId,
 * initView2, initData and initEvent hooks; activity, mPresenter and addDisposable come from
 * BaseFragment.
 */
public class MineFragment extends BaseFragment<MinePresenter> implements MineContract.View {

    private static final String TAG = "MineFragment";

    /**
     * True from the moment the member animation is set up until its completion callback runs.
     * While it is true, gotoDFMemberAnimation will not start a second animation and
     * initUiByMemberStatus ignores every style change. refreshUI also reads it to decide how to
     * compute its active flag.
     */
    private boolean mIsStartMemberAnimator = false;

    //上方背景
    private ImageView iv_top_bg;
    //用户名
    private TextView tv_userName;
    //公司名
    private TextView tv_company;
    //手机号码
    private TextView tv_phone_num;

    private LinearLayout ll_top_content;
    private CircleImageView civ_head;

    private LinearLayout ll_three_item;

    private ImageView iv_vip_flag;

    private RelativeLayout rl_beans;
    //云豆
    private TextView tv_beans_label;
    private TextView tv_beans_num;
    private ImageView iv_beans_num_next;

    //保证金
    private TextView tv_mortgage_payments;
    private TextView tv_str_mortgage_payments;
    //余额
    private LinearLayout ll_balance;
    private TextView tv_balance_money;
    private TextView tv_balance_label;
    //优惠券
    private LinearLayout ll_coupon;
    private TextView tv_coupon_num;
    private TextView tv_coupon_unit;
    private TextView tv_top_coupon_label;


    //会员认证
    private RelativeLayout rl_business_auth;

    private TextView tv_business_label;
    private TextView tv_business_auth_status;
    private View v_business_auth_status_dot;
    private ImageView iv_business_auth_next;

    //公司实名认证
    private RelativeLayout rl_company_auth;

    private TextView tv_company_label;
    private TextView tv_company_auth_status;
    private View v_company_auth_status_dot;
    private ImageView iv_company_auth_next;

    //收货地址
    private RelativeLayout rl_shipping_address;

    private TextView tv_shipping_address_label;
    private TextView tv_shipping_address_status;
    private ImageView iv_shipping_address_next;

    //客户地址
    private RelativeLayout rl_customer_address;
    private TextView tv_customer_address_label;
    private ImageView iv_customer_address_next;

    //关于我们
    private RelativeLayout rl_about;
    private TextView tv_about_label;
    private ImageView iv_about_next;

    //积分
    private RelativeLayout rl_integral;
    private TextView tv_integral_label;
    private TextView tv_integral_num;

    //检测更新
    private RelativeLayout rl_update;
    private TextView tv_update_label;
    private TextView tv_version_name;

    //手持设置
    private RelativeLayout rl_hand_set;
    private TextView tv_hand_set_label;
    private ImageView iv_hand_set_next;

    //设置
    private RelativeLayout rl_set;
    private TextView tv_set_label;
    private ImageView iv_set_next;

    //客服热线
    private RelativeLayout rl_custom_service;
    private TextView tv_custom_service_label;
    private ImageView iv_custom_service_next;

    //我的好友
    private RelativeLayout rl_friends;
    private TextView tv_friends_label;
    private ImageView iv_friends_next;

    //切换企业
    private RelativeLayout rl_switch_company;
    private TextView tv_switch_company_label;
    private ImageView iv_switch_company_next;

    //退出
    private RelativeLayout rl_exit;
    private TextView tv_exit;
    private LinearLayout pullScrollViews;
    private LinearLayout ll_zoom;

    /**
     * Reloaded from the user manager on each data load and on each company-auth click, so it
     * follows the current login and is not a cached snapshot.
     */
    private UserInfo userInfo;
    /**
     * Stays null until refreshUI receives a non-null model. Every click handler that reads it
     * returns early while it is null, so those rows do nothing before the first successful load.
     */
    private MineInfoModel mineInfoModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    /**
     * Kept so gotoDFMemberFirstTips can check whether the tip dialog is already showing and avoid
     * stacking a second one on top of it.
     */
    private DFMemberFirstTips mDfMemberFirstTips;

    /**
     * Looks up every view once, sets the version text and the hand-device row, and leaves the head
     * image invisible until a style or the no-company branch makes it visible. The fields set here
     * are used by every other method, so this must run before initData, initEvent or any refresh.
     */
    @Override
    protected void initView2(View view) {
        // ------- 以下是我的 ------
        iv_top_bg = view.findViewById(R.id.iv_top_bg);
        tv_userName = view.findViewById(R.id.tv_userName);
        tv_company = view.findViewById(R.id.tv_company);
        tv_phone_num = view.findViewById(R.id.tv_phone_num);
        // The masked phone is shown for phone logins and the masked email otherwise; this reads
        // the user at view creation and is skipped when no user is stored.
        UserInfo currentUser = BaseApplication.getInstance().getUserManager().getUser();
        if (currentUser != null) {
            // isIfPhoneLogin picks which masked credential is shown. The two values come from the
            // user manager's phone and email getters, not from the UserInfo object just read.
            tv_phone_num.setText(currentUser.isIfPhoneLogin() ? StringUtils.getHidePhoneNum(BaseApplication.getInstance().getUserManager().getPhone()) : StringUtils.getHideEmail(BaseApplication.getInstance().getUserManager().getEmail()));
        }
        civ_head = view.findViewById(R.id.civ_head);
        //隐藏起来，用于动画
        civ_head.setVisibility(View.INVISIBLE);

        ll_top_content = view.findViewById(R.id.ll_top_content);
        ll_three_item = view.findViewById(R.id.ll_three_item);
        iv_vip_flag = view.findViewById(R.id.iv_vip_flag);

        rl_beans = view.findViewById(R.id.rl_beans);
        tv_beans_label = view.findViewById(R.id.tv_beans_label);
        tv_beans_num = view.findViewById(R.id.tv_beans_num);
        iv_beans_num_next = view.findViewById(R.id.iv_beans_num_next);

        //保证金
        tv_mortgage_payments = view.findViewById(R.id.tv_mortgage_payments);
        tv_str_mortgage_payments = view.findViewById(R.id.tv_str_mortgage_payments);
        //余额
        ll_balance = view.findViewById(R.id.ll_balance);
        tv_balance_money = view.findViewById(R.id.tv_balance_money);
        tv_balance_label = view.findViewById(R.id.tv_balance_label);
        //优惠券
        ll_coupon = view.findViewById(R.id.ll_coupon);
        tv_coupon_num = view.findViewById(R.id.tv_coupon_num);
        tv_coupon_unit = view.findViewById(R.id.tv_coupon_unit);
        tv_top_coupon_label = view.findViewById(R.id.tv_top_coupon_label);

        //会员认证
        rl_business_auth = view.findViewById(R.id.rl_business_auth);

        tv_business_label = view.findViewById(R.id.tv_business_label);
        tv_business_auth_status = view.findViewById(R.id.tv_business_auth_status);
        v_business_auth_status_dot = view.findViewById(R.id.v_business_auth_status_dot);
        iv_business_auth_next = view.findViewById(R.id.iv_business_auth_next);

        //公司实名认证
        rl_company_auth = view.findViewById(R.id.rl_company_auth);

        tv_company_label = view.findViewById(R.id.tv_company_label);
        tv_company_auth_status = view.findViewById(R.id.tv_company_auth_status);
        v_company_auth_status_dot = view.findViewById(R.id.v_company_auth_status_dot);
        iv_company_auth_next = view.findViewById(R.id.iv_company_auth_next);

        //收货地址
        rl_shipping_address = view.findViewById(R.id.rl_shipping_address);

        tv_shipping_address_label = view.findViewById(R.id.tv_shipping_address_label);
        tv_shipping_address_status = view.findViewById(R.id.tv_shipping_address_status);
        iv_shipping_address_next = view.findViewById(R.id.iv_shipping_address_next);

        //客户地址
        rl_customer_address = view.findViewById(R.id.rl_customer_address);

        tv_customer_address_label = view.findViewById(R.id.tv_customer_address_label);
        iv_customer_address_next = view.findViewById(R.id.iv_customer_address_next);

        //关于我们
        rl_about = view.findViewById(R.id.rl_about);

        tv_about_label = view.findViewById(R.id.tv_about_label);

        iv_about_next = view.findViewById(R.id.iv_about_next);

        //积分
        rl_integral = view.findViewById(R.id.rl_integral);

        tv_integral_label = view.findViewById(R.id.tv_integral_label);
        tv_integral_num = view.findViewById(R.id.tv_integral_num);

        //检查更新
        rl_update = view.findViewById(R.id.rl_update);
        tv_update_label = view.findViewById(R.id.tv_update_label);
        tv_version_name = view.findViewById(R.id.tv_version_name);
        // The version name is set once here; neither refresh path rewrites it.
        tv_version_name.setText(BaseApplication.getInstance().getVersionName());

        //手持设置
        rl_hand_set = view.findViewById(R.id.rl_hand_set);
        // The hand-set row is shown only on hand devices. refreshUINoQualification applies the
        // same rule again in both of its branches, so the row keeps this visibility after every
        // refresh.
        rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);
        tv_hand_set_label = view.findViewById(R.id.tv_hand_set_label);
        iv_hand_set_next = view.findViewById(R.id.iv_hand_set_next);

        //设置
        rl_set = view.findViewById(R.id.rl_set);
        tv_set_label = view.findViewById(R.id.tv_set_label);
        iv_set_next = view.findViewById(R.id.iv_set_next);

        //客服热线
        rl_custom_service = view.findViewById(R.id.rl_custom_service);
        tv_custom_service_label = view.findViewById(R.id.tv_custom_service_label);
        iv_custom_service_next = view.findViewById(R.id.iv_custom_service_next);

        //我的好友
        rl_friends = view.findViewById(R.id.rl_friends);
        tv_friends_label = view.findViewById(R.id.tv_friends_label);
        iv_friends_next = view.findViewById(R.id.iv_friends_next);

        //切换企业
        rl_switch_company = view.findViewById(R.id.rl_switch_company);
        tv_switch_company_label = view.findViewById(R.id.tv_switch_company_label);
        iv_switch_company_next = view.findViewById(R.id.iv_switch_company_next);

        //退出
        rl_exit = view.findViewById(R.id.rl_exit);
        tv_exit = view.findViewById(R.id.tv_exit);
        ll_zoom = view.findViewById(R.id.ll_zoom);
        // Must run after rl_customer_address has been found, because it sets that row's
        // visibility.
        addressShowPermissionController();

    }

    /**
     * 客户地址权限控制器
     */
    private void addressShowPermissionController() {
        // The row's visibility depends only on this permission key; without the permission the row
        // is GONE. refreshUINoQualification calls this again last, so its result overrides any
        // visibility set earlier in that method.
        boolean appCustomerAddressPermission = UserInfoPermissionKt.hasUserPermission("app-CustomerAddress");
        rl_customer_address.setVisibility(appCustomerAddressPermission ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs from onResume, so the page reloads each time the fragment resumes, including returns
     * from the screens it opens.
     */
    @Override
    protected void initData() {

        // Creates the presenter lazily if the base class has not supplied one. onHiddenChanged
        // skips its reload while mPresenter is null, so this is what later lets that path run.
        if (mPresenter == null) {
            mPresenter = new MinePresenter(this);
        }
        userInfo = BaseApplication.getInstance().getUserManager().getUser();
        if (userInfo != null) {

            // An empty or null company id means there is nothing to fetch, so the reduced page is
            // drawn directly. Only users with a company id go through the presenter; refreshUI,
            // from MineContract.View, is where a MineInfoModel is applied.
            if (TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                refreshUINoQualification(userInfo.getCustomerCompanyId());
            } else {
                mPresenter.getMineInfo();
            }

        } else {
            // With no stored user at all, the reduced page is drawn with an empty id, which takes
            // its empty-id branch.
            refreshUINoQualification("");
        }
    }

    /**
     * Wires each row's clicks through RxBinding. throttleFirst(1, SECONDS) lets the first tap
     * through and drops further taps for one second: taps at 0 ms and 400 ms open a screen once,
     * and a tap at 1200 ms opens it again.
     */
    @Override
    protected void initEvent() {

        addDisposable(RxView.clicks(rl_exit).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            // Only the second popup item acts; the first has an empty handler, so choosing it just
            // leaves the popup's own dismissal.
            PopUtils.showExitPopWindow(activity, new PopUtils.PopClickListener() {
                @Override
                public void onItem1Click() {
                }

                @Override
                public void onItem2Click() {
                    // Login navigation is started from the still-running activity before the
                    // app-wide exit and before this activity finishes.
                    ReflectUtils.navigationToLogin(activity);
                    BaseApplication.getInstance().exit();
                    activity.finish();
                }
            });
        }));

        // Blocked on hand devices, and ignored until mineInfoModel has loaded. After that, the
        // choice depends on memberAuditStatus, certificationAuthorityStatus, ifAdmin and
        // memberSource, all compared as strings.
        addDisposable(RxView.clicks(rl_business_auth).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            //手持设备，不允许操作
            if (DeviceEnum.isHandDevice()) {
                showMessage("手持设备不允许操作！");
                return;
            }
            if (mineInfoModel == null) {
                return;
            }

            String certificationAuthorityStatus = mineInfoModel.getCertificationAuthorityStatus();
            String memberAuditStatus = mineInfoModel.getMemberAuditStatus();
            String ifAdmin = mineInfoModel.getIfAdmin();
            String memberSource = mineInfoModel.getMemberSource();
            // memberAuditStatus must not be null, because a Java switch on a null String throws
            // NullPointerException. Values other than "1", "2", "3" and "-1" fall to default and
            // do nothing.
            switch (memberAuditStatus) {
                //已认证
                case "1":
                    MemberDetailActivity.startActivity(activity);
                    break;
                // For "2", the user must pass two checks in order: the company status must be "4",
                // then the user must be an admin ("1"). Example: status "2", company status "4",
                // admin "1", memberSource "1" opens MemberCertificationActivity. The same values
                // with memberSource "0" open the result screen with status2.
                case "2":
                    if ("4".equals(certificationAuthorityStatus)) {
                        if ("1".equals(ifAdmin)) {
                            if ("0".equals(memberSource)) {
                                MemberAuthResultActivity.startActivity(activity, MemberAuthResultEnum.status2);
                            } else {
                                MemberCertificationActivity.startActivity(activity);

                            }
                        } else {
                            showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");
                        }

                    } else {
                        showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证蓝鲸Plus会员！");
                    }
                    break;
                //会员到期
                case "3":
                    // Same company and admin checks as above, but a passing admin always goes to
                    // MemberOverdueActivity, whatever memberSource holds.
                    if ("4".equals(certificationAuthorityStatus)) {
                        if ("1".equals(ifAdmin)) {
                            MemberOverdueActivity.startActivity(activity);
                        } else {
                            showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");

                        }
                    } else {
                        showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证蓝鲸Plus会员！");

                    }
                    break;
                //待认证
                case "-1":
                    // "-1" is the status setMemberTextViewStatus shows with a red text and dot.
                    // After the same two checks, admins go straight to certification.
                    if ("4".equals(certificationAuthorityStatus)) {
                        if ("1".equals(ifAdmin)) {
                            MemberCertificationActivity.startActivity(activity);
                        } else {
                            showTipsPopupWindow("提示", "非管理员账号不可进行会员认证！");
                        }
                    } else {
                        showTipsPopupWindow("提示", "您需要先完成企业实名认证，才能认证蓝鲸Plus会员！");
                    }
                    break;
                default:
                    break;
            }
        }));

        // Guarded for hand devices like the member row. It reads the user again here instead of
        // trusting the field, so a company change made elsewhere is seen on the next tap.
        addDisposable(RxView.clicks(rl_company_auth).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            //手持设备，不允许操作
            if (DeviceEnum.isHandDevice()) {
                showMessage("手持设备不允许操作！");
                return;
            }
            userInfo = BaseApplication.getInstance().getUserManager().getUser();
            // If a stored user has no company id, the qualifications screen opens without any
            // model check. If the user is null, the flow falls through to the model branch
            // instead.
            if (userInfo != null && TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                ARouterManagerUtils.gotoMMMyQualificationsActivity();
            } else {
                if (mineInfoModel == null) {
                    return;
                }
                String ifAdmin = mineInfoModel.getIfAdmin();
                // Company status "-1" lets any user open the qualifications screen. For every
                // other status, only admins ("1") may open it, and everyone else gets a tip.
                if ("-1".equals(mineInfoModel.getCertificationAuthorityStatus())) {
                    ARouterManagerUtils.gotoMMMyQualificationsActivity();
                } else {
                    if ("1".equals(ifAdmin)) {
                        ARouterManagerUtils.gotoMMMyQualificationsActivity();
                    } else {
                        showTipsPopupWindow("提示", "非管理员账号不可操作！");

                    }
                }
            }
        }));

        // About, shipping address and customer address rows each just open their own activity;
        // whether they are reachable depends on the visibility set in refreshUINoQualification and
        // addressShowPermissionController.
        addDisposable(RxView.clicks(rl_about).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            navigationTo(AboutActivity.class);
        }));
        addDisposable(RxView.clicks(rl_shipping_address).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            navigationTo(ShippingAddressActivity.class);
        }));
        addDisposable(RxView.clicks(rl_customer_address).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            navigationTo(CustomerAddressActivity.class);
        }));

        addDisposable(RxView.clicks(rl_update).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            //检查apk更新
            BaseApplication.getInstance().appUpdateEvent(true);
        }));

        addDisposable(RxView.clicks(rl_hand_set).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            // Routes to the scan settings screen; the row itself is visible only on hand devices.
            ARouterManagerUtils.gotoUhfSetScan();
        }));

        addDisposable(RxView.clicks(rl_set).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            SetActivity.startActivity(activity);
        }));

        addDisposable(RxView.clicks(rl_custom_service).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            // Opens the call confirmation dialog with a fixed hotline number, not one taken from
            // the model.
            showCustomService("021-55550100");
        }));

        addDisposable(RxView.clicks(rl_beans).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            BeansListActivity.startActivity(activity);
        }));
        // The friends row is set GONE in refreshUI, so this handler runs only if the row is
        // visible before that, and it still needs a loaded model to read the company id from.
        addDisposable(RxView.clicks(rl_friends).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            //跳转邀请会员界面
            if (mineInfoModel == null) {
                return;
            }
            InviteMemberActivity.startActivity(activity, mineInfoModel.getCustomerCompanyId());
        }));
        // Balance and switch-company taps move to the main thread with observeOn before starting
        // their activities.
        addDisposable(RxView.clicks(ll_balance).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            navigationTo(BalanceActivity.class);
        }));
        addDisposable(RxView.clicks(rl_switch_company).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            SwitchCompanyActivity.startActivity(activity);
        }));
    }

    /**
     * Called when a show or hide transaction changes this fragment's state. On becoming visible it
     * replays the zoom effect, repeats initData's user and company checks, and then tries the
     * member animation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d("123===", "MineFragment- onHiddenChanged = " + hidden + isVisible() + isHidden());
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //执行显示的刷新工作
            ll_zoom.post(() -> ViewEKt.scaleView(ll_zoom, true));

            // The reload is skipped while no presenter exists; initData creates one, so this path
            // only becomes active after initData has run.
            if (mPresenter != null) {
                userInfo = BaseApplication.getInstance().getUserManager().getUser();
                if (userInfo != null) {

                    if (TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
                        refreshUINoQualification(userInfo.getCustomerCompanyId());
                    } else {
                        mPresenter.getMineInfo();
                    }

                } else {
                    refreshUINoQualification("");
                }
            }


            // Runs on every show, even for users without a company. gotoDFMemberAnimation has its
            // own guards on the stored preference and the running flag.
            gotoDFMemberAnimation();
        }

    }

    /**
     * 启动会员落下动画
     */
    private void gotoDFMemberAnimation() {

        // Starts only when the stored preference is 1, which the first-tip callback writes. The
        // completion callback writes 2, so each 1 leads to at most one finished animation.
        if (PreferencesConstant.getInstance().is_show_member_animation() != 1) return;


        // Prevents a second animation while one is running, for example when onHiddenChanged and
        // the first-tip callback both call this method.
        if (mIsStartMemberAnimator) {
            return;
        }
        // The grey member style must be applied before the flag is set, because
        // initUiByMemberStatus ignores every style while the flag is true.
        initUiByMemberStatus(2);
        mIsStartMemberAnimator = true;

        // Measures the head after layout and drops the member animation so it lands at the head.
        civHeadViewRunnable = new Runnable() {

            @Override
            public void run() {
                // Removes any other queued copy of this runnable from civ_head, so at most one
                // dialog is created per post.
                civ_head.removeCallbacks(civHeadViewRunnable);
                Point size = new Point();
                // Display size gives the right edge used in the x offset below.
                activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
                int[] position = new int[2];
                civ_head.getLocationInWindow(position);
                // The x argument is the distance from the head's horizontal centre to the right
                // edge of the display. For example, display width 1080, head left 880 and width
                // 100 give 1080 - 880 - 50 = 150. The y argument is the head's top in window
                // coordinates.
                DFMemberAnimation.newInstance(size.x - position[0] - civ_head.getWidth() / 2, position[1], () -> {
                    //动画执行完成，改为会员高亮样式
                    mIsStartMemberAnimator = false;
                    // The flag is cleared first so the lit member style is not ignored by
                    // initUiByMemberStatus's guard.
                    initUiByMemberStatus(3);
                    // Storing 2 stops gotoDFMemberAnimation from starting again. refreshUI also
                    // reads this value to decide whether the lit style applies while the animation
                    // flag is still set.
                    PreferencesConstant.getInstance().set_show_member_animation(2);
                    if (mPresenter != null) {//刷新是否展示会员标识
                        // Asks the presenter to refresh the member logo state; it is skipped if no
                        // presenter exists.
                        mPresenter.updateMemberVipLogo();
                    }
                }).show(getChildFragmentManager(), "DFMemberAnimation");


            }
        };
        // Posting waits until civ_head has been laid out, so getLocationInWindow and getWidth
        // return real values and not zeros.
        civ_head.post(civHeadViewRunnable);

    }

    /**
     * Kept in a field so the runnable can pass itself to removeCallbacks.
     */
    private Runnable civHeadViewRunnable;

    // isShowMemberAnimation：1为普通样式、2为会员样式(头像置灰)、3为会员样式(头像高亮)；动画执行中不改变样式
    private void initUiByMemberStatus(int isShowMemberAnimation) {
        // While the animation runs, every style request is dropped. Callers that need a style
        // around the animation must set or clear mIsStartMemberAnimator in the right order, as
        // gotoDFMemberAnimation does.
        if (mIsStartMemberAnimator) {
            return;
        }

        // Style 1 uses the default background, white header text and the default 50 dp head
        // without the member flag. Any value other than 1, 2 or 3 leaves the page unchanged.
        if (isShowMemberAnimation == 1) {
            iv_top_bg.setImageResource(R.drawable.mine_bg_top);
            tv_userName.setTextColor(Color.parseColor("#FFFFFF"));
            tv_company.setTextColor(Color.parseColor("#FFFFFF"));
            tv_phone_num.setTextColor(Color.parseColor("#FFFFFF"));
            civ_head.setImageResource(R.drawable.minemodule_head);

            // The head size is set in every style and also by the reduced page (50 dp), so
            // switching styles resizes it in both directions.
            ViewGroup.LayoutParams params = civ_head.getLayoutParams();
            params.height = DimenUtil.dp2px(activity, 50);
            params.width = DimenUtil.dp2px(activity, 50);
            civ_head.setLayoutParams(params);
            civ_head.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the flag's space in the layout, so the header does not shift between
            // styles.
            iv_vip_flag.setVisibility(View.INVISIBLE);

            // The strip holding deposit, balance and coupons gets its own background and grey text
            // in this style.
            ll_three_item.setBackgroundResource(R.drawable.rectangle_9926365c_4dr);
            tv_mortgage_payments.setTextColor(Color.parseColor("#CFD4DA"));
            tv_str_mortgage_payments.setTextColor(Color.parseColor("#CFD4DA"));
            tv_balance_money.setTextColor(Color.parseColor("#CFD4DA"));
            tv_balance_label.setTextColor(Color.parseColor("#CFD4DA"));
            tv_coupon_num.setTextColor(Color.parseColor("#CFD4DA"));
            tv_coupon_unit.setTextColor(Color.parseColor("#CFD4DA"));
            tv_top_coupon_label.setTextColor(Color.parseColor("#CFD4DA"));


            //认证会员
            tv_business_label.setTextColor(Color.parseColor("#142048"));
            // setCompoundDrawablesRelative draws a drawable using its current bounds, so each icon
            // gets bounds from its minimum size first; without setBounds the icon would have empty
            // bounds and not appear. The same pair of steps repeats for every row below.
            Drawable businessDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_member);
            businessDrawable.setBounds(0, 0, businessDrawable.getMinimumWidth(), businessDrawable.getMinimumHeight());
            tv_business_label.setCompoundDrawablesRelative(businessDrawable, null, null, null);
            tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow);

            //认证公司
            tv_company_label.setTextColor(Color.parseColor("#142048"));
            Drawable companyDrawable = activity.getResources().getDrawable(R.drawable.minemodule_company);
            companyDrawable.setBounds(0, 0, companyDrawable.getMinimumWidth(), companyDrawable.getMinimumHeight());
            tv_company_label.setCompoundDrawablesRelative(companyDrawable, null, null, null);
            tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow);

            //收货地址
            tv_shipping_address_label.setTextColor(Color.parseColor("#142048"));
            Drawable shippingAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_shipping_address);
            shippingAddressDrawable.setBounds(0, 0, shippingAddressDrawable.getMinimumWidth(), shippingAddressDrawable.getMinimumHeight());
            tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable, null, null, null);
            tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
            iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow);

            //客户地址
            tv_customer_address_label.setTextColor(Color.parseColor("#142048"));
            Drawable customerAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_address);
            customerAddressDrawable.setBounds(0, 0, customerAddressDrawable.getMinimumWidth(), customerAddressDrawable.getMinimumHeight());
            tv_customer_address_label.setCompoundDrawablesRelative(customerAddressDrawable, null, null, null);
            iv_customer_address_next.setImageResource(R.drawable.minemodule_right_arrow);


            //关于我们
            tv_about_label.setTextColor(Color.parseColor("#142048"));
            Drawable aboutDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_about);
            aboutDrawable.setBounds(0, 0, aboutDrawable.getMinimumWidth(), aboutDrawable.getMinimumHeight());
            tv_about_label.setCompoundDrawablesRelative(aboutDrawable, null, null, null);
            iv_about_next.setImageResource(R.drawable.minemodule_right_arrow);

            //积分
            tv_integral_label.setTextColor(Color.parseColor("#142048"));
            Drawable integralDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_integral);
            integralDrawable.setBounds(0, 0, integralDrawable.getMinimumWidth(), integralDrawable.getMinimumHeight());
            tv_integral_label.setCompoundDrawablesRelative(integralDrawable, null, null, null);
            tv_integral_num.setTextColor(Color.parseColor("#745944"));


            //检测更新
            tv_update_label.setTextColor(Color.parseColor("#142048"));
            Drawable updateDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_version_name);
            updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
            tv_update_label.setCompoundDrawablesRelative(updateDrawable, null, null, null);
            tv_version_name.setTextColor(Color.parseColor("#788299"));

            //手持设备
            tv_hand_set_label.setTextColor(Color.parseColor("#142048"));
            Drawable handSetDrawable = activity.getResources().getDrawable(R.drawable.icon_set);
            handSetDrawable.setBounds(0, 0, handSetDrawable.getMinimumWidth(), handSetDrawable.getMinimumHeight());
            tv_hand_set_label.setCompoundDrawablesRelative(handSetDrawable, null, null, null);
            iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow);

            //设置
            tv_set_label.setTextColor(Color.parseColor("#142048"));
            Drawable setDrawable = activity.getResources().getDrawable(R.drawable.icon_set);
            setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
            tv_set_label.setCompoundDrawablesRelative(setDrawable, null, null, null);
            iv_set_next.setImageResource(R.drawable.minemodule_right_arrow);

            //客服热线
            tv_custom_service_label.setTextColor(Color.parseColor("#142048"));
            Drawable customServiceDrawable = activity.getResources().getDrawable(R.drawable.icon_custom_service);
            customServiceDrawable.setBounds(0, 0, customServiceDrawable.getMinimumWidth(), customServiceDrawable.getMinimumHeight());
            tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable, null, null, null);
            iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow);

            //我的好友
            tv_friends_label.setTextColor(Color.parseColor("#142048"));
            Drawable friendsDrawable = activity.getResources().getDrawable(R.drawable.icon_friends);
            friendsDrawable.setBounds(0, 0, friendsDrawable.getMinimumWidth(), friendsDrawable.getMinimumHeight());
            tv_friends_label.setCompoundDrawablesRelative(friendsDrawable, null, null, null);
            iv_friends_next.setImageResource(R.drawable.minemodule_right_arrow);

            //切换企业
            tv_switch_company_label.setTextColor(Color.parseColor("#142048"));
            Drawable switchCompanyDrawable = activity.getResources().getDrawable(R.drawable.icon_switch_company);
            switchCompanyDrawable.setBounds(0, 0, switchCompanyDrawable.getMinimumWidth(), switchCompanyDrawable.getMinimumHeight());
            tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable, null, null, null);
            iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow);

            //云豆
            tv_beans_label.setTextColor(Color.parseColor("#142048"));
            Drawable beansDrawable = activity.getResources().getDrawable(R.drawable.ic_beans);
            beansDrawable.setBounds(0, 0, beansDrawable.getMinimumWidth(), beansDrawable.getMinimumHeight());
            tv_beans_label.setCompoundDrawablesRelative(beansDrawable, null, null, null);
            tv_beans_num.setTextColor(Color.parseColor("#ff788299"));
            // The arrow next to the beans count switches between the plain and vip arrow images in
            // every style, like the other rows' arrows.
            iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow);
        } else if (isShowMemberAnimation == 2) {
            // Style 2 is the member look with a greyed head: the vip background, light header
            // text, a 36 dp head with the member flag shown, and vip icons on every row.
            iv_top_bg.setImageResource(R.drawable.mine_bg_top_vip);
            tv_userName.setTextColor(Color.parseColor("#DCE6FF"));
            tv_company.setTextColor(Color.parseColor("#DCE6FF"));
            tv_phone_num.setTextColor(Color.parseColor("#DCE6FF"));

            // false picks the non-vip head and flag images; style 3 differs from style 2 only in
            // passing true here.
            setLightHead(false);
            ViewGroup.LayoutParams params = civ_head.getLayoutParams();
            params.height = DimenUtil.dp2px(activity, 36);
            params.width = DimenUtil.dp2px(activity, 36);
            civ_head.setLayoutParams(params);
            civ_head.setVisibility(View.VISIBLE);
            // Both member styles show the flag, while style 1 hides it.
            iv_vip_flag.setVisibility(View.VISIBLE);

            // Deposit, balance and coupon values share one accent colour in both member styles.
            ll_three_item.setBackgroundResource(R.drawable.rectangle_8aa8f4_4dr);
            tv_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
            tv_str_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
            tv_balance_money.setTextColor(Color.parseColor("#F4C198"));
            tv_balance_label.setTextColor(Color.parseColor("#F4C198"));
            tv_coupon_num.setTextColor(Color.parseColor("#F4C198"));
            tv_coupon_unit.setTextColor(Color.parseColor("#F4C198"));
            tv_top_coupon_label.setTextColor(Color.parseColor("#F4C198"));


            //认证会员
            tv_business_label.setTextColor(Color.parseColor("#745944"));
            Drawable businessDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_member_vip);
            businessDrawable.setBounds(0, 0, businessDrawable.getMinimumWidth(), businessDrawable.getMinimumHeight());
            tv_business_label.setCompoundDrawablesRelative(businessDrawable, null, null, null);
            tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //认证公司
            tv_company_label.setTextColor(Color.parseColor("#745944"));
            Drawable companyDrawable = activity.getResources().getDrawable(R.drawable.minemodule_company_vip);
            companyDrawable.setBounds(0, 0, companyDrawable.getMinimumWidth(), companyDrawable.getMinimumHeight());
            tv_company_label.setCompoundDrawablesRelative(companyDrawable, null, null, null);
            tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //收货地址
            tv_shipping_address_label.setTextColor(Color.parseColor("#745944"));
            Drawable shippingAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_shipping_address_vip);
            shippingAddressDrawable.setBounds(0, 0, shippingAddressDrawable.getMinimumWidth(), shippingAddressDrawable.getMinimumHeight());
            tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable, null, null, null);
            tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
            iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //客户地址
            tv_customer_address_label.setTextColor(Color.parseColor("#745944"));
            Drawable customerAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_address_vip);
            customerAddressDrawable.setBounds(0, 0, customerAddressDrawable.getMinimumWidth(), customerAddressDrawable.getMinimumHeight());
            tv_customer_address_label.setCompoundDrawablesRelative(customerAddressDrawable, null, null, null);
            iv_customer_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);


            //关于我们
            tv_about_label.setTextColor(Color.parseColor("#745944"));
            Drawable aboutDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_about_vip);
            aboutDrawable.setBounds(0, 0, aboutDrawable.getMinimumWidth(), aboutDrawable.getMinimumHeight());
            tv_about_label.setCompoundDrawablesRelative(aboutDrawable, null, null, null);
            iv_about_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //积分
            tv_integral_label.setTextColor(Color.parseColor("#745944"));
            Drawable integralDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_integral_vip);
            integralDrawable.setBounds(0, 0, integralDrawable.getMinimumWidth(), integralDrawable.getMinimumHeight());
            tv_integral_label.setCompoundDrawablesRelative(integralDrawable, null, null, null);
            tv_integral_num.setTextColor(Color.parseColor("#745944"));


            //检测更新
            tv_update_label.setTextColor(Color.parseColor("#745944"));
            Drawable updateDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_version_name_vip);
            updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
            tv_update_label.setCompoundDrawablesRelative(updateDrawable, null, null, null);
            // In member styles the version text takes the same brown as the other row values, and
            // not the grey used in style 1.
            tv_version_name.setTextColor(Color.parseColor("#745944"));

            //手持设备
            tv_hand_set_label.setTextColor(Color.parseColor("#745944"));
            Drawable handSetDrawable = activity.getResources().getDrawable(R.drawable.icon_set_vip);
            handSetDrawable.setBounds(0, 0, handSetDrawable.getMinimumWidth(), handSetDrawable.getMinimumHeight());
            tv_hand_set_label.setCompoundDrawablesRelative(handSetDrawable, null, null, null);
            iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //设置
            tv_set_label.setTextColor(Color.parseColor("#745944"));
            Drawable setDrawable = activity.getResources().getDrawable(R.drawable.icon_set_vip);
            setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
            tv_set_label.setCompoundDrawablesRelative(setDrawable, null, null, null);
            iv_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //客服热线
            tv_custom_service_label.setTextColor(Color.parseColor("#745944"));
            Drawable customServiceDrawable = activity.getResources().getDrawable(R.drawable.icon_custom_service_vip);
            customServiceDrawable.setBounds(0, 0, customServiceDrawable.getMinimumWidth(), customServiceDrawable.getMinimumHeight());
            tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable, null, null, null);
            iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //我的好友
            tv_friends_label.setTextColor(Color.parseColor("#745944"));
            Drawable friendsDrawable = activity.getResources().getDrawable(R.drawable.icon_friends_vip);
            friendsDrawable.setBounds(0, 0, friendsDrawable.getMinimumWidth(), friendsDrawable.getMinimumHeight());
            tv_friends_label.setCompoundDrawablesRelative(friendsDrawable, null, null, null);
            iv_friends_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //切换企业
            tv_switch_company_label.setTextColor(Color.parseColor("#745944"));
            Drawable switchCompanyDrawable = activity.getResources().getDrawable(R.drawable.icon_switch_company_vip);
            switchCompanyDrawable.setBounds(0, 0, switchCompanyDrawable.getMinimumWidth(), switchCompanyDrawable.getMinimumHeight());
            tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable, null, null, null);
            iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //云豆
            tv_beans_label.setTextColor(Color.parseColor("#745944"));
            Drawable beansDrawable = activity.getResources().getDrawable(R.drawable.ic_beans_vip);
            beansDrawable.setBounds(0, 0, beansDrawable.getMinimumWidth(), beansDrawable.getMinimumHeight());
            tv_beans_label.setCompoundDrawablesRelative(beansDrawable, null, null, null);
            tv_beans_num.setTextColor(Color.parseColor("#745944"));
            iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);
        } else if (isShowMemberAnimation == 3) {
            // Style 3 is the lit member look used after the animation or for active members. Apart
            // from the call to setLightHead, every step repeats style 2.
            iv_top_bg.setImageResource(R.drawable.mine_bg_top_vip);
            tv_userName.setTextColor(Color.parseColor("#DCE6FF"));
            tv_company.setTextColor(Color.parseColor("#DCE6FF"));
            tv_phone_num.setTextColor(Color.parseColor("#DCE6FF"));

            // true switches the head and flag to the vip images.
            setLightHead(true);
            ViewGroup.LayoutParams params = civ_head.getLayoutParams();
            params.height = DimenUtil.dp2px(activity, 36);
            params.width = DimenUtil.dp2px(activity, 36);
            civ_head.setLayoutParams(params);
            civ_head.setVisibility(View.VISIBLE);
            iv_vip_flag.setVisibility(View.VISIBLE);

            ll_three_item.setBackgroundResource(R.drawable.rectangle_8aa8f4_4dr);
            tv_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
            tv_str_mortgage_payments.setTextColor(Color.parseColor("#F4C198"));
            tv_balance_money.setTextColor(Color.parseColor("#F4C198"));
            tv_balance_label.setTextColor(Color.parseColor("#F4C198"));
            tv_coupon_num.setTextColor(Color.parseColor("#F4C198"));
            tv_coupon_unit.setTextColor(Color.parseColor("#F4C198"));
            tv_top_coupon_label.setTextColor(Color.parseColor("#F4C198"));


            //认证会员
            tv_business_label.setTextColor(Color.parseColor("#745944"));
            Drawable businessDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_member_vip);
            businessDrawable.setBounds(0, 0, businessDrawable.getMinimumWidth(), businessDrawable.getMinimumHeight());
            tv_business_label.setCompoundDrawablesRelative(businessDrawable, null, null, null);
            tv_business_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_business_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //认证公司
            tv_company_label.setTextColor(Color.parseColor("#745944"));
            Drawable companyDrawable = activity.getResources().getDrawable(R.drawable.minemodule_company_vip);
            companyDrawable.setBounds(0, 0, companyDrawable.getMinimumWidth(), companyDrawable.getMinimumHeight());
            tv_company_label.setCompoundDrawablesRelative(companyDrawable, null, null, null);
            tv_company_auth_status.setTextColor(Color.parseColor("#745944"));
            iv_company_auth_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //收货地址
            tv_shipping_address_label.setTextColor(Color.parseColor("#745944"));
            Drawable shippingAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_shipping_address_vip);
            shippingAddressDrawable.setBounds(0, 0, shippingAddressDrawable.getMinimumWidth(), shippingAddressDrawable.getMinimumHeight());
            tv_shipping_address_label.setCompoundDrawablesRelative(shippingAddressDrawable, null, null, null);
            tv_shipping_address_status.setTextColor(Color.parseColor("#745944"));
            iv_shipping_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //客户地址
            tv_customer_address_label.setTextColor(Color.parseColor("#745944"));
            Drawable customerAddressDrawable = activity.getResources().getDrawable(R.drawable.minemodule_address_vip);
            customerAddressDrawable.setBounds(0, 0, customerAddressDrawable.getMinimumWidth(), customerAddressDrawable.getMinimumHeight());
            tv_customer_address_label.setCompoundDrawablesRelative(customerAddressDrawable, null, null, null);
            iv_customer_address_next.setImageResource(R.drawable.minemodule_right_arrow_vip);


            //关于我们
            tv_about_label.setTextColor(Color.parseColor("#745944"));
            Drawable aboutDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_about_vip);
            aboutDrawable.setBounds(0, 0, aboutDrawable.getMinimumWidth(), aboutDrawable.getMinimumHeight());
            tv_about_label.setCompoundDrawablesRelative(aboutDrawable, null, null, null);
            iv_about_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //积分
            tv_integral_label.setTextColor(Color.parseColor("#745944"));
            Drawable integralDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_integral_vip);
            integralDrawable.setBounds(0, 0, integralDrawable.getMinimumWidth(), integralDrawable.getMinimumHeight());
            tv_integral_label.setCompoundDrawablesRelative(integralDrawable, null, null, null);
            tv_integral_num.setTextColor(Color.parseColor("#745944"));


            //检测更新
            tv_update_label.setTextColor(Color.parseColor("#745944"));
            Drawable updateDrawable = activity.getResources().getDrawable(R.drawable.minemodule_icon_version_name_vip);
            updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
            tv_update_label.setCompoundDrawablesRelative(updateDrawable, null, null, null);
            tv_version_name.setTextColor(Color.parseColor("#745944"));

            //手持设备
            tv_hand_set_label.setTextColor(Color.parseColor("#745944"));
            Drawable handSetDrawable = activity.getResources().getDrawable(R.drawable.icon_set_vip);
            handSetDrawable.setBounds(0, 0, handSetDrawable.getMinimumWidth(), handSetDrawable.getMinimumHeight());
            tv_hand_set_label.setCompoundDrawablesRelative(handSetDrawable, null, null, null);
            iv_hand_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //设置
            tv_set_label.setTextColor(Color.parseColor("#745944"));
            Drawable setDrawable = activity.getResources().getDrawable(R.drawable.icon_set_vip);
            setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
            tv_set_label.setCompoundDrawablesRelative(setDrawable, null, null, null);
            iv_set_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //客服热线
            tv_custom_service_label.setTextColor(Color.parseColor("#745944"));
            Drawable customServiceDrawable = activity.getResources().getDrawable(R.drawable.icon_custom_service_vip);
            customServiceDrawable.setBounds(0, 0, customServiceDrawable.getMinimumWidth(), customServiceDrawable.getMinimumHeight());
            tv_custom_service_label.setCompoundDrawablesRelative(customServiceDrawable, null, null, null);
            iv_custom_service_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //我的好友
            tv_friends_label.setTextColor(Color.parseColor("#745944"));
            Drawable friendsDrawable = activity.getResources().getDrawable(R.drawable.icon_friends_vip);
            friendsDrawable.setBounds(0, 0, friendsDrawable.getMinimumWidth(), friendsDrawable.getMinimumHeight());
            tv_friends_label.setCompoundDrawablesRelative(friendsDrawable, null, null, null);
            iv_friends_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //切换企业
            tv_switch_company_label.setTextColor(Color.parseColor("#745944"));
            Drawable switchCompanyDrawable = activity.getResources().getDrawable(R.drawable.icon_switch_company_vip);
            switchCompanyDrawable.setBounds(0, 0, switchCompanyDrawable.getMinimumWidth(), switchCompanyDrawable.getMinimumHeight());
            tv_switch_company_label.setCompoundDrawablesRelative(switchCompanyDrawable, null, null, null);
            iv_switch_company_next.setImageResource(R.drawable.minemodule_right_arrow_vip);

            //云豆
            tv_beans_label.setTextColor(Color.parseColor("#745944"));
            Drawable beansDrawable = activity.getResources().getDrawable(R.drawable.ic_beans_vip);
            beansDrawable.setBounds(0, 0, beansDrawable.getMinimumWidth(), beansDrawable.getMinimumHeight());
            tv_beans_label.setCompoundDrawablesRelative(beansDrawable, null, null, null);
            tv_beans_num.setTextColor(Color.parseColor("#745944"));
            // Style 3 ends with the beans row; rows not listed here keep whatever the layout or an
            // earlier style gave them.
            iv_beans_num_next.setImageResource(R.drawable.minemodule_right_arrow_vip);
        }

    }


    /**
     * Chooses the head and member-flag images together, so the two never mix the lit and grey
     * looks.
     */
    private void setLightHead(boolean isLight) {
        civ_head.setImageResource(isLight ? R.drawable.minemodule_vip_head : R.drawable.minemodule_no_vip_head);
        iv_vip_flag.setImageResource(isLight ? R.drawable.minemodule_vip_flag : R.drawable.minemodule_no_vip_flag);
    }


    /**
     * 根据会员审核状态设置会员认证状态的文字和颜色
     *
     * @param textView
     * @param active
     */
    private void setMemberTextViewStatus(TextView textView, boolean active) {
        // Reads the stored model, so it must run after refreshUI has assigned mineInfoModel;
        // within this class it is called only from there. Text and colour start empty and 0, so an
        // unmatched status leaves the label blank with colour 0, which is fully transparent.
        String memberAuditStatus = mineInfoModel.getMemberAuditStatus();
        String memberSource = mineInfoModel.getMemberSource();
        String str = "";
        int color = 0;
        // Resets the dot and the row's enabled state on each call, so a previous status does not
        // leave them behind.
        v_business_auth_status_dot.setVisibility(View.GONE);
        rl_business_auth.setEnabled(true);
        switch (memberAuditStatus) {
            // For "0", only memberSource "0" gets a label. Any other source leaves the label blank
            // and disables the row so taps do nothing. The arrow is hidden in both cases.
            case "0":
                if ("0".equals(memberSource)) {
                    str = "待审核";
                } else {
                    rl_business_auth.setEnabled(false);

                }
                // active picks the brown used in member styles; otherwise grey. refreshUI passes
                // true for member styles 2 and 3.
                color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                iv_business_auth_next.setVisibility(View.GONE);
                break;

            case "1":
                color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                // "1" keeps the arrow so the row still opens the member detail screen in the click
                // handler.
                str = "已认证";
                iv_business_auth_next.setVisibility(View.VISIBLE);

                break;
            case "2":
                // memberSource decides between the failed-review text and a blue call to action.
                // For example, "2" with source "0" shows 认证失败, while "2" with source "1" shows 去认证
                // in blue.
                if ("0".equals(memberSource)) {
                    color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                    str = "认证失败";
                } else {
                    color = Color.parseColor("#638EE7");
                    str = "去认证";
                }
                iv_business_auth_next.setVisibility(View.VISIBLE);

                break;
            case "3":
                color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                // "3" shows 已到期; its click goes to MemberOverdueActivity for admins.
                str = "已到期";
                iv_business_auth_next.setVisibility(View.VISIBLE);

                break;
            case "-1":
                // "-1" is the only member status that shows the red text and the dot, and its
                // colour ignores active.
                color = Color.parseColor("#ED4A43");
                str = "去认证";
                iv_business_auth_next.setVisibility(View.VISIBLE);
                v_business_auth_status_dot.setVisibility(View.VISIBLE);
                break;
        }

        // Applied once at the end, so every case sets the view the same way.
        textView.setTextColor(color);
        textView.setText(str);
    }

    /**
     * 根据地址状态设置收货地址状态的文字和颜色：0 待认证，1 已认证，2 已驳回
     *
     * @param textView
     * @param active
     */
    private void setTextViewAddressStatus(TextView textView, boolean active) {
        // addressStatus must not be null, because a switch on a null String throws
        // NullPointerException. Any value other than "0", "1" or "2" leaves the text empty and the
        // colour 0, which is transparent.
        String addressStatus = mineInfoModel.getAddressStatus();
        String str = "";
        int color = 0;
        switch (addressStatus) {
            case "0":
                // Only "0" uses red, whatever active holds; the other two statuses follow the
                // member or plain colour.
                color = Color.parseColor("#ED4A43");
                str = "待认证";
                break;
            case "1":
                color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                str = "已认证";
                break;
            case "2":
                color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
                str = "已驳回";
                break;
        }

        // No arrow or dot is changed here; only the shipping-address label's text and colour
        // depend on the status.
        textView.setTextColor(color);
        textView.setText(str);
    }


    /**
     * 根据企业认证状态设置公司认证状态的文字和颜色：4 已认证，3 正在申请认证证书，其他 去认证(文字变红，显示红点)
     *
     * @param textView
     * @param active
     */
    private void setTextViewCompanyStatus(TextView textView, boolean active) {
        // Unlike the switches above, equals on string constants accepts a null status, which falls
        // to the last branch.
        String certificationAuthorityStatus = mineInfoModel.getCertificationAuthorityStatus();

        String str = "";
        int color = 0;
        // The dot is hidden first and shown again only in the fallback branch, so it reflects just
        // the latest status.
        v_company_auth_status_dot.setVisibility(View.GONE);
        if ("4".equals(certificationAuthorityStatus)) {
            color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
            str = "已认证";
        } else if ("3".equals(certificationAuthorityStatus)) {
            color = active ? Color.parseColor("#745944") : Color.parseColor("#788299");
            str = "正在申请认证证书";

        } else {
            // Any status other than "4" or "3", including null or "-1", shows a red label with the
            // dot. The reduced page overrides this with its own blue label.
            color = Color.parseColor("#ED4A43");
            v_company_auth_status_dot.setVisibility(View.VISIBLE);
            str = "去认证";

        }

        textView.setTextColor(color);
        textView.setText(str);
    }


    /**
     * Asks for confirmation before dialling. The left button and dismiss do nothing, so only the
     * right button places the call.
     */
    private void showCustomService(String phone) {

        // The number is wrapped in a font tag inside DFHint's message string; the title and button
        // texts are fixed.
        DFHint dfHint = DFHint.newInstance("客服热线", "<font color='#44557D' font-weight: 500;>" + phone + "</font>", "取消", "呼叫");
        dfHint.setCallback(new DFHint.Callback() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                // Dials the same number that was shown in the message.
                CommonUtils.callPhone(activity, phone);
            }

            @Override
            public void dismiss() {

            }
        });
        // Shown through the parent fragment manager, unlike the member dialogs, which use the
        // child manager.
        dfHint.show(getParentFragmentManager(), "dfHint");
    }

    private void showTipsPopupWindow(String title, String content) {
        // Centres a tip over the activity's root view. The dismiss callback is empty, so a tip has
        // no side effect beyond being shown.
        TipsPopupWindow.create(activity, title, content, () -> {

        }).setAnchorView(activity.rootView).apply().showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Logs visibility, then reloads through initData on every resume; the base onResume runs
     * before the reload.
     */
    @Override
    public void onResume() {
        Logger.d("123===", "MineFragment-  = " + isVisible() + isHidden());
        super.onResume();
        initData();
    }

    /**
     * 监听会员动画消息，界面已显示时弹出会员首次提示
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Subscribes to member-animation messages for the life of the view, handing the
        // subscription to addDisposable. Errors in the stream are only logged.
        super.onViewCreated(view, savedInstanceState);
        addDisposable(RxBus.getInstanceBus().doSubscribe(MemberAnimationMsg.class, memberAnimationMsg -> {
            Logger.d("会员动画监听", "c我的界面 isResumed() =" + isResumed() + "  isVisible() = " + isVisible());
            // Reacts only while the fragment is both resumed and visible, so messages that arrive
            // while it is hidden or paused are dropped, not queued.
            if (isResumed() && isVisible()) {
                gotoDFMemberFirstTips();
            }
        }, error -> {
            Logger.e(error.toString());
        }));
    }

    /**
     * Shows the first-time member tip; its confirm callback arms and starts the member animation.
     */
    private void gotoDFMemberFirstTips() {
        // observeOn moves the work onto the main thread, which dialogs and views require. The
        // emitted value is never used.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d("123===", "ShareCFragment- 延迟400ms获取= " + isVisible() + isHidden());
                // Visibility is checked again on the main thread, because it may have changed
                // between the RxBus event and this callback.
                if (isVisible()) {
                    // A new dialog is created if none exists or the previous one is no longer
                    // visible, so repeated messages do not stack tips.
                    if (mDfMemberFirstTips == null || !mDfMemberFirstTips.isVisible()) {
                        mDfMemberFirstTips = DFMemberFirstTips.newInstance(new DFMemberFirstTips.Callback() {
                            @Override
                            public void callback() {
                                // 标记需要显示会员动画
                                PreferencesConstant.getInstance().set_show_member_animation(1);
                                // The preference is written before the call because
                                // gotoDFMemberAnimation starts only when it reads 1.
                                gotoDFMemberAnimation();
                            }
                        });
                        mDfMemberFirstTips.show(getChildFragmentManager(), "DFMemberFirstTips");
                    }

                }
            }
        });
    }

    /**
     * Applies a loaded model. It stores the model for the click handlers, fills in the header and
     * the money and score values, picks a style and the status texts from ifAdmin,
     * memberAuditStatus and the vip flag, and finally applies the same company-id visibility rules
     * as the reduced page. A null model changes nothing.
     */
    @Override
    public void refreshUI(MineInfoModel mineInfoModel) {
        if (mineInfoModel == null) {
            return;
        }
        // Stored before any status setter runs, since they all read the field.
        this.mineInfoModel = mineInfoModel;
        //不显示我的好友
        rl_friends.setVisibility(View.GONE);

        tv_company.setText(mineInfoModel.getCustomerCompanyName());
        tv_userName.setText(mineInfoModel.getUserName());

        // Permission "1" puts an arrow after the score and shows the money strip. Any other value
        // removes the arrow and hides the strip.
        if ("1".equals(mineInfoModel.getBalanceScorePermission())) {
            Drawable nextDrawable = getResources().getDrawable(R.drawable.minemodule_right_arrow);

            tv_integral_num.setCompoundDrawablesWithIntrinsicBounds(null, null, nextDrawable, null);
            // setCompoundDrawablesWithIntrinsicBounds sets the icon's bounds itself, unlike the
            // styled rows. The padding of 10 is in pixels.
            tv_integral_num.setCompoundDrawablePadding(10);

        } else {

            tv_integral_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }



        // Uses the same permission check as the arrow above, so the strip and the arrow always
        // agree.
        ll_three_item.setVisibility("1".equals(mineInfoModel.getBalanceScorePermission()) ? View.VISIBLE : View.GONE);

        // Empty values fall back to plain "0" for score and coupons, and to "0.00" for money and
        // beans, matching the two-decimal pattern.
        tv_integral_num.setText(TextUtils.isEmpty(mineInfoModel.getScore()) ? "0" : mineInfoModel.getScore());

        // In DecimalFormat notation, "#,##0.00" asks for grouped thousands and exactly two
        // decimals; the same pattern is used for deposit and beans.
        tv_balance_money.setText(TextUtils.isEmpty(mineInfoModel.getAmount()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getAmount(), "#,##0.00"));

        tv_mortgage_payments.setText(TextUtils.isEmpty(mineInfoModel.getDeposit()) ? "0.00" : StringEKt.formatNumber(mineInfoModel.getDeposit(), "#,##0.00"));

        tv_coupon_num.setText(!TextUtils.isEmpty(mineInfoModel.getCouponCount()) ? mineInfoModel.getCouponCount() : "0");
        //环保分

        tv_beans_num.setText(!TextUtils.isEmpty(mineInfoModel.getEnvironmentalScore()) ? StringEKt.formatNumber(mineInfoModel.getEnvironmentalScore(), "#,##0.00") : "0.00");

        // Only these two values and the vip flag choose the style and the active colour below.
        String memberAuditStatus = mineInfoModel.getMemberAuditStatus();
        String ifAdmin = mineInfoModel.getIfAdmin();

        //是否显示vip标识
        boolean active = "1".equals(mineInfoModel.getVipLogoShow());

        // While the animation runs, active comes from the stored preference instead: it is true
        // only once the completion callback has written 2. initUiByMemberStatus drops any style
        // chosen during that time anyway.
        if (mIsStartMemberAnimator) {
            active = PreferencesConstant.getInstance().is_show_member_animation() == 2;
        }
        // Admins get the lit style for status "1" only when active is true. For example, ifAdmin
        // "1", status "1" and vipLogoShow "0" fall to the plain style with grey status texts.
        if ("1".equals(ifAdmin)) {
            // The style is applied before the status texts; the setters only change text, colour
            // and a few visibilities, so they do not undo the style.
            if ("1".equals(memberAuditStatus) && active) {
                initUiByMemberStatus(3);
                setMemberTextViewStatus(tv_business_auth_status, true);

                setTextViewCompanyStatus(tv_company_auth_status, true);
                setTextViewAddressStatus(tv_shipping_address_status, true);


            } else if ("3".equals(memberAuditStatus)) {

                // Status "3" gets the grey member style with active colours, for admins and
                // non-admins alike.
                initUiByMemberStatus(2);
                setMemberTextViewStatus(tv_business_auth_status, true);
                setTextViewCompanyStatus(tv_company_auth_status, true);
                setTextViewAddressStatus(tv_shipping_address_status, true);
            } else {
                initUiByMemberStatus(1);
                setMemberTextViewStatus(tv_business_auth_status, false);
                setTextViewCompanyStatus(tv_company_auth_status, false);
                setTextViewAddressStatus(tv_shipping_address_status, false);
            }
        } else {
            // Non-admins get the lit style for status "1" without the active check, so ifAdmin "0"
            // with status "1" is styled as a member even when the logo flag is off.
            if ("1".equals(memberAuditStatus)) {

                initUiByMemberStatus(3);
                setMemberTextViewStatus(tv_business_auth_status, true);

                setTextViewCompanyStatus(tv_company_auth_status, true);
                setTextViewAddressStatus(tv_shipping_address_status, true);

            } else if ("3".equals(memberAuditStatus)) {

                initUiByMemberStatus(2);
                setMemberTextViewStatus(tv_business_auth_status, true);

                setTextViewCompanyStatus(tv_company_auth_status, true);
                setTextViewAddressStatus(tv_shipping_address_status, true);
            } else {
                // Every other status, including "-1" and "2", uses the plain style with inactive
                // colours.
                initUiByMemberStatus(1);
                setMemberTextViewStatus(tv_business_auth_status, false);

                setTextViewCompanyStatus(tv_company_auth_status, false);
                setTextViewAddressStatus(tv_shipping_address_status, false);
            }
        }

        // Runs last so the company-id rules decide which rows are visible, after all styling and
        // texts have been set.
        refreshUINoQualification(mineInfoModel.getCustomerCompanyId());
    }

    /**
     * Chooses the row set from the company id. Empty or null hides the member, shipping,
     * customer-address and about rows, resets the head and hides the money strip. Otherwise those
     * rows, except about, are shown.
     */
    @Override
    public void refreshUINoQualification(String customerCompanyId) {
        // 是否资质 为空 显示用户未授权时页面
        if (TextUtils.isEmpty(customerCompanyId)) {

            // Posted so the zoom runs after the container has been laid out; onHiddenChanged posts
            // the same effect.
            ll_zoom.post(() -> ViewEKt.scaleView(ll_zoom, true));

            // Restores the default 50 dp head, as style 1 does. A later member style would change
            // it again, but refreshUI only reaches this branch when the model itself has no
            // company id.
            civ_head.setImageResource(R.drawable.minemodule_head);
            ViewGroup.LayoutParams params = civ_head.getLayoutParams();
            params.height = DimenUtil.dp2px(activity, 50);
            params.width = DimenUtil.dp2px(activity, 50);
            civ_head.setLayoutParams(params);
            civ_head.setVisibility(View.VISIBLE);
            ll_three_item.setVisibility(View.GONE);

            // Hiding the member row also makes its click handler unreachable until a company id
            // appears.
            rl_business_auth.setVisibility(View.GONE);
            rl_shipping_address.setVisibility(View.GONE);
            rl_customer_address.setVisibility(View.GONE);

            rl_about.setVisibility(View.GONE);
            // Repeats the device rule from initView2 so the hand-set row is correct in both
            // branches.
            rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);

            // The company row on the reduced page always shows a blue call to action, without
            // reading any status; its click handler sends users without a company id to the
            // qualifications screen.
            tv_company_auth_status.setTextColor(Color.parseColor("#638EE7"));
            tv_company_auth_status.setText("去认证");
        } else {
            // rl_about stays GONE in both branches; only the member, shipping and customer-address
            // rows depend on the company id.
            rl_business_auth.setVisibility(View.VISIBLE);
            rl_shipping_address.setVisibility(View.VISIBLE);
            rl_customer_address.setVisibility(View.VISIBLE);

            rl_about.setVisibility(View.GONE);
            rl_hand_set.setVisibility(DeviceEnum.isHandDevice() ? View.VISIBLE : View.GONE);

        }
        // Applied last in both branches, so the customer-address permission overrides the
        // visibility just set: without the permission the row is hidden even when a company id
        // exists, and with it the row is shown even on the reduced page.
        addressShowPermissionController();
    }
}
