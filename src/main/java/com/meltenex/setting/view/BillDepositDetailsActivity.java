/*
 * Shows the detail of one outbound bill, identified by the id and title extras that startActivity
 * puts on the intent. initView reads those extras first, finds the views and hides the bill
 * picture list; initData asks the presenter for the route detail, and the presenter answers
 * through refreshUI, which fills the text views and sorts the returned pictures into bill images
 * and QR images. The download link asks the presenter for the sign-ticket path, which comes back
 * through refreshSignTickets. An RxBus subscription closes this screen and opens a status screen
 * when a success message for this same id arrives.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.ImageTypeEnum;
import com.meltenex.basemodule.constants.WaybillStateEnum;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.SignTicketsPathDto;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailPicModel;
import com.meltenex.basemodule.model.jpush_msg.ClassNameAndKeyMsg;
import com.meltenex.basemodule.utils.ShowImageUtils;
import com.meltenex.basemodule.utils.kotlin.ImageViewEKt;
import com.meltenex.basemodule.view.PhotoPreview;
import com.meltenex.basemodule.view.ScanStatusActivity;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.RouteBillDetailContract;
import com.meltenex.setting.presenter.RouteBillDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.meltenex.basemodule.utils.kotlin.ViewEKt.setNewVisibility;

/**
 * 单据明细
 */
public class BillDepositDetailsActivity extends BaseActivity<RouteBillDetailPresenter> implements RouteBillDetailContract.View {
    /**
     * Both are read from the launching intent in initBundle; mTitleStr may later be replaced by
     * the outbound order code in refreshUI when no title was passed.
     */
    private String mRouteOrderId, mTitleStr;//id,传过来的头部标题(出库单号)
    private ImageView mBackIv, mReceiveIv,iv_qr_code;
    private TextView mTitleTv, mShipmentNumberTv, mDeliveryWarehouseNameTv, mDeliveryWarehouseAddressTv;
    private TextView mReceiveWarehouseNameTv, mReceiveWarehouseAddressTv, mTypeTv, mRealityOutboundNumberTv;
    private TextView mOutboundCredentialsStrTv, mRemarkStrTv, mRemarkTv, tv_stockout_bill;
    private LinearLayout mShipmentNumberG, ll_qr_code, ll_stockout_bill;
    private ImageView mOutboundCredentialsStrIv;
    private NestedScrollView mAllNsv;
    private RecyclerView mOutboundCredentialsRv;
    private ConstraintLayout mContentCl;
    /**
     * Bill pictures that back the adapter created in initRv; refreshUI clears and refills this
     * list in place and then calls notifyDataSetChanged.
     */
    private List<RouteBillDetailPicModel> mSrcUrlList = new ArrayList<>();
    /**
     * Preview entries built from mSrcUrlList in the same order, so a row's adapter position is
     * also its index here when the preview opens.
     */
    private ArrayList<ImageBean> mImages = new ArrayList<>();
    /**
     * QR pictures, filled only while the waybill is in transit; only the first entry is ever
     * displayed.
     */
    private List<RouteBillDetailPicModel> mQrPicList = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * State of the last loaded detail; refreshUI uses it both to filter QR pictures and to decide
     * whether the QR block and download link show.
     */
    private WaybillStateEnum waybillStateEnum;

    /**
     * The "id" and "title" keys must match the ones initBundle reads; an empty title makes
     * refreshUI fall back to the outbound order code.
     */
    public static void startActivity(AppCompatActivity activity, String id, String numberStr) {
        Intent intent = new Intent(activity, BillDepositDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", numberStr);
        activity.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_title).init();
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_bill_deposit_details;
    }

    @Override
    protected void initData() {
        // The detail request is sent with the id taken from the intent; its result is delivered
        // back through refreshUI.
        mPresenter = new RouteBillDetailPresenter(this);
        mPresenter.getOnRouteDetail(mRouteOrderId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Each subscription is passed to addDisposable, like the RxBus one in initRxBus.
        addDisposable(RxView.clicks(mBackIv).subscribe(o -> finish()));
//        进行下载
        addDisposable(RxView.clicks(ll_stockout_bill).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> mPresenter.reviewSignTickets(mRouteOrderId)));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initBundle must run before initRxBus and refreshTitle, because the RxBus filter compares
        // against mRouteOrderId and refreshTitle shows mTitleStr.
        initBundle();
        initRxBus();
        mBackIv = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.number_tv);
        mAllNsv = findViewById(R.id.all_nsv);
        mShipmentNumberG = findViewById(R.id.shipment_number_g);
        mShipmentNumberTv = findViewById(R.id.shipment_number_tv);
        mContentCl = findViewById(R.id.content_cl);
        mDeliveryWarehouseNameTv = findViewById(R.id.delivery_warehouse_name_tv);
        mDeliveryWarehouseAddressTv = findViewById(R.id.delivery_warehouse_address_tv);
        mReceiveIv = findViewById(R.id.receive_iv);
        mReceiveWarehouseNameTv = findViewById(R.id.receive_warehouse_name_tv);
        mReceiveWarehouseAddressTv = findViewById(R.id.receive_warehouse_address_tv);
        mTypeTv = findViewById(R.id.type_tv);
        mRealityOutboundNumberTv = findViewById(R.id.reality_outbound_number_tv);
        mOutboundCredentialsStrIv = findViewById(R.id.outbound_credentials_str_iv);
        mOutboundCredentialsStrTv = findViewById(R.id.outbound_credentials_str_tv);
        mOutboundCredentialsRv = findViewById(R.id.outbound_credentials_rv);
        mRemarkStrTv = findViewById(R.id.remark_str_tv);
        mRemarkTv = findViewById(R.id.remark_tv);
        ll_qr_code = findViewById(R.id.ll_qr_code);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        ll_stockout_bill = findViewById(R.id.ll_stockout_bill);
        tv_stockout_bill = findViewById(R.id.tv_stockout_bill);
        // Underlines the link text by setting the paint flag directly; anti-aliasing is turned on
        // for the same paint.
        tv_stockout_bill.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_stockout_bill.getPaint().setAntiAlias(true);
        // Shows the title from the intent at once; refreshUI may overwrite it after the detail
        // loads.
        refreshTitle();
        initRv();
    }

    @Override
    public void refreshSignTickets(SignTicketsPathDto signTicketsPathDto) {
        // An empty image path means the bill has no sign ticket, so a message is shown instead of
        // starting a download.
        if (signTicketsPathDto.getImgPath().isEmpty())
            showMessage("未有出库单据！");
        else
            //下载保存成图片
            mPresenter.processDownLoad(signTicketsPathDto.getImgPath(), "出库单据");

    }

    private void initBundle() {
        Intent intent = getIntent();
        mRouteOrderId = intent.getStringExtra("id");
        mTitleStr = intent.getStringExtra("title");
    }

    /**
     * 初始化出库凭证图片RV
     */
    private void initRv() {
        // The picture list starts hidden and only becomes visible when refreshUI finds at least
        // one bill image.
        setNewVisibility(mOutboundCredentialsRv, View.GONE);
        // A span count of 1 lays the pictures out one per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mOutboundCredentialsRv.setLayoutManager(layoutManager);
        mOutboundCredentialsRv.setNestedScrollingEnabled(false);
        mOutboundCredentialsRv.setHasFixedSize(true);
        adapter = new CommonAdapter<RouteBillDetailPicModel>(mContext, R.layout.customermodule_item_route_detail_picture_evidence, mSrcUrlList) {
            @Override
            public void convert(CustomViewHolder holder, RouteBillDetailPicModel o, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_picture_evidence_img);
                String url = o.getSrc();
                ShowImageUtils.showRoundImageWithMemoryCache(mContext, url, imageView, 2);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-screen preview over every bill image, starting at the
                        // tapped picture's position in mImages.
                        PhotoPreview.builder().setPhotos(mImages).setCurrentItem(position).start(BillDepositDetailsActivity.this);
                    }
                });
            }
        };
        mOutboundCredentialsRv.setAdapter(adapter);
    }

    /**
     * RxBus监听
     */
    private void initRxBus() {
        Consumer<ClassNameAndKeyMsg> observer = new Consumer<ClassNameAndKeyMsg>() {
            @Override
            public void accept(ClassNameAndKeyMsg classNameAndKeyMsg) throws Exception {
                // Only messages whose class is AddOutStockSalesSuccessActivity and whose key
                // equals this screen's id act; any other ClassNameAndKeyMsg is ignored.
                if (classNameAndKeyMsg.getAClass() == AddOutStockSalesSuccessActivity.class && mRouteOrderId.equals(classNameAndKeyMsg.getKey())) {
                    // The status screen is opened with the value 4, and then this detail screen is
                    // closed.
                    ScanStatusActivity.startActivity(BillDepositDetailsActivity.this, 4);
                    finish();
                }
            }
        };
        // Errors from the bus are swallowed, so a failing event does nothing visible.
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        };
        addDisposable(RxBus.getInstanceBus().doSubscribe(ClassNameAndKeyMsg.class, observer, onError));
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        mTitleTv.setText(mTitleStr);
    }

    /**
     * 设置出库凭证图片可见性
     */
    private void setShowRvVisibility(boolean isVisible) {
        if (isVisible) {
            setNewVisibility(mOutboundCredentialsRv, View.VISIBLE);
            setNewVisibility(mOutboundCredentialsStrIv, View.VISIBLE);
            setNewVisibility(mOutboundCredentialsStrTv, View.VISIBLE);
        } else {
            setNewVisibility(mOutboundCredentialsRv, View.GONE);
            setNewVisibility(mOutboundCredentialsStrIv, View.GONE);
            setNewVisibility(mOutboundCredentialsStrTv, View.GONE);
        }
    }

    @Override
    public void refreshUI(RouteBillDetailModel routeBillDetailModel) {
        setNewVisibility(mAllNsv, View.VISIBLE);
        // A title passed in the intent wins; only when none was passed is the outbound order code
        // used, or a fixed "no waybill number" string if that code is empty too.
        if (TextUtils.isEmpty(mTitleStr)) {
            String outboundOrderCode = routeBillDetailModel.getOutboundOrderCode();
            mTitleStr = TextUtils.isEmpty(outboundOrderCode) ? getString(R.string.route_list_fragment_no_waybill_no) : outboundOrderCode;
            refreshTitle();
        }
        String deliveryCode = routeBillDetailModel.getDeliveryCode();
        // The shipment number row is shown only when a delivery code exists, formatted through a
        // string resource.
        if (TextUtils.isEmpty(deliveryCode)) {
            setNewVisibility(mShipmentNumberG, View.GONE);
        } else {
           setNewVisibility(mShipmentNumberG, View.VISIBLE);
            mShipmentNumberTv.setText(getString(R.string.bill_deposit_details_activity_shipment_number, deliveryCode));
        }
        mDeliveryWarehouseNameTv.setText(routeBillDetailModel.getShipmentsAddressName());
        // Formats the address as city in brackets, then area and detail joined by a dash: city
        // "A", area "B", detail "C" gives "【A】B-C".
        mDeliveryWarehouseAddressTv.setText(String.format("【%s】%s-%s", routeBillDetailModel.getShipmentsCityName(), routeBillDetailModel.getShipmentsAreaName(), routeBillDetailModel.getShipmentsDetailAddress()));
        String receivingAddressName = routeBillDetailModel.getReceivingAddressName();
        // With no receiving name, the receiving icon, name and address are all hidden.
        if (TextUtils.isEmpty(receivingAddressName)) {
            setNewVisibility(mReceiveIv, View.GONE);
            setNewVisibility(mReceiveWarehouseNameTv, View.GONE);
            setNewVisibility(mReceiveWarehouseAddressTv, View.GONE);
        } else {
            mReceiveWarehouseNameTv.setText(receivingAddressName);
            mReceiveWarehouseAddressTv.setText(String.format("【%s】%s-%s", routeBillDetailModel.getReceivingCityName(), routeBillDetailModel.getReceivingAreaName(), routeBillDetailModel.getReceivingDetailAddress()));
        }
        // Joins the first and second category names with two spaces.
        mTypeTv.setText(String.format("%s  %s", routeBillDetailModel.getProductCategoryName(), routeBillDetailModel.getProductCategorySecondName()));
        mRealityOutboundNumberTv.setText(routeBillDetailModel.getOutboundTrayCount());
        if (!TextUtils.isEmpty(routeBillDetailModel.getRemark())) {
            mRemarkTv.setText(routeBillDetailModel.getRemark());
        } else {
            mRemarkTv.setText(getString(R.string.bill_deposit_details_activity_no_remark));
        }
        // Both lists are cleared first so that a repeated refresh does not append duplicates to
        // earlier results.
        mSrcUrlList.clear();
        mQrPicList.clear();
        waybillStateEnum = WaybillStateEnum.valueOfEnum(routeBillDetailModel.getState());
        if (routeBillDetailModel.getSrcUrlList() != null && !routeBillDetailModel.getSrcUrlList().isEmpty()) { // 图片路径、二维码信息处理
            //根据运单状态处理图片、二维码信息展示
            for (RouteBillDetailPicModel item : routeBillDetailModel.getSrcUrlList()) {
                //筛选出图片类型
                ImageTypeEnum imageTypeEnum = ImageTypeEnum.valueOfEnum(item.getImageType());
                // OUTBOUND_BILL pictures always go to the bill list; OUTBOUND_QR pictures are kept
                // only in transit; every other image type is dropped.
                if (ImageTypeEnum.OUTBOUND_BILL == imageTypeEnum) {
                    mSrcUrlList.add(item);
                } else if (waybillStateEnum == WaybillStateEnum.IN_TRANSIT && ImageTypeEnum.OUTBOUND_QR == imageTypeEnum) {
                    mQrPicList.add(item);
                }
            }
            // The preview list is rebuilt from the filtered bill pictures in the same order, each
            // becoming an ImageBean holding the picture's src as its net path.
            mImages.clear();
            if (!mSrcUrlList.isEmpty()) {
                for (RouteBillDetailPicModel imgModel : mSrcUrlList) {
                    ImageBean imageBean = new ImageBean(2);
                    imageBean.setNetPath(imgModel.getSrc());
                    mImages.add(imageBean);
                }
                setShowRvVisibility(true);
            } else {
                setShowRvVisibility(false);
            }
        } else {
            setShowRvVisibility(false);
        }

        String type = routeBillDetailModel.getType();
        // The QR block and download link can only appear for types "2" and "3" in transit; for
        // example, type "2", in transit, with two QR pictures shows the first QR picture and the
        // link.
        if ("2".equals(type) || "3".equals(type)) {
            if (waybillStateEnum == WaybillStateEnum.IN_TRANSIT) {
                if (!mQrPicList.isEmpty()) {
                    setNewVisibility(ll_qr_code, View.VISIBLE);
                    ImageViewEKt.glideIntoAsBitmapPath(iv_qr_code,mQrPicList.get(0).getSrc()) ;
                } else {
                    setNewVisibility(ll_qr_code, View.GONE);
                }


                setNewVisibility(ll_stockout_bill, View.VISIBLE);
            } else {
                // Any other state or type hides both the QR block and the download link.
                setNewVisibility(ll_qr_code, View.GONE);
                setNewVisibility(ll_stockout_bill, View.GONE);
            }
        } else {
            setNewVisibility(ll_qr_code, View.GONE);
            setNewVisibility(ll_stockout_bill, View.GONE);
        }

        // Refreshes the adapter after mSrcUrlList was refilled above.
        adapter.notifyDataSetChanged();
    }

}
