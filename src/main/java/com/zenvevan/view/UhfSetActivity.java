/*
 * Settings screen for the UHF reader. A seek bar shows and edits transmit power in dBm, and a
 * switch turns the sound hint on or off. The screen also shows the device id and the warehouse the
 * device is installed in. An IUHFSetting from SettingsDi supplies the device-specific behaviour:
 * its callback pushes the power it reads into the seek bar, it may add its own views into
 * flSpecialView, and it saves power and the switch state. Once READ_PHONE_STATE is granted, the
 * presenter looks up the warehouse for the device id, and the answer arrives in
 * refreshWarehouseInfo. Tapping the set text saves and closes the screen.
 */
package com.zenvevan.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding3.view.RxView;
import com.zenvevan.contract.RfidSetContract;
import com.zenvevan.idevice.IUHFSetting;
import com.zenvevan.idevice.impl.di.SettingsDi;
import com.zenvevan.presenter.RfidSetPresenter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uhf.uhf.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@Route(path = "/uhf/uhfSetActivity")
public class UhfSetActivity extends BaseActivity<RfidSetContract.Presenter> implements RfidSetContract.View {

    private SeekBar mSeekBar;
    private FrameLayout flSpecialView;
    private TextView mSeekBarHintTv;
    private Switch mHintSingSwitch;
    private TextView mDeviceIdTv;
    private TextView mWarehouseTv;
    private TextView mSetTv;

    private IUHFSetting setting;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true).setBackground(R.drawable.color_title).setElevation(0).setToolbarVisible(true)
                .setTitle("设置");
    }

    @Override
    public int getContentView() {
        return R.layout.bm_a_uhf_set;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst drops further taps within one second of the first, so a quick double tap
        // saves and calls finish only once.
        addDisposable(RxView.clicks(mSetTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        // The seek bar's current progress is saved as the power value.
                        save(mSeekBar.getProgress());
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPresenter = new RfidSetPresenter(this);
        // The power callback writes to mSeekBar and mSeekBarHintTv, which are only assigned below,
        // so it must not fire before those findViewById calls have run. The second callback
        // ignores its string.
        setting = SettingsDi.INSTANCE.inject(this, (value) -> {
            mSeekBar.setProgress(value);
            mSeekBarHintTv.setText(String.valueOf(value) + "dBm");
            return Unit.INSTANCE;
        }, (String s) -> Unit.INSTANCE);
        setting.init(this, getLifecycle());
        mSeekBar = findViewById(R.id.seek_bar);
        flSpecialView = findViewById(R.id.flSpecialView);
        mSeekBarHintTv = findViewById(R.id.seek_bar_hint_tv);
        mHintSingSwitch = findViewById(R.id.hint_sing_switch);
        mDeviceIdTv = findViewById(R.id.device_id_tv);
        mWarehouseTv = findViewById(R.id.warehouse_tv);
        mSetTv = findViewById(R.id.set_tv);
        // Needs flSpecialView, so it must come after its lookup.
        setting.specialUi(flSpecialView);
        initSeekBar();
        // Read power first, then temperature, staggered so the reader is not hit twice at once
        addDisposable(Observable.just(0L, 1L).delay((v) -> {
            // Value 0 is held back 200 ms and value 1 300 ms, so the power read fires about 100 ms
            // before the temperature read.
            if (v == 0) {
                return Observable.timer(200, TimeUnit.MILLISECONDS);
            }
            return Observable.timer(300, TimeUnit.MILLISECONDS);
        }).take(2).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    if (v == 0) {
                        readPower();
                    } else {
                        readTemperature();
                    }
                }));
        refreshSingSwitch();
        refreshDeviceId();
    }

    private void readPower() {
        setting.refreshPower();
    }

    private void getWarehouseInfo(String deviceId) {
        if (mPresenter != null) {
            mPresenter.getWarehouseInfo(deviceId);
        }
    }

    @Override
    public void refreshWarehouseInfo(RFIDWarehouseModel rfidWarehouseModel) {
        // Only the installed warehouse name is shown from the model.
        mWarehouseTv.setText(rfidWarehouseModel.getInstallWarehouseName());
    }

    /**
     * 处理滑块的图片和文字随之滑动。
     */
    private void initSeekBar() {
        Bitmap btmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rfid_sb);
        // The thumb image is scaled to a 36 dp square before it is set on the seek bar.
        btmp = Bitmap.createScaledBitmap(btmp, IntEKt.dp2px(36), IntEKt.dp2px(36), true);
        Drawable thumb = new BitmapDrawable(getResources(), btmp);
        mSeekBar.setThumb(thumb);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSeekBarHintTv.getLayoutParams();
        //给seekBar加载事件监听器
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//在拖动中
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Pixels per dBm step, taken as the bar width divided by 30, scaled by 0.75 and
                // rounded. Example: for a width of 600 px, 600 / 30 = 20 and 20 × 0.75 = 15, so
                // progress 20 moves the hint 300 px right.
                long px = Math.round((float) mSeekBar.getWidth() / 30.0 * 0.75);
                layoutParams.leftMargin = (int) (progress * px); // 设置滑动距离
                mSeekBarHintTv.setLayoutParams(layoutParams);
                // Runs for programmatic changes too, so the power callback's setProgress also
                // moves and relabels the hint.
                mSeekBarHintTv.setText(String.valueOf(progress) + "dBm");
            }

            //在刚开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //在停止拖动后
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void save(int power) {
        // Both the power and the switch state go to the setting implementation at once; the screen
        // then closes at once after the toast.
        setting.save(power, mHintSingSwitch.isChecked());
        ToastUtils.showToast("设置成功！");
        finish();
    }

    private void refreshDeviceId() {
        RxPermissions rxPermissions = new RxPermissions(this);
        addDisposable(rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        // The device id is read and the warehouse looked up only after permission
                        // is granted; a denial shows a toast and skips both.
                        final String deviceId = PhoneUtils.getDeviceId();
                        mDeviceIdTv.setText(deviceId);
                        getWarehouseInfo(deviceId);
                    } else {
                        ToastUtils.showToast("请允许获取手机读取权限！");
                    }
                }));
    }

    private void refreshSingSwitch() {
        // The switch starts from the setting's openVoince value.
        if (!setting.openVoince()) {
            mHintSingSwitch.setChecked(false);
        } else {
            mHintSingSwitch.setChecked(true);
        }
    }

    private void setSessionAndTarget(int session, int target) {

    }

    private void readTemperature() {
        setting.refreshTemperature();
    }
}
