/*
 * Shows a paged list of stock-in records, filtered by an optional keyword, and lets the user open
 * a record's detail, open a confirm screen, search, or scan a code. onResume and pull-to-refresh
 * ask the presenter for page 1, and load-more asks for page + 1. The presenter answers through
 * refreshUI, which replaces the shared stockModels list for page 1, appends later pages, and turns
 * load-more on or off from hasNextPage. The adapter binds each StockInModel and attaches its own
 * throttled click subscriptions. initEvent wires the search bar and the scan button to an infrared
 * reader, whose callback decides between an error screen and a detail screen.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.ixletra.scan.idevice.Iinfrared;
import com.ixletra.scan.idevice.InfraredDi;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.event.CustomBooleanMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.NumberUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.utils.kotlin.logic.UserInfoPermissionKt;
import com.meltenex.basemodule.view.ScanStatusActivity;
import com.meltenex.basemodule.view.ScanStatusOpRequest;
import com.meltenex.resmodule.widget.SpaceItemDecoration;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.StockInContract;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.StockInModel;
import com.meltenex.setting.presenter.StockInPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库
 */
public class StockInFragment extends BaseFragment<StockInPresenter> implements StockInContract.View {
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_list;
    private CommonAdapter<StockInModel> adapter;
    private int page = 1;
    private List<StockInModel> stockModels = new ArrayList<>();
    private String keyword;
    private boolean hasNextPage;
    private LinearLayout ll_search;
    private ImageView iv_scan;
    private Iinfrared infrared;

    /**
     * Stores the key under "keyword" for initView2 to read. A null or empty key gives the
     * unfiltered list, with the search bar shown.
     */
    public static StockInFragment newInstance(String key) {
        StockInFragment fragment = new StockInFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customermodule_fragment_stock_in;
    }

    @Override
    protected void initView2(View contentView) {
        // Without arguments keyword stays null, which TextUtils.isEmpty treats as empty, so the
        // fragment acts as the unfiltered list.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword", "");
        }
        iv_scan = contentView.findViewById(R.id.iv_scan);
        ll_search = contentView.findViewById(R.id.ll_search);
        // The search bar and the scan icon appear only on the unfiltered list. The scan icon also
        // needs the "app-qrCodeSign" permission.
        if (TextUtils.isEmpty(keyword)) {
            ll_search.setVisibility(View.VISIBLE);
            if (UserInfoPermissionKt.hasUserPermission("app-qrCodeSign")) {
                iv_scan.setVisibility(View.VISIBLE);
            } else {
                iv_scan.setVisibility(View.GONE);
            }
        } else {
            ll_search.setVisibility(View.GONE);
            iv_scan.setVisibility(View.GONE);
        }


        rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.addItemDecoration(new SpaceItemDecoration(12, 0));
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.srl);
        // Pull-to-refresh always restarts at page 1 with the current keyword. finishRefresh is
        // called at once, without waiting for the response.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getStockInList(page, keyword);
            refreshLayout.finishRefresh();
        });
        // The next page is requested without moving page; page takes the page that arrives.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPresenter.getStockInList(page + 1, keyword);
            refreshLayout.finishLoadMore();
        });
        // The adapter is built on the same stockModels list that refreshUI clears and fills, so
        // every change there needs a notify call to show.
        adapter = new CommonAdapter<StockInModel>(activity, R.layout.customermodule_item_stock_in, stockModels) {
            @Override
            public void convert(CustomViewHolder holder, StockInModel stockInModel, int i) {
                View v = holder.itemView;
                ImageView iv_vehicle = (ImageView) holder.getView(R.id.iv_vehicle);
                TextView tv_vehicle = (TextView) holder.getView(R.id.tv_vehicle);
                String vehicleNumber = stockInModel.getVehicleNumber();

                TextView tv_date = (TextView) holder.getView(R.id.tv_date);
                String date = stockInModel.getLastStockInTime();
                // A null or empty date shows blank. Otherwise every dash becomes a dot, so "a-b-c"
                // is shown as "a.b.c".
                if (TextUtils.isEmpty(date)) {
                    tv_date.setText("");
                } else {
                    tv_date.setText(date.replace("-", "."));
                }

                if (TextUtils.isEmpty(vehicleNumber)) {
                    // Without a vehicle number the label comes from the transport type. OTHER
                    // hides the icon and text. Both are made visible first, so a recycled holder
                    // that was hidden for OTHER shows them again for other types.
                    ShippingWayEnum shippingWayEnum = ShippingWayEnum.valueOfEnum(stockInModel.getTransportType());
                    iv_vehicle.setVisibility(View.VISIBLE);
                    tv_vehicle.setVisibility(View.VISIBLE);

                    switch (shippingWayEnum) {
                        case CAR:
                            tv_vehicle.setText(getString(R.string.stock_in_fragment_no_car_number));
                            break;
                        case TRAIN:
                            tv_vehicle.setText(getString(R.string.stock_in_fragment_railway_transportation));
                            break;
                        case SHIP:
                            tv_vehicle.setText(getString(R.string.stock_in_fragment_waterway_transportation));
                            break;
                        case OTHER:
                            iv_vehicle.setVisibility(View.GONE);
                            tv_vehicle.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                } else {
                    // A vehicle number is styled by toZhEnSpan using sizes of 15 and 16 dp. The
                    // icon and text are made visible again, because a recycled holder may have
                    // hidden them for OTHER.
                    TextMoreStyle[] ssb = StringEKt.toZhEnSpan(vehicleNumber, IntEKt.dp2px(15), IntEKt.dp2px(16));
                    TextViewEKt.setMoreStyle(tv_vehicle, ssb);
                    iv_vehicle.setVisibility(View.VISIBLE);
                    tv_vehicle.setVisibility(View.VISIBLE);
                }

                TextView tv_code = (TextView) holder.getView(R.id.tv_code);
                String code = stockInModel.getObjectCode();

                // A non-empty object code fills the waybill-number template, and otherwise a fixed
                // no-waybill text is shown.
                if (!TextUtils.isEmpty(code)) {
                    tv_code.setText(getString(R.string.stock_in_fragment_waybill_no, code));
                } else {
                    tv_code.setText(getString(R.string.stock_in_fragment_no_waybill_no));
                }

                TextView status = v.findViewById(R.id.tv_status);
                // Status is made visible on every bind, because the default branch below hides it
                // and holders are reused.
                status.setVisibility(View.VISIBLE);
                LinearLayout ll_content = v.findViewById(R.id.ll_btn_content);
                LinearLayout ll_sign = v.findViewById(R.id.ll_sign);
                TextView tv_tips = v.findViewById(R.id.tv_leaf_tips);

                String state = stockInModel.getState();
                String canScan = stockInModel.getCanScan();
                // The state must not be null, because switching on a null String throws
                // NullPointerException. "1" and "2" show the action area, "3" hides it, and any
                // other value hides the status, the tips and the actions.
                switch (state) {
                    case "1": //待入库
                        tv_tips.setVisibility(View.GONE);
                        status.setText(getString(R.string.stock_in_fragment_pending_storage));
                        status.setTextColor(Color.parseColor("#FFFF7721"));
                        ll_content.setVisibility(View.VISIBLE);
                        if ("1".equals(canScan)) {
                            ll_sign.setVisibility(View.VISIBLE);
                        } else {
                            ll_sign.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "2"://部分入库
                        tv_tips.setVisibility(View.VISIBLE);
                        status.setText(getString(R.string.stock_in_fragment_bu_warehousing));
                        status.setTextColor(Color.parseColor("#FFFF7721"));
                        ll_content.setVisibility(View.VISIBLE);
                        if ("1".equals(canScan)) {
                            ll_sign.setVisibility(View.VISIBLE);
                        } else {
                            ll_sign.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "3": //入库完成
                        tv_tips.setVisibility(View.VISIBLE);
                        status.setText(getString(R.string.stock_in_fragment_warehousing));
                        status.setTextColor(Color.parseColor("#142048"));
                        ll_content.setVisibility(View.GONE);
                        break;
                    default:
                        tv_tips.setVisibility(View.GONE);
                        status.setVisibility(View.GONE);
                        ll_content.setVisibility(View.GONE);

                        break;
                }

                TextView tv_start = v.findViewById(R.id.tv_start_address);

                // When visible is "2", the start line shows province, city and area. Otherwise it
                // shows city, area and detail address, which is the same pattern the end address
                // always uses.
                if ("2".equals(stockInModel.getVisible())) {
                    tv_start.setText("【" + stockInModel.getShipmentsProvinceName() + "】" + stockInModel.getShipmentsCityName() + "-" + stockInModel.getShipmentsAreaName());
                } else {
                    tv_start.setText("【" + stockInModel.getShipmentsCityName() + "】" + stockInModel.getShipmentsAreaName() + "-" + stockInModel.getShipmentsDetailAddress());
                }


                TextView tv_end = v.findViewById(R.id.tv_end_address);
                tv_end.setText("【" + stockInModel.getReceivingCityName() + "】" + stockInModel.getReceivingAreaName() + "-" + stockInModel.getReceivingDetailAddress());

                TextView tv_plan_num = (TextView) holder.getView(R.id.tv_plan_num);
                tv_plan_num.setText(stockInModel.getEstimatedPickUpCount());

                TextView tv_real_num = (TextView) holder.getView(R.id.tv_real_num);
                tv_real_num.setText(stockInModel.getActualInCount());

                TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                tv_type.setText(String.format("%s  %s", stockInModel.getProductCategoryName(), stockInModel.getProductCategorySecondName()));

                // The saving is the actual count times 7 from NumberUtils.mul, so a count of "10"
                // gives 70 in the message.
                tv_tips.setText(String.format("对比传统木托盘，本次减少碳排放%sKG", NumberUtils.mul(stockInModel.getActualInCount(), "7")));

                // Each bind adds a new subscription to the fragment's disposables. throttleFirst
                // keeps the first click in any one-second window and drops the rest, which blocks
                // a double tap from opening two screens.
                Observable<Unit> throttleFirst = RxView.clicks(v).throttleFirst(1, TimeUnit.SECONDS);
                addDisposable(throttleFirst.observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                    // The detail title follows the same rule as the list label: the vehicle number
                    // if there is one, otherwise a text for SHIP, CAR or TRAIN. OTHER, or any
                    // other type, gives an empty title.
                    String vehicleNumberTemp = "";
                    if (TextUtils.isEmpty(stockInModel.getVehicleNumber())) {
                        ShippingWayEnum shippingWayEnum = ShippingWayEnum.valueOfEnum(stockInModel.getTransportType());
                        switch (shippingWayEnum) {

                            case SHIP:
                                vehicleNumberTemp = getString(R.string.stock_in_fragment_waterway_transportation);
                                break;
                            case CAR:
                                vehicleNumberTemp = getString(R.string.stock_in_fragment_no_car_number);
                                break;
                            case TRAIN:
                                vehicleNumberTemp = getString(R.string.stock_in_fragment_railway_transportation);
                                break;
                            default:
                                vehicleNumberTemp = "";
                                break;
                        }
                    } else {
                        vehicleNumberTemp = stockInModel.getVehicleNumber();
                    }

                    // The detail screen receives the customer order id under "id" and the computed
                    // label under "title".
                    navigationTo(new Intent(mContext, StockInDetailActivity.class).putExtra("id", stockInModel.getCustomerOrderId()).putExtra("title", vehicleNumberTemp));
                }));

                Observable<Unit> click_sign = RxView.clicks(ll_sign).throttleFirst(1, TimeUnit.SECONDS);
                addDisposable(click_sign.observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {

                    // Only the fields the confirm screen needs are copied into a
                    // StockInDetailModel. It is sent as a Parcelable under "stockInDetailModel".
                    StockInDetailModel sdm = new StockInDetailModel();
                    sdm.setCustomerOrderId(stockInModel.getCustomerOrderId());
                    sdm.setCustomerReceivingAddressId(stockInModel.getCustomerReceivingAddressId());
                    sdm.setVehicleNumber(stockInModel.getVehicleNumber());
                    sdm.setProductCategoryName(stockInModel.getProductCategoryName());
                    sdm.setProductCategorySecondName(stockInModel.getProductCategorySecondName());
                    sdm.setEstimatedPickUpCount(stockInModel.getEstimatedPickUpCount());
                    sdm.setActualInCount(stockInModel.getActualInCount());
                    sdm.setStockInType(stockInModel.getStockInType());
                    sdm.setTransportType(stockInModel.getTransportType());
                    sdm.setObjectCode(stockInModel.getObjectCode());

                    Intent intent = new Intent(mContext, StockInConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stockInDetailModel", sdm);
                    intent.putExtras(bundle);

                    navigationTo(intent);
                }));

            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // A tap on the search bar opens SearchCActivity, with repeat taps throttled to one per
        // second.
        Observable<Unit> click_search = RxView.clicks(ll_search).throttleFirst(1, TimeUnit.SECONDS);
        addDisposable(click_search.observeOn(AndroidSchedulers.mainThread()).subscribe(unit ->
                navigationTo(SearchCActivity.class)
        ));

        Observable<Unit> clicks = RxView.clicks(iv_scan).throttleFirst(1, TimeUnit.SECONDS);
        // infrared is read only when the click fires, so this subscription can be made before
        // infrared is assigned further down.
        addDisposable(clicks.observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> infrared.invokeWhenReady()));


        // AndroidX requires registerForActivityResult to be called before the fragment is started,
        // so it is set up here in initEvent. When the status screen returns false, scanning starts
        // again.
        ActivityResultLauncher<ScanStatusOpRequest> launcher = registerForActivityResult(new ScanStatusActivity.LaunchContract(), next -> {
            if (!next) {
                infrared.invokeWhenReady();
            }
        });
        // If the scanned text is not a valid code on its own, it is parsed as JSON and its "s"
        // field is used instead. A parse failure turns it into "". A result that is still invalid
        // opens the status screen with request 2. A valid one opens ScanDetailActivity, looked up
        // by class name through ReflectUtils, with the code under "id".
        infrared = InfraredDi.INSTANCE.inject(requireContext(), it -> {
            if (!StringEKt.validationQrCode(it, false)) {
                try {
                    it = new JSONObject(it).getString("s");
                } catch (JSONException e) {
                    e.printStackTrace();
                    it = "";
                }
            }

            if (!StringEKt.validationQrCode(it, false)) {
                launcher.launch(new ScanStatusOpRequest(2));
            } else {
                Intent intent = ReflectUtils.getIntent(activity, "com.meltenex.managemodule.view.ScanDetailActivity");
                intent.putExtra("id", it);
                ReflectUtils.startActivity(activity, intent);
            }
            return Unit.INSTANCE;
        });
        // init is given this fragment, and the reader only calls the callback above after that.
        infrared.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created here if the base class has not set one, so the refresh and load
        // listeners and refreshKeyword can rely on it after the first resume.
        if (mPresenter == null) {
            mPresenter = new StockInPresenter(this);
        }
        // Each resume reloads only page 1. refreshUI then replaces any pages that were appended
        // earlier.
        page = 1;
        mPresenter.getStockInList(page, keyword);
    }

    /**
     * Needs initView2 to have run, since refreshLayout is used. autoRefresh fires the refresh
     * listener, which reloads page 1 with the new keyword.
     */
    public void refreshKeyword(String key) {
        this.keyword = key;
        refreshLayout.autoRefresh();
    }

    @Override
    public void refreshUI(int type, PageInfo<StockInModel> stockInModelPageInfo) {
        // The page counter follows the page the response is for. Loading more from page 2 requests
        // page 3, and a response with type 3 sets page to 3, so the next request asks for page 4.
        page = type;
        rv_list.setVisibility(View.VISIBLE);
        hasNextPage = stockInModelPageInfo.isHasNextPage();
        // Load-more stays enabled only while the server reports another page. The same flag is
        // posted on RxBus as "HAS_NEXT" for other listeners.
        refreshLayout.setEnableLoadMore(hasNextPage);
        RxBus.getInstanceBus().post(new CustomBooleanMsg("HAS_NEXT", hasNextPage));
        // Page 1 replaces the whole list. A null list leaves it empty, and the adapter is notified
        // even then.
        if (type == 1) {
            stockModels.clear();
            if (stockInModelPageInfo.getList() != null) {
                stockModels.addAll(stockInModelPageInfo.getList());
            }

            adapter.notifyDataSetChanged();
        }

        // Any response with page > 1 is appended.
        if (stockInModelPageInfo.getList() != null && !stockInModelPageInfo.getList().isEmpty() && page > 1) {
            stockModels.addAll(stockInModelPageInfo.getList());
            adapter.notifyDataSetChanged();
        }
    }

    private void setText(View parentView, int tvId, String content) {
        TextView tv = parentView.findViewById(tvId);
        tv.setText(content);
    }

}
