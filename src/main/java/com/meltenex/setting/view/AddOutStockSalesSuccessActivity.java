/*
 * Shows the details of one outbound order after it is created, identified by the id given in the
 * launch intent. After the views are bound, initData creates the presenter and requests the order
 * detail; the presenter answers through refreshUi, which fills in the QR code, addresses, category
 * and quantity. The refresh text asks for the detail again. An RxBus message that matches this
 * class and this order id replaces the screen with ScanStatusActivity. Subscriptions go through
 * addDisposable, so their lifetime is tied to the base activity.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.ImageTypeEnum;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailPicModel;
import com.meltenex.basemodule.model.jpush_msg.ClassNameAndKeyMsg;
import com.meltenex.basemodule.utils.kotlin.ImageViewEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.view.ScanStatusActivity;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.AddOutStockSalesSuccessContract;
import com.meltenex.setting.presenter.AddOutStockSalesSuccessPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddOutStockSalesSuccessActivity extends BaseActivity<AddOutStockSalesSuccessPresenter> implements AddOutStockSalesSuccessContract.View {


    private ImageView mBackIv;
    private TextView mTitleTv;
    private NestedScrollView mAllNsv;
    private TextView mQrCodeHintTv;
    private ImageView mQrCodeIv;
    private TextView mQrCodeHintRefreshTv;
    private TextView mCarNumberTv;
    private TextView mOrderNumberTv;
    private TextView mDeliveryWarehouseNameTv;
    private TextView mDeliveryWarehouseAddressTv;
    private TextView mReceiveWarehouseNameTv;
    private TextView mReceiveWarehouseAddressTv;
    private TextView mTypeTv;
    private TextView mOrderQuantityTv;

    /**
     * This is the only shown way to pass the order id, and initData reads it back under the same
     * "id" key.
     */
    public static void startActivity(AppCompatActivity activity, String id) {
        Intent intent = new Intent(activity, AddOutStockSalesSuccessActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    private String mId;
    @Override
    protected void initData() {
        super.initData();
        // The presenter must exist before getOrderDetail is called on the next lines; the refresh
        // handler's null check relies on this field as well.
        mPresenter = new AddOutStockSalesSuccessPresenter(this);
        mId = getIntent().getStringExtra("id");
        mPresenter.getOrderDetail(mId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // throttleFirst keeps only the first tap in each one-second window, so quick repeated taps
        // on the refresh text send one detail request instead of several.
        addDisposable(RxView
                .clicks(mQrCodeHintRefreshTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if (mPresenter != null) {
                            ((AddOutStockSalesSuccessPresenter) mPresenter).getOrderDetail(mId);
                        }
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The bus subscription is made before the views are bound; its callback compares against
        // mId, which initData fills in.
        initRxBus();
        mBackIv = findViewById(R.id.iv_back);
        mTitleTv = findViewById(R.id.tv_number);
        mAllNsv = findViewById(R.id.all_nsv);
        mQrCodeHintTv = findViewById(R.id.qr_code_hint_tv);
        mQrCodeIv = findViewById(R.id.qr_code_iv);
        mQrCodeHintRefreshTv = findViewById(R.id.qr_code_hint_refresh_tv);
        mCarNumberTv = findViewById(R.id.car_number_tv);
        mOrderNumberTv = findViewById(R.id.order_number_tv);
        mDeliveryWarehouseNameTv = findViewById(R.id.delivery_warehouse_name_tv);
        mDeliveryWarehouseAddressTv = findViewById(R.id.delivery_warehouse_address_tv);
        mReceiveWarehouseNameTv = findViewById(R.id.receive_warehouse_name_tv);
        mReceiveWarehouseAddressTv = findViewById(R.id.receive_warehouse_address_tv);
        mTypeTv = findViewById(R.id.type_tv);
        mOrderQuantityTv = findViewById(R.id.order_quantity_tv);
    }

    private void initRxBus() {
        addDisposable(RxBus.getInstanceBus().doSubscribe(ClassNameAndKeyMsg.class, new Consumer<ClassNameAndKeyMsg>() {
            @Override
            public void accept(ClassNameAndKeyMsg msg) throws Exception {
                // Bus messages are filtered on two things, this activity's class and a key equal
                // to the current order id, so a message meant for another order or screen is
                // ignored. When both match, the status screen opens with the value 4 and this page
                // closes.
                if (msg.getAClass() == AddOutStockSalesSuccessActivity.class && mId.equals(msg.getKey())) {
                    ScanStatusActivity.startActivity(AddOutStockSalesSuccessActivity.this, 4);
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            // The error consumer does nothing, so a failure on the bus stream is dropped without
            // any message to the user.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        // The shared toolbar is hidden because this layout has its own back image and title views.
        customToolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.cm_a_add_out_stock_sales_success;
    }


    @Override
    protected void setStatusBar() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    public void refreshUi(RouteBillDetailModel model) {
        // The scroll container is made visible only once detail data has arrived.
        ViewEKt.setNewVisibility(mAllNsv, View.VISIBLE);
        boolean showQrCode = false;

        List<RouteBillDetailPicModel> list = model.getSrcUrlList();
        // The loop stops at the first image whose type maps to OUTBOUND_QR; any later QR entries
        // are not used.
        for (RouteBillDetailPicModel modelPic : list) {
            ImageTypeEnum type = ImageTypeEnum.valueOfEnum(modelPic.getImageType());
            if (ImageTypeEnum.OUTBOUND_QR == type) {
                showQrCode = true;
                ImageViewEKt.glideIntoAsBitmapPath(mQrCodeIv, modelPic.getSrc());
                break;
            }
        }

        // With no QR image, an empty path is loaded into the view, so a QR image shown by an
        // earlier refresh is replaced rather than left in place.
        if (!showQrCode) {
            ImageViewEKt.glideIntoAsBitmapPath(mQrCodeIv, "");
        }

        // An empty or null vehicle number is shown as a fixed placeholder text instead of a blank
        // field.
        String vehicleNumber = TextUtils.isEmpty(model.getVehicleNumber()) ? "暂无车船号" : model.getVehicleNumber();
        mCarNumberTv.setText(vehicleNumber);

        String outboundOrderCode = model.getOutboundOrderCode();
        mOrderNumberTv.setText(outboundOrderCode);

        String shipmentsCompanyName = model.getShipmentsCompanyName();
        mDeliveryWarehouseNameTv.setText(shipmentsCompanyName);

        // The address is built as the city in 【】 brackets, then the area and the detail with no
        // separators; for example, city A, area B and detail C give "【A】BC".
        String deliveryAddress = "【" + model.getShipmentsCityName() + "】" +
                model.getShipmentsAreaName() +
                model.getShipmentsDetailAddress();
        mDeliveryWarehouseAddressTv.setText(deliveryAddress);

        String receivingCompanyName = model.getReceivingCompanyName();
        mReceiveWarehouseNameTv.setText(receivingCompanyName);

        String receivingAddress = "【" + model.getReceivingCityName() + "】" +
                model.getReceivingAreaName() +
                model.getReceivingDetailAddress();
        mReceiveWarehouseAddressTv.setText(receivingAddress);

        // The first- and second-level category names are joined with one space.
        String productCategoryName = model.getProductCategoryName() + " " + model.getProductCategorySecondName();
        mTypeTv.setText(productCategoryName);

        // The tray count is shown after a fixed label prefix.
        String outboundTrayCount = "数量：" + model.getOutboundTrayCount();
        mOrderQuantityTv.setText(outboundTrayCount);
    }

}
