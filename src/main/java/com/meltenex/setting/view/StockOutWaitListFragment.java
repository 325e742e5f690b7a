/*
 * Shows a paged list of outbound orders waiting to go out, filtered by an optional keyword, with
 * pull-to-refresh and load-more. onResume and the refresh listener ask the presenter for page 1,
 * and load-more asks for the page after page. refreshUI takes a page number with its data and
 * either replaces or appends to routes, which backs the adapter. Each bound row gets throttled
 * click streams: confirm opens the add-out-stock screen for the order, and delete opens a
 * confirmation popup whose callback asks the presenter to delete; deleteWaitStockOutSuccess then
 * drops the row. The search entry is shown only when no keyword was given.
 */
package com.meltenex.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.dialog.DeletePopupWindow;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.StockOutWaitListContract;
import com.meltenex.setting.model.StockOutWaitModel;
import com.meltenex.setting.presenter.StockOutWaitListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class StockOutWaitListFragment extends BaseFragment<StockOutWaitListPresenter> implements StockOutWaitListContract.View  {

    private RecyclerView rvRoutes;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;
    /**
     * The list handed to the adapter when it is built; refreshUI and deleteWaitStockOutSuccess
     * change it in place and then notify the adapter.
     */
    private List<StockOutWaitModel> routes = new ArrayList<>();
    private boolean hasNextPage;
    /**
     * Last page number accepted by refreshUI, reset to 1 before each first-page request; load-more
     * asks for page + 1.
     */
    private int page = 1;
    /**
     * Read from the arguments in initView2 and sent with every list request; refreshKeyword
     * replaces it.
     */
    private String keyword;
    private LinearLayout ll_search;

    /**
     * The keyword travels in the arguments under "keyword" and is read back in initView2; passing
     * null or an empty string leaves the search entry visible.
     */
    public static StockOutWaitListFragment newInstance(String keyword) {
        StockOutWaitListFragment fragment = new StockOutWaitListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.customermodule_fragment_stock_out_wait_list;
    }


    @Override
    public void deleteWaitStockOutSuccess(StockOutWaitModel entity, int position) {
        // Removal is by object, not by position, because the position captured at bind time can be
        // stale once earlier rows are removed. The notify call uses the row's current index.
        int index = routes.indexOf(entity);
        // indexOf gives -1 when the entity is no longer in routes, for example after a page-1
        // refresh cleared the list while the popup was open; nothing is removed or notified then.
        if (index >= 0) {
            routes.remove(index);
            Objects.requireNonNull(rvRoutes.getAdapter()).notifyItemRemoved(index);
        }
    }

    @Override
    protected void initView2(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing keyword becomes an empty string; with no arguments at all keyword stays
            // null, and both count as empty below.
            keyword = bundle.getString("keyword", "");
        }
        ll_search = view.findViewById(R.id.ll_search);
        if (TextUtils.isEmpty(keyword)) {
            ll_search.setVisibility(View.VISIBLE);
        } else {
            ll_search.setVisibility(View.GONE);
        }
        rvRoutes = (RecyclerView) view.findViewById(R.id.rv_routes);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvRoutes.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.srl);
        // Refresh always restarts from page 1; finishRefresh is called right after the request is
        // issued, not when refreshUI runs.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getStockOutWaitList(page, keyword);
            refreshLayout.finishRefresh();
        });
        // The next page is requested without moving page; page takes the page that arrives.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPresenter.getStockOutWaitList(page + 1, keyword);
            refreshLayout.finishLoadMore();
        });
        // Visibility is set on both branches of each check below so that a recycled row does not
        // keep an earlier row's state.
        adapter = new CommonAdapter<StockOutWaitModel>(activity, R.layout.customermodule_item_stock_out_wait, routes) {
            @Override
            public void convert(CustomViewHolder holder, StockOutWaitModel entity, int position) {
                View itemView = holder.itemView;
                String type = entity.getType(); //出库类别，1表示调拨出库 2表示销售出库
                TextView tvVehicle = holder.getView(R.id.tv_vehicle);
                ShippingWayEnum transportType = entity.getTransportType();
                String vehicleNumber = entity.getVehicleNumber();//车牌号
                // When the plate number is empty the label falls back to the transport type's
                // value, so getTransportType must not be null in that case; the text goes through
                // toZhEnSpan with sizes of 15 and 16 dp.
                TextViewEKt.setMoreStyle(tvVehicle,
                        StringEKt.toZhEnSpan(TextUtils.isEmpty(vehicleNumber) ? transportType.getValue() : vehicleNumber, IntEKt.dp2px(15), IntEKt.dp2px(16))
                );
                TextView tvDeliveryCode = holder.getView(R.id.tv_deliveryCode);//出货单号
                // Transfer orders (type "1") never show a delivery code; any other type shows it
                // only when the code is non-empty.
                if ("1".equals(type)) {//1表示调拨出库
                    tvDeliveryCode.setVisibility(View.GONE);
                } else {
                    tvDeliveryCode.setVisibility(TextUtils.isEmpty(entity.getDeliveryCode()) ? View.GONE : View.VISIBLE);
                    tvDeliveryCode.setText("出货单号：" + entity.getDeliveryCode());
                }
                TextView tvX = holder.getView(R.id.tv_sales_order);
                // With no chemical sale order number a fixed text is shown; otherwise the prefix
                // text is followed by the number.
                tvX.setText(TextUtils.isEmpty(entity.getChemicalSaleOrderNo()) ?
                    getString(R.string.stock_out_wait_list_fragment_no_chemical_sales_list)
                    : getString(R.string.stock_out_wait_list_fragment_chemical_sales_list) + entity.getChemicalSaleOrderNo()
                );
                TextView tvStartAddress = holder.getView(R.id.tv_start_address);
                tvStartAddress.setText(entity.getShipmentsAddressName());
                ImageView ivDirection = holder.getView(R.id.iv_direction);
                LinearLayout llEnd = holder.getView(R.id.ll_end_address);
                TextView tvEndAddress = holder.getView(R.id.tv_end_address);
                // The arrow and the end-address block are shown or hidden together, depending on
                // whether a receiving address name exists.
                if (!TextUtils.isEmpty(entity.getReceivingAddressName())) {
                    ivDirection.setVisibility(View.VISIBLE);
                    llEnd.setVisibility(View.VISIBLE);
                    tvEndAddress.setText(entity.getReceivingAddressName());
                } else {
                    ivDirection.setVisibility(View.GONE);
                    llEnd.setVisibility(View.GONE);
                }
                tvEndAddress.setText(entity.getReceivingAddressName());
                TextView tvCount = holder.getView(R.id.tv_count);
                tvCount.setText(entity.getOutboundPlanTrayCount());
                TextView tvType = holder.getView(R.id.tv_type);
                tvType.setText(String.format("(%s  %s)", entity.getProductCategoryName(), entity.getProductCategorySecondName()));
                TextView tvOutStockType = holder.getView(R.id.out_stock_type_tv);
                // The selected state marks the type: false for "1", true for any other value.
                if ("1".equals(type)) {//1表示调拨出库
                    tvOutStockType.setText(getString(R.string.stock_out_wait_list_fragment_transfer_out_stock));
                    tvOutStockType.setSelected(false);
                } else {
                    tvOutStockType.setText(getString(R.string.stock_out_wait_list_fragment_sales_outlet));
                    tvOutStockType.setSelected(true);
                }
                TextView tvConfirm = holder.getView(R.id.tv_confirm);
                TextView tvDelete = holder.getView(R.id.tv_delete);
                // Delete is offered only when the order's isDelete value equals "1".
                if ("1".equals(entity.getIsDelete())) {
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.GONE);
                }
                // Clicks are throttled to the first one per second; a new subscription is added to
                // the fragment's disposables each time the row is bound.
                addDisposable(
                    RxView.clicks(tvConfirm)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Unit unit) -> {
                                    ARouterManagerUtils.gotoCMAddOutStockActivity(
                                        false,
                                        entity.getOutboundOrderId()
                                    );
                                }
                        )
                );
                addDisposable(
                    RxView.clicks(tvDelete)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Unit unit) -> {
                                    // The bind-time position goes along to the presenter, but
                                    // deleteWaitStockOutSuccess finds the row by entity, so a
                                    // shifted position does not remove the wrong row.
                                    showDeletePopupWindow(entity.getOutboundOrderId(), entity, position);
                                }
                        )
                );
            }
        };
        rvRoutes.setAdapter(adapter);

    }



    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here if the base class has not set one; onResume has the same
        // guard.
        if (mPresenter == null) {
            mPresenter = new StockOutWaitListPresenter(this);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Uses ll_search, which initView2 assigns, so initView2 must have run before this.
        addDisposable(
            RxView.clicks(ll_search)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                        navigationTo(SearchStockOutWaitActivity.class);
                    }
                )
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter == null) {
            mPresenter = new StockOutWaitListPresenter(this);
        }
        page = 1;
        mPresenter.getStockOutWaitList(page, keyword);
    }

    @Override
    public void refreshUI(int pageNo, PageInfo<StockOutWaitModel> data) {
        // page takes pageNo first, so the append check below sees the new number. Example: pageNo
        // 1 with 10 items clears routes, adds 10 and skips the append; pageNo 3 with 10 items
        // keeps the rows and appends 10; pageNo 2 with an empty list only moves page to 2.
        page = pageNo;
        hasNextPage = data.isHasNextPage();
        // Load-more stays enabled only while the returned data reports another page.
        refreshLayout.setEnableLoadMore(hasNextPage);
        if (pageNo == 1) {//刷新
            routes.clear();
            if (data.getList() != null && data.getList().size() > 0) {
                routes.addAll(data.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Appending checks the field page, which has just taken pageNo.
        if (data.getList() != null && data.getList().size() > 0 && page > 1) {//加载
            routes.addAll(data.getList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty; both refresh listeners already finish their indicators right after issuing the
     * request.
     */
    @Override
    public void dismissSwipeRefresh() {

    }

    public void refreshKeyword(String keyword) {
        this.keyword = keyword;
        // autoRefresh fires the refresh listener, which resets page to 1 and requests with the new
        // keyword; refreshLayout must already be set by initView2.
        refreshLayout.autoRefresh();
    }

    /**
     * The presenter delete runs only from the popup's callback, never straight from the row; the
     * popup is centered on the activity's root view with the background dimmed to half.
     */
    private void showDeletePopupWindow(String entityId, StockOutWaitModel entity, int adapterPosition) {
        ((DeletePopupWindow) DeletePopupWindow.create(
            activity,
            "删除数据",
            "删除数据后，需要重新推送数据才能再次出库，确认删除吗？",
            () -> mPresenter.deleteWaitStockOut(entityId, entity, adapterPosition)
        )
            .setAnchorView(activity.rootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5F)
            .setBackgroundDimEnable(true))
            .apply()
            .showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

}
