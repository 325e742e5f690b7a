/*
 * Shows the detail of one scanned record and lets the user confirm its stock-in. initData creates
 * the presenter and normalises the id from the intent, and onResume fetches the detail each time
 * the screen comes to the front, or shows a network message and hides the content. The presenter
 * answers with refreshUI, which stores the model and its customer order id, fills the fields and
 * chooses between the confirm button and the stock-in mark, or with refreshFail, which shows the
 * error text and hides the content. Confirming sends the stored customer order id, and confirmUI
 * then fetches the detail again.
 */
package com.meltenex.managemodule.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.ScanDetailModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.NetUtil;
import com.meltenex.managemodule.contract.ScanDetailContract;
import com.meltenex.managemodule.presenter.ScanDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ScanDetailActivity extends BaseActivity<ScanDetailPresenter> implements ScanDetailContract.View {

    private TextView tv_deliver_address, tv_received_address, tv_type, tv_spec,
        tv_num, tv_vehicle_number,
        tv_deliver_time, tv_received_time, tv_scan_error, tv_rfid_search;
    private LinearLayout ll_stock_time;
    private FrameLayout fl_content;
    private Button btn_confirm;
    /**
     * id_2 is the record id used for every detail request; customerOrderId is set only by
     * refreshUI and is what the confirm button sends.
     */
    private String id_2, customerOrderId;
    private boolean isContain;
    private ImageView iv_stock_in;
    /**
     * Last detail loaded by refreshUI, handed to the RFID search screen.
     */
    private ScanDetailModel myModel;

    @Override
    public void configToolbar(CustomToolbar toolbar) {

        // The left icon is hidden, so the right close icon is the toolbar's way to finish the
        // screen.
        toolbar.setToolbarVisible(true).setTitle("详情")
            .setBackground(com.meltenex.managemodule.R.drawable.color_title)
            .setElevation(0)
            .setToolbarVisible(true)
            .setLeftIconVisible(false)
            .setRightIcon(com.meltenex.managemodule.R.drawable.ic_close_blue_x)
            .setOnRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
    }


    @Override
    public void confirmUI() {

        // Reloads with the same id so stockInStatus, and with it the button and the stock-in mark,
        // show the confirmed state.
        mPresenter.getScanDetail(id_2);
    }

    @Override
    public int getContentView() {
        return com.meltenex.managemodule.R.layout.activity_scan_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new ScanDetailPresenter(this);

        id_2 = getIntent().getStringExtra("id");
        // A missing extra becomes an empty string, so the checks below and later requests never
        // receive null.
        if (id_2 == null){
            id_2 = "";
        }
        // Drops the first three characters, so LY-00123 becomes 00123; ids of three characters or
        // fewer are kept as they are.
        if (id_2.length() > 3 && id_2.contains("LY-")){
            id_2 = id_2.substring(3);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        addDisposable(RxView.clicks(btn_confirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> {
                // The network is checked at tap time; without it only a message is shown and
                // nothing is sent.
                if (NetUtil.isNetworkAvailable(ScanDetailActivity.this)) {
                    mPresenter.confirmCustomerStockInFinish(customerOrderId);
                } else {
                    showMessage(getString(R.string.error_net));

                }
            }));
        addDisposable(RxView.clicks(tv_rfid_search)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> {
                // Passes the model from the most recent refreshUI.
                ARouterManagerUtils.gotoCMSearchRfidActivity(myModel);

            }));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_deliver_address = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_deliver_address);
        tv_received_address = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_received_address);
        tv_type = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_type);
        tv_spec = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_spec);
        tv_num = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_num);
        tv_vehicle_number = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_vehicle_number);
        tv_deliver_time = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_deliver_time);
        tv_received_time = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_received_time);
        ll_stock_time = (LinearLayout) findViewById(com.meltenex.managemodule.R.id.ll_stock_time);
        iv_stock_in = (ImageView) findViewById(com.meltenex.managemodule.R.id.iv_stock_in);
        tv_scan_error = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_scan_error);
        tv_rfid_search = (TextView) findViewById(com.meltenex.managemodule.R.id.tv_rfid_search);
//        下划线
        tv_rfid_search.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_rfid_search.getPaint().setAntiAlias(true);//抗锯齿
        fl_content = (FrameLayout) findViewById(com.meltenex.managemodule.R.id.fl_content);
        btn_confirm = (Button) findViewById(com.meltenex.managemodule.R.id.btn_confirm);
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the RFID search or any other screen reloads
        // the detail; it needs mPresenter, which initData creates.
        if (NetUtil.isNetworkAvailable(this)) {
            mPresenter.getScanDetail(id_2);
        } else {
            tv_scan_error.setText("网络不给力，请检查您的网络");
            fl_content.setVisibility(View.GONE);

        }
    }

    @Override
    public void refreshFail(String error) {
        // Hiding fl_content leaves only the error text visible.
        tv_scan_error.setText(error);
        fl_content.setVisibility(View.GONE);
    }

    @Override
    public void refreshUI(ScanDetailModel scanDetailEntity) {
        myModel = scanDetailEntity;

        customerOrderId = scanDetailEntity.getCustomerOrderId();
        // Clears any earlier error text, since a success can follow a failure on a later resume.
        tv_scan_error.setText(null);
        fl_content.setVisibility(View.VISIBLE);
        String stockInStatus = scanDetailEntity.getStockInStatus();
        // Only the exact string "1" takes this branch; any other value, null included, shows the
        // confirm button and hides the stock-in time and mark.
        if ("1".equals(stockInStatus)) {
            btn_confirm.setVisibility(View.GONE);
            ll_stock_time.setVisibility(View.VISIBLE);
            iv_stock_in.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.VISIBLE);
            iv_stock_in.setVisibility(View.GONE);
            ll_stock_time.setVisibility(View.GONE);
        }
        tv_deliver_address.setText(scanDetailEntity.getWareHouseName());
        tv_received_address.setText(scanDetailEntity.getReceiveAddressName());
        tv_type.setText(scanDetailEntity.getProductCategoryName());
        tv_spec.setText(scanDetailEntity.getProductCategorySecondName());
        tv_num.setText(scanDetailEntity.getCount());
        tv_vehicle_number.setText(scanDetailEntity.getVehicleNumber());
        tv_deliver_time.setText(scanDetailEntity.getSendTime());
        tv_received_time.setText(scanDetailEntity.getStockInTime());


    }
}
