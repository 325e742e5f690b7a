/*
 * Shows the result screen after a scan, with its image, headline, detail text, button label and
 * default title all chosen by an integer type passed in the launching Intent. configToolbar reads
 * the type and optional title from the Intent, initView binds the views, initData fills them for
 * the type, and initEvent wires the back button. The close icon and the back button both end the
 * screen, and for some types they report success to the caller. Callers launch it through
 * startActivity, which uses REQUEST_CODE, or through LaunchContract, which turns the returned
 * Intent into a Boolean.
 */
package com.meltenex.basemodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 扫码状态通用界面
 */

public class ScanStatusActivity extends BaseActivity {

    /**
     * Title from the Intent; stays null when none was passed, so initData can swap in a default
     * that fits the type.
     */
    private String mTitleStr = null;

    private RelativeLayout rl_tip;
    private ImageView iv_scan;
    private TextView tv_scan_tip;
    private TextView tv_scan_tip_detail;
    private Button bt_back;

    /**
     * Screen type read from the "type" extra, defaulting to 1 when the extra is absent.
     */
    private int type;

    public static final int REQUEST_CODE = 30000;
    private CustomToolbar customToolbar;

    public static void startActivity(AppCompatActivity context, int type) {
        startActivity(context, type, null);
    }

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        Intent intent = getIntent();
        // initData and both click handlers switch on type and mTitleStr, so they rely on these
        // values having been read here first.
        type = intent.getIntExtra("type", 1);
        if (intent.hasExtra("title")) {
            mTitleStr = intent.getStringExtra("title");
        }
        this.customToolbar = customToolbar;
        customToolbar
                .setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setLeftIconVisible(false)
                .setRightIcon(R.drawable.ic_close_blue_x)
                .setOnRightIconClickListener(v -> {
                    // Type 5 closes with no result Intent, so the caller gets Android's default
                    // cancelled result and LaunchContract reads false; every other type returns
                    // RESULT_OK with isSuccess true.
                    if (type == 5) {
                        finish();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("isSuccess", true);
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_scan_status;
    }

    @Override
    protected void initData() {
        super.initData();
        // 调用界面类型（ 1签收完成 2是二维码错误 3非此运单二维码  4 提货成功 5 二维码无效  )
        switch (type) {
            case 1:
                mTitleStr = mTitleStr == null ? "签收成功" : mTitleStr;

                bt_back.setText("返回入库");
                iv_scan.setImageResource(R.drawable.icon_scan_success);
                tv_scan_tip.setText("签收成功");
                // Html.fromHtml is used so the <br/> in the detail text becomes a line break.
                tv_scan_tip_detail.setText(Html.fromHtml("签收成功,您可以在“入库”列表,<br/>查看您的订单信息"));
                break;
            case 2:
                mTitleStr = mTitleStr == null ? "扫码结果" : mTitleStr;

                bt_back.setText("返回扫码");
                iv_scan.setImageResource(R.drawable.icon_scan_invalid);
                tv_scan_tip.setText("无效二维码");
                tv_scan_tip_detail.setText(Html.fromHtml("很抱歉!您此次扫码结果为无效二维码<br/>请确定后再次扫码，谢谢!"));
                break;
            case 3:
                mTitleStr = mTitleStr == null ? "扫码结果" : mTitleStr;

                bt_back.setText("返回扫码");
                iv_scan.setImageResource(R.drawable.icon_scan_noself);
                tv_scan_tip.setText("非此运单二维码");
                tv_scan_tip_detail.setText(Html.fromHtml("很抱歉!非此运单二维码,<br/>请确定后再次扫码!"));
                break;
            case 4:
                mTitleStr = mTitleStr == null ? "提货成功" : mTitleStr;

                iv_scan.setImageResource(R.drawable.icon_scan_success);
                tv_scan_tip.setText("提货成功");
                tv_scan_tip_detail.setText(Html.fromHtml("提货成功,您可以在“出库-在途”<br/>列表查看您的订单信息!"));
                bt_back.setText("返回出库");
                break;
            case 5:
                mTitleStr = mTitleStr == null ? "扫码详情" : mTitleStr;

                bt_back.setText("返回扫码");
                iv_scan.setImageResource(R.drawable.icon_scan_invalid);
                tv_scan_tip.setText("无效二维码");
                tv_scan_tip_detail.setText(Html.fromHtml("很抱歉!您此次扫码结果为无效二维码<br/>请确定后再次扫码，谢谢!"));
                break;
            // Any other type keeps its layout defaults and gets an empty title unless one was
            // passed in.
            default:
                mTitleStr = mTitleStr == null ? "" : mTitleStr;
                break;
        }
        customToolbar.setTitle(mTitleStr);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // throttleFirst lets only the first tap within one second through, so a double tap cannot
        // call setResult or finish twice.
        addDisposable(RxView.clicks(bt_back).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            switch (type) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    finish();
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    Intent intent1 = new Intent();
                    intent1.putExtra("isSuccess", true);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                // RESULT_OK with no Intent still makes LaunchContract.parseResult return false.
                // Types 2 and 3 also return no Intent, and any type outside 1 to 5 makes the
                // button do nothing.
                case 5:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        tv_scan_tip = (TextView) findViewById(R.id.tv_scan_tip);
        tv_scan_tip_detail = (TextView) findViewById(R.id.tv_scan_tip_detail);
        bt_back = (Button) findViewById(R.id.bt_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * The title is added only when it is non-empty, so a null or "" title leaves the type's
     * default title in place. The result comes back to the caller's onActivityResult under
     * REQUEST_CODE.
     */
    public static void startActivity(AppCompatActivity context, int type, String title) {
        Intent intent = new Intent(context, ScanStatusActivity.class);
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        context.startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * 操作结果跳转回调启动器
     *
     */
    public static class LaunchContract extends ActivityResultContract<ScanStatusOpRequest, Boolean> {

        /**
         * Sets RESULT_OK with the given isSuccess flag on any Activity but does not finish it.
         */
        public static void setResult(Activity activity, boolean isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", isSuccess);
            activity.setResult(Activity.RESULT_OK, intent);
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ScanStatusOpRequest input) {
            Intent intent = new Intent(context, ScanStatusActivity.class);
            intent.putExtra("type", input.getType());
            // The title is always put, even when null. In that case hasExtra is true,
            // getStringExtra returns null, and initData still uses the default; an empty string,
            // by contrast, shows a blank title.
            intent.putExtra("title", input.getTitle());
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            if (intent == null) {
                return false;
            }

            return intent.getBooleanExtra("isSuccess", false);
        }
    }

}
