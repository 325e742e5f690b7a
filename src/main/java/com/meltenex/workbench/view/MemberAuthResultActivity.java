/*
 * Shows the result of member authentication from a status string passed in the intent. The success
 * status shows a success icon and a confirm button that leads home. The failure status shows a
 * failure icon and an underlined re-authenticate link that reopens MemberCertificationActivity.
 * Any other status leaves the views as the layout defines them.
 */
package com.meltenex.workbench.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.MemberAuthResultEnum;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.workbench.R;

import java.util.concurrent.TimeUnit;

public class MemberAuthResultActivity extends BaseActivity {

    private ImageView iv_icon;
    private TextView tvTitle;
    private TextView tv_desc;
    private TextView tv_reauth;
    private TextView tv_confirm;

    /**
     * Holds the string from MemberAuthResultEnum.getStatus, compared in initView against the two
     * known statuses.
     */
    private String status;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.common_bg_write)
                .setElevation(0)//setElevation(0)-->去除阴影
                .setToolbarVisible(true)
                .setTitle("会员认证");
    }

    @Override
    public int getContentView() {
        return R.layout.acitivity_member_auth_result;
    }

    /**
     * Passes the enum's status string rather than the enum itself, and initView compares against
     * that string.
     */
    public static void startActivity(AppCompatActivity mContext, MemberAuthResultEnum status) {
        Intent intent = new Intent(mContext, MemberAuthResultActivity.class);
        intent.putExtra("status", status.getStatus());
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Each button accepts at most one click per second, so the navigation cannot fire twice.
        addDisposable(RxView.clicks(tv_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    ReflectUtils.navigationToHome(mContext, 2);
                }));
        addDisposable(RxView.clicks(tv_reauth)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    MemberCertificationActivity.startActivity(mContext);
                    // Finishes this screen so that going back from certification does not return
                    // to the old result.
                    mContext.finish();
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read before the views are set up. A missing extra leaves it null, and since equals is
        // called on the enum's string, a null matches neither branch.
        status = getIntent().getStringExtra("status");
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_reauth = (TextView) findViewById(R.id.tv_reauth);
        // setFlags replaces every paint flag with underline alone, so the next line has to turn
        // anti-aliasing back on.
        tv_reauth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_reauth.getPaint().setAntiAlias(true);//抗锯齿
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        if (MemberAuthResultEnum.status1.getStatus().equals(status)){
            iv_icon.setImageResource(R.drawable.icon_member_auth_success);
            tvTitle.setText("恭喜您，成功完成企业会员电子签约");
            tv_desc.setVisibility(View.VISIBLE);
            // On success the description view stays visible but its text is cleared.
            tv_desc.setText("");
            tv_reauth.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
        } else if (MemberAuthResultEnum.status2.getStatus().equals(status)){
            iv_icon.setImageResource(R.drawable.icon_member_auth_fail);
            tvTitle.setText("抱歉，会员认证失败！");
            tv_desc.setVisibility(View.GONE);
            tv_reauth.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.GONE);
        }
    }

}
