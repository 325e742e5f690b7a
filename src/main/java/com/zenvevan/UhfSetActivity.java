/*
 * Settings screen for a UHF RFID reader: output power set with a seek bar, beeper on/off,
 * inventory session and target flag, live reader temperature, and the device ID with the warehouse
 * it is installed in. On creation it sets up the reader helper, binds the views and restores the
 * saved choices, then asks the reader for power and temperature; replies come back through the
 * helper's callbacks into refreshSeekBar and refreshTemperature. The device ID, read after the
 * phone-state permission is granted, goes to the presenter, which answers through
 * refreshWarehouseInfo. Saving writes power to the reader and the shared reader settings, persists
 * the beeper, session and flag, and closes the screen.
 */
package com.zenvevan;

import android.Manifest;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenlerio.UHFHelp;
import com.fenlerio.UHFUtils;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.rfid.set.RfidSetContract;
import com.meltenex.basemodule.rfid.set.RfidSetPresenter;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uhf.uhf.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 功能：uhf 设置
 */
@Route(path = "/uhf/uhfSetActivity")
public class UhfSetActivity extends BaseActivity<RfidSetContract.Presenter> implements RfidSetContract.View {
    private SeekBar mSeekBar;
    private TextView mSeekBarHintTv;
    private TextView mTemperatureDetectionTv;
    private TextView mTemperatureDetectionGetTv;
    private Switch mHintSingSwitch;
    private Spinner mSessionStrSpinner;
    private Spinner mFlagStrSpinner;
    private TextView mDeviceIdTv;
    private TextView mWarehouseTv;
    private TextView mSetTv;
    private UHFHelp mUhfHelp;

    /**
     * Display labels for the session spinner; a selected position (0 to 3) is stored and sent to
     * the reader as the session value, so the order here must stay aligned with the reader's
     * numbering.
     */
    private String[] mSessionItems = new String[]{
        "s0",
        "s1",
        "s2",
        "s3"
    };
    /**
     * Target flag labels; position 0 ("A") or 1 ("B") becomes the inventory target byte.
     */
    private String[] mFlagItems = new String[]{
        "A",
        "B"
    };

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setTitleColor(Color.WHITE)
            .setTitle("设置")
            .setBackground(R.drawable.color_ff7721)
            .setLeftIcon(R.drawable.ic_left_cancel_line_arrow_w);
    }

    @Override
    public int getContentView() {
        return R.layout.bm_a_uhf_set;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTemperatureDetectionGetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readTemperature();
            }
        });

        // throttleFirst keeps only the first tap in any one-second window, so a double tap cannot
        // run save and finish twice.
        addDisposable(RxView.clicks(mSetTv).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    save();
                }
            })
        );
    }

    private void save() {
        // The seek bar progress is the power in dBm, and it is sent to the reader as a single
        // byte.
        byte power = (byte) mSeekBar.getProgress();
        mUhfHelp.getReader().setOutputPower(UHFHelp.getM_curReaderSetting().btReadId, power);
        // Mirrors the new power into the shared reader settings, so a later refreshSeekBar shows
        // this value without waiting for a new read from the device.
        UHFHelp.getM_curReaderSetting().btAryOutputPower = new byte[]{power};
        PreferencesConstant.getInstance().setBeeper_model(mHintSingSwitch.isChecked() ? 1 : 0);
        setSessionAndTarget(mSessionStrSpinner.getSelectedItemPosition(), mFlagStrSpinner.getSelectedItemPosition());
        ToastUtils.showToast("设置成功！");
        finish();
    }

    /**
     * Reuses an existing helper if one is set, but always re-runs initUHF and re-registers the
     * receiver; the receiver added here is removed in onDestroy.
     */
    private void initUhfHelp() {
        if (mUhfHelp == null) {
            mUhfHelp = UHFHelp.newInstance();
        }
        mUhfHelp.initUHF();
        mUhfHelp.addUhfSetReceiver(this);
        // Routes the helper's power and temperature notifications back into this screen's views.
        mUhfHelp.setSetCallback(new UHFUtils.SetCallback() {
            @Override
            public void refreshPower() {
                refreshSeekBar();
            }

            @Override
            public void refreshTemperature() {
                UhfSetActivity.this.refreshTemperature();
            }
        });
    }

    @Override
    protected void initView(Bundle bundle) {
        // The presenter must exist before refreshDeviceId runs, since a granted permission leads
        // straight to mPresenter.getWarehouseInfo.
        mPresenter = new RfidSetPresenter(this);
        UHFHelp.newInstance().initConnectUtils(BaseApplication.getInstance());
        initUhfHelp();
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBarHintTv = findViewById(R.id.seek_bar_hint_tv);
        mTemperatureDetectionTv = findViewById(R.id.temperature_detection_tv);
        mTemperatureDetectionGetTv = findViewById(R.id.temperature_detection_get_tv);
        mHintSingSwitch = findViewById(R.id.hint_sing_switch);
        mSessionStrSpinner = findViewById(R.id.session_str_spinner);
        mFlagStrSpinner = findViewById(R.id.flag_str_spinner);
        mDeviceIdTv = findViewById(R.id.device_id_tv);
        mWarehouseTv = findViewById(R.id.warehouse_tv);
        mSetTv = findViewById(R.id.set_tv);
        // Both calls need the views found above, so they must stay after the findViewById calls.
        initSeekBar();
        initSessionAndFlag();
        //延时依次读取power和温度
        addDisposable(Observable.just(0L, 1L)
            .delay(new Function<Long, ObservableSource<Long>>() {
                @Override
                public ObservableSource<Long> apply(Long aLong) throws Exception {
                    //根据索引值延时0.2、 0.3s
                    if (aLong == 0) {
                        return Observable.timer(200, TimeUnit.MILLISECONDS);
                    }
                    return Observable.timer(300, TimeUnit.MILLISECONDS);
                }
            })
            .take(2)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (aLong == 0) {
                        readPower();
                    } else {
                        readTemperature();
                    }
                }
            })
        );
        refreshSingSwitch();
        refreshDeviceId();
    }

    private void refreshDeviceId() {
        addDisposable(new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // Only with the permission is the device ID read, shown and used to look up
                    // the warehouse; on refusal a toast is shown, and the device and warehouse
                    // fields stay as set in the layout.
                    if (aBoolean) {
                        String str = PhoneUtils.getDeviceId();
                        mDeviceIdTv.setText(str);
                        getWarehouseInfo(str);
                    } else {
                        ToastUtils.showToast("请允许获取手机读取权限！");
                    }
                }
            })
        );
    }

    /**
     * Applies the spinner positions to the shared inventory buffer and persists them; for example,
     * session s2 and flag B give btSession 2 and btTarget 1. The & 0xFF keeps the low byte, which
     * holds the whole value for positions this small.
     */
    private void setSessionAndTarget(int selectedItemPosition, int selectedItemPosition1) {
        UHFHelp.getM_curInventoryBuffer().btSession = (byte) (selectedItemPosition & 0xFF);
        UHFHelp.getM_curInventoryBuffer().btTarget = (byte) (selectedItemPosition1 & 0xFF);
        PreferencesConstant.getInstance().set_session(selectedItemPosition);
        PreferencesConstant.getInstance().set_flag(selectedItemPosition1);
    }

    private void initSessionAndFlag() {
        ArrayAdapter<String> sArrayAdapter = new ArrayAdapter<>(this, R.layout.bm_spinner_item_rfid_set, mSessionItems);
        mSessionStrSpinner.setAdapter(sArrayAdapter);

        ArrayAdapter<String> fArrayAdapter = new ArrayAdapter<>(this, R.layout.bm_spinner_item_rfid_set, mFlagItems);
        mFlagStrSpinner.setAdapter(fArrayAdapter);

        int sessionPos = PreferencesConstant.getInstance().get_session();
        int flagPos = PreferencesConstant.getInstance().get_flag();
        // A stored value of -1 for either field means nothing has been saved yet; the defaults are
        // then written at once, so later visits read the saved pair instead.
        if (sessionPos == -1 || flagPos == -1) {
            //第一次进入设置页默认session为s1、flag为A
            sessionPos = 1;
            flagPos = 0;
            setSessionAndTarget(sessionPos, flagPos);
        }
        mSessionStrSpinner.setSelection(sessionPos);
        mFlagStrSpinner.setSelection(flagPos);
    }

    private void refreshSingSwitch() {
        // Any stored value other than 0 counts as on, matching save, which writes 1 or 0.
        int model = PreferencesConstant.getInstance().getBeeper_model();
        if (model == 0) {
            mHintSingSwitch.setChecked(false);
        } else {
            mHintSingSwitch.setChecked(true);
        }
    }

    private void refreshSeekBar() {
        int currPower = 0;

        String currPowerStr = 0 + "dBm";
        // Until a power value has been read or saved, the array is null, and the bar shows 0 dBm.
        if (UHFHelp.getM_curReaderSetting().btAryOutputPower != null) {
            // & 0XFF reads the byte as unsigned, so a stored byte of -1 shows as 255 rather than
            // -1.
            currPower = UHFHelp.getM_curReaderSetting().btAryOutputPower[0] & 0XFF;
            currPowerStr = currPower + "dBm";
        }
        mSeekBar.setProgress(currPower);
        mSeekBarHintTv.setText(currPowerStr);
    }

    private void refreshTemperature() {
        String temperature;
        // A btPlusMinus of 0 marks a negative reading: btTemperature 5 shows as "-5°C", and any
        // other sign value shows "5°C".
        if (UHFHelp.getM_curReaderSetting().btPlusMinus == 0) {
            temperature = "-" + (UHFHelp.getM_curReaderSetting().btTemperature & 0XFF) + "°C";
        } else {
            temperature = (UHFHelp.getM_curReaderSetting().btTemperature & 0XFF) + "°C";
        }
        mTemperatureDetectionTv.setText(temperature);
    }


    private void initSeekBar() {
        //根据屏幕真实的宽高换算拖动Thumb位置
        Resources res = getResources();
        Bitmap old = BitmapFactory.decodeResource(res, R.drawable.ic_rfid_sb);
        // The thumb image is rescaled to 36 dp square in pixels, so it has the same physical size
        // on any screen density.
        Bitmap bitmap = Bitmap.createScaledBitmap(old, IntEKt.dp2px(36), IntEKt.dp2px(36), true);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        mSeekBar.setThumb(drawable);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSeekBarHintTv.getLayoutParams();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the label along with the thumb: the step is 0.75 of width/30, rounded, so
                // a 600 px bar gives 600/30 = 20, times 0.75 = 15 px per dBm, and progress 10 puts
                // the label 150 px from the left.
                double width = mSeekBar.getWidth();
                long step = Math.round(width / 30 * 0.75);
                layoutParams.leftMargin = (int) (progress * step);
                mSeekBarHintTv.setLayoutParams(layoutParams);
                mSeekBarHintTv.setText(progress + "dBm");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Only sends the request; the value comes back asynchronously and reaches the screen through
     * the refreshPower callback.
     */
    private void readPower() {
        mUhfHelp.getReader().getOutputPower(UHFHelp.getM_curReaderSetting().btReadId);
    }

    private void readTemperature() {
        mUhfHelp.getReader().getReaderTemperature(UHFHelp.getM_curReaderSetting().btReadId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is created in initView, so this is skipped whenever none exists yet.
        if (mUhfHelp != null) {
            mUhfHelp.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the receiver registered in initUhfHelp, so reader replies no longer reach this
        // finished screen.
        mUhfHelp.unregisterUhfSetReceiver(this);
    }

    @Override
    public void refreshWarehouseInfo(RFIDWarehouseModel data) {
        mWarehouseTv.setText(data.getInstallWarehouseName());
    }

    private void getWarehouseInfo(String str) {
        if (mPresenter != null) {
            mPresenter.getWarehouseInfo(str);
        }
    }

}
