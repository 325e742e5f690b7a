/*
 * Shows a paged list of inventory rows, one per receive address and product category, with a
 * summary header above it. Data is requested through InventoryPresenter and shown through the
 * contract callbacks refreshItem and refreshUI. Full reloads come from pull to refresh, onResume,
 * the duration refresh result and a new keyword; each resets page to 1 and asks for page 1.
 * Load-more asks for page + 1, and refreshItem adopts the page number that comes back, replacing
 * the list for page 1 and appending otherwise. Row buttons lead to the detail, return-recovery and
 * transfer-out screens; transfer-out goes first through the protocol status check in
 * mandatoryProtocolQuerySuccess.
 */
package com.meltenex.inventorymodule.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvotra.android.AppInsight;
import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.dialog.CommonTipsPopupWindow;
import com.meltenex.basemodule.dialog.DFTopTextCentreEnsureBottomClose;
import com.meltenex.basemodule.dialog.TipsPopupWindow;
import com.meltenex.basemodule.event.CustomBooleanMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.contract.InventoryContract;
import com.meltenex.inventorymodule.model.InventorySearchDownStreamCustomerStockSumCountModel;
import com.meltenex.inventorymodule.presenter.InventoryPresenter;
import com.meltenex.resmodule.widget.SpaceItemDecorationPlus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class InventoryFragment extends BaseFragment<InventoryPresenter> implements InventoryContract.View {
    /**
     * Search keyword sent with every list request. When it is null or empty, the unfiltered list
     * is shown and the search entry is visible. refreshKeyword replaces it.
     */
    private String keyword;
    private RecyclerView rv_list;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with the adapter. refreshItem changes it in place and then notifies the
     * adapter, so the reference must stay the same.
     */
    private final List<InventoryModel> datas = new ArrayList<>();
    private CommonAdapter<InventoryModel> adapter;
    private LinearLayout ll_search;
    /**
     * One-based index of the last page shown; every full reload resets it to 1 before
     * requesting.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private TextView tv_ableReturnCount_total;
    private TextView tv_totalRemainDays;
    private TextView tv_avgRest;
    private TextView tv_avgOverDue;
    private LinearLayout ll_totalOverdueDays;
    private TextView tv_totalOverdueDays;
    private ImageView iv_next_detail;
    private View refreshLL;
    private CommonTipsPopupWindow commonTipsPopupWindow;
    /**
     * Latest summary passed to refreshUI. It starts as an empty model so that the overdue-days
     * click handler has an object to check before the first summary arrives.
     */
    private InventorySearchDownStreamCustomerStockSumCountModel inventorySearchDownStreamCustomerStockSumCountModel = new InventorySearchDownStreamCustomerStockSumCountModel();
    /**
     * Copied from each page result. It decides whether load-more is enabled and is broadcast on
     * RxBus as HAS_NEXT.
     */
    private boolean hasNextPage;

    /**
     * The keyword travels in the arguments bundle so it survives fragment recreation. initView2
     * reads it back with an empty-string default.
     */
    public static InventoryFragment newInstance(String keyword) {
        InventoryFragment fragment = new InventoryFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirm opens member certification and then dismisses; cancel only dismisses. The listener
     * reads the commonTipsPopupWindow field, which is assigned by the time either button can be
     * pressed.
     */
    private void showCommonTipsPopupWindow(int type, String title, String desc, String leftButtonText, String rightButtonText) {
        commonTipsPopupWindow = CommonTipsPopupWindow.create(activity, type, title, desc, leftButtonText, rightButtonText, new CommonTipsPopupWindow.OnSelectListener() {
            @Override
            public void onCancel() {
                commonTipsPopupWindow.dismiss();
            }

            @Override
            public void onConfirm() {
                ARouterManagerUtils.gotoMemberCertificationActivity(activity);
                commonTipsPopupWindow.dismiss();
            }
        }).setAnchorView(activity.rootView).apply();
        commonTipsPopupWindow.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 弹窗
     */
    private void showTipsPopupWindow(String title, String desc) {
        // The empty callback means closing the tip does nothing further.
        TipsPopupWindow tipsPopupWindow = TipsPopupWindow.create(activity, title, desc, () -> {
        }).setAnchorView(activity.rootView).apply();
        tipsPopupWindow.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inventorymodule_fragment_stock;
    }

    @Override
    protected void initView2(View view) {
        Bundle bundle = getArguments();
        // Without arguments, keyword stays null, which TextUtils.isEmpty treats the same as an
        // empty keyword.
        if (bundle != null) {
            keyword = bundle.getString("keyword", "");
        }
        ll_search = view.findViewById(R.id.ll_search);
        // The search entry is shown only on the unfiltered list. It is hidden when the fragment
        // was created with a keyword, as the search screen does.
        if (TextUtils.isEmpty(keyword)) {
            ll_search.setVisibility(View.VISIBLE);
        } else {
            ll_search.setVisibility(View.GONE);
        }
        rv_list = view.findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setHasFixedSize(true);
        rv_list.addItemDecoration(new SpaceItemDecorationPlus(8, 8));
        refreshLayout = view.findViewById(R.id.srl);
        // Restarts from page 1. finishRefresh is called right after the request is issued, not
        // when its result arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getInventoryList(page, keyword);
            refreshLayout.finishRefresh();
        });
        // The next page is requested without moving the counter; refreshItem takes the page that
        // arrives and appends only results for a page above 1.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPresenter.getInventoryList(page + 1, keyword);
            refreshLayout.finishLoadMore();
        });
        tv_ableReturnCount_total = view.findViewById(R.id.tv_ableReturnCount_total);
        tv_totalRemainDays = view.findViewById(R.id.tv_totalRemainDays);
        tv_avgRest = view.findViewById(R.id.tv_avgRest);
        tv_avgOverDue = view.findViewById(R.id.tv_avgOverDue);
        ll_totalOverdueDays = view.findViewById(R.id.ll_totalOverdueDays);
        tv_totalOverdueDays = view.findViewById(R.id.tv_totalOverdueDays);
        iv_next_detail = view.findViewById(R.id.iv_next_detail);
        refreshLL = view.findViewById(R.id.refreshLL);

        // throttleFirst drops further taps within one second of the first tap.
        addDisposable(RxView.clicks(refreshLL).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            mPresenter.refreshDuration();
        }));


        adapter = new CommonAdapter<InventoryModel>(activity, R.layout.inventorymodule_item_stock, datas) {
            // Fills one row. When visible is "2", the receive address name is masked by
            // StringUtils.getHideName with arguments 1 and 1. Empty remaining days and overdue
            // counts show "--".
            @Override
            public void convert(CustomViewHolder holder, final InventoryModel inventoryModel, int position) {
                View itemView = holder.itemView;
                String visible = inventoryModel.getVisible();
                TextView receiveAddressNameTv = holder.getView(R.id.tv_receiveAddressName);
                if ("2".equals(visible)) {
                    receiveAddressNameTv.setText(StringUtils.getHideName(inventoryModel.getReceiveAddressName(), 1, 1));
                } else {
                    receiveAddressNameTv.setText(inventoryModel.getReceiveAddressName());
                }
                ((TextView) holder.getView(R.id.tv_ableReturnCount)).setText(inventoryModel.getAbleReturnCount());
                ((TextView) holder.getView(R.id.tv_remainDays)).setText(TextUtils.isEmpty(inventoryModel.getRemainDays()) ? "--" : inventoryModel.getRemainDays());
                ((TextView) holder.getView(R.id.tv_overdueCnt)).setText(TextUtils.isEmpty(inventoryModel.getOverdueCnt()) ? "--" : inventoryModel.getOverdueCnt());
                LinearLayout ll_stockCount = holder.getView(R.id.ll_stockCount);
                ((TextView) holder.getView(R.id.tv_stockBeforeCount)).setText(inventoryModel.getStockBeforeCount());
                ((TextView) holder.getView(R.id.tv_stockAfterCount)).setText(inventoryModel.getStockAfterCount());
                ((TextView) holder.getView(R.id.tv_productCategoryName)).setText(inventoryModel.getProductCategoryName());
                // Runs on every bind, so the new click subscriptions capture this row's current
                // model. They are added to the fragment's disposables.
                initEvent(holder, inventoryModel, itemView);
            }

            private void initView(CustomViewHolder holder, InventoryModel inventoryModel) {
                TextView tv_receiveAddressName = (TextView) holder.getView(R.id.tv_receiveAddressName);
                TextView tv_ableReturnCount = (TextView) holder.getView(R.id.tv_ableReturnCount);
                TextView type_tv = (TextView) holder.getView(R.id.type_tv);
                TextView tvUseTimeValueView = holder.getView(R.id.tvUseTimeValue);

                setNumberTv(tv_ableReturnCount, inventoryModel);

                type_tv.setText(String.format("%s", inventoryModel.getProductCategoryName()));
                String averageUserDuration = StringEKt.formatNumber(inventoryModel.getAverageUserDuration(), 1, true);
                StringBuilder userTimeValueBuilder = new StringBuilder();
                if ("".equals(inventoryModel.getAverageUserDuration())) {
                    userTimeValueBuilder.append("--");
                } else {
                    userTimeValueBuilder.append(averageUserDuration);
                }
                userTimeValueBuilder.append("天");
                tvUseTimeValueView.setText(userTimeValueBuilder);
            }

            private void setNumberTv(TextView textView, InventoryModel model) {
                int secondsColor = Color.parseColor("#ff44557d");
                int colorHasOneValue = Color.parseColor("#ff142048");

                SpannableStringBuilder scoreTv = new SpannableStringBuilder();
                scoreTv.append(getString(R.string.inventory_fragment_restitution_number)).append(" ");
                scoreTv.setSpan(new ForegroundColorSpan(secondsColor), 0, scoreTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String number = model.getAbleReturnCount();
                scoreTv.append(number);
                scoreTv.setSpan(new ForegroundColorSpan(colorHasOneValue), scoreTv.length() - number.length(), scoreTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(scoreTv);
            }

            // Wires three throttled clicks per row. The row itself opens InventoryDetailActivity
            // with the address, category and spec ids. The return button shows a confirmation
            // dialog, and the transfer button asks the presenter for the protocol status.
            private void initEvent(CustomViewHolder holder, final InventoryModel inventoryModel, View itemView) {
                addDisposable(RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    navigationTo(new Intent(context, InventoryDetailActivity.class)
                            .putExtra("customerReceiveAddressId", inventoryModel.getReceiveAddressId())
                            .putExtra("productCategoryId", inventoryModel.getProductCategoryId())
                            .putExtra("productSpecId", inventoryModel.getProductSpecId()));
                }));
                TextView counterOrderTransOutTv = holder.getView(R.id.counter_order_trans_out);
                TextView counterOrderTv = holder.getView(R.id.counter_order_tv);
                int ableReturnCount = StringEKt.parseInt(inventoryModel.getAbleReturnCount());
                addDisposable(RxView.clicks(counterOrderTv).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    // The analytics event is recorded on the tap, before the user confirms
                    // anything in the dialog.
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", "去归还-按钮点击");
                    AppInsight.addEvent("giveBackBtn", map);
                    DFTopTextCentreEnsureBottomClose dialog = DFTopTextCentreEnsureBottomClose.newInstance("我们将在7~15天内到仓库回收，请确保当时可提足包装物", "继续提交");
                    dialog.show(getChildFragmentManager(), "DFTopTextCentreEnsureBottomClose");
                    // Closing the dialog does nothing. Only the ensure button records
                    // giveBackContinueBtn and starts return recovery for a result, passing the
                    // whole row model.
                    dialog.setCallback(new DFTopTextCentreEnsureBottomClose.Callback() {
                        @Override
                        public void clickClose() {

                        }

                        @Override
                        public void clickEnsure() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("name", "去归还-继续提交");
                            AppInsight.addEvent("giveBackContinueBtn", map);
                            String shipmentsCompanyId = inventoryModel.getShipmentsCompanyId();
                            String shipmentsAddressId = inventoryModel.getShipmentsAddressId();
                            String productCategoryId = inventoryModel.getProductCategoryId();
                            String customerStockId = inventoryModel.getCustomerStockId();
                            String ableReturnCount = inventoryModel.getAbleReturnCount();

                            String receiveAddressName = inventoryModel.getReceiveAddressName();
                            ARouterManagerUtils.gotoRRMReturnRecoveryActivityForResult(activity, inventoryModel);
                        }
                    });
                }));
                addDisposable(RxView.clicks(counterOrderTransOutTv).throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit o) throws Exception {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", "流转-按钮点击");
                                AppInsight.addEvent("transferOut_transferBtn", map);
                                // The row's model goes to the presenter, so
                                // mandatoryProtocolQuerySuccess, which receives a model alongside
                                // the response, can continue with this row.
                                mPresenter.mandatoryProtocolQuery(inventoryModel);
                            }
                        }));
            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(ll_search).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // 发起查询页面
            navigationTo(SearchInventoryActivity.class);
        }));
        // Overdue detail opens only when the last summary's ShiHuaFlag is "1", the same case in
        // which refreshUI shows the detail arrow. It passes the current user's customer company
        // id.
        addDisposable(RxView.clicks(ll_totalOverdueDays).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (inventorySearchDownStreamCustomerStockSumCountModel != null && "1".equals(inventorySearchDownStreamCustomerStockSumCountModel.getShiHuaFlag())) {
                OverduePalletDetailActivity.startActivity(activity, BaseApplication.getInstance().getUserManager().getUser().getCustomerCompanyId());
            }
        }));
    }

    @Override
    public void mandatoryProtocolQuerySuccess(MandatoryProtocolQueryResponse response, InventoryModel inventoryModel) {
        // Status "2" offers the signing flow, and "3" only tells the user to ask an administrator.
        // Any other value, null included, goes on to the transfer-out screen.
        String status = response.getStatus();
        if ("2".equals(status)) {
            showCommonTipsPopupWindow(0, "提示", "会员协议已失效，是否确定现在就去签约？", "确定", "取消");
        } else if ("3".equals(status)) {
            showTipsPopupWindow("提示", "请贵司管理员签约！");
        } else {
            String shipmentsCompanyId = inventoryModel.getShipmentsCompanyId();
            String shipmentsAddressId = inventoryModel.getShipmentsAddressId();
            String productCategoryId = inventoryModel.getProductCategoryId();
            String ableReturnCount = inventoryModel.getAbleReturnCount();
            // Null ids and counts are replaced with empty strings before being passed on.
            CirculationOutLibraryActivity.startActivity(activity, shipmentsCompanyId == null ? "" : shipmentsCompanyId, shipmentsAddressId == null ? "" : shipmentsAddressId, productCategoryId == null ? "" : productCategoryId, ableReturnCount == null ? "" : ableReturnCount);
        }
    }

    @Override
    public void onRefreshDurationResult(Boolean isSuccess) {
        // Reloads page 1 whatever isSuccess says, so even a failed duration refresh updates the
        // list.
        page = 1;
        mPresenter.getInventoryList(page, keyword);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created here if missing, so the reload below has one to call. The list
        // is reloaded from page 1 on every resume, including when returning from the detail,
        // return or transfer screens.
        if (mPresenter == null) {
            mPresenter = new InventoryPresenter(this);
        }
        page = 1;
        mPresenter.getInventoryList(page, keyword);
    }

    @Override
    public void refreshItem(int page, PageInfo<InventoryModel> resultList) {
        // Taking the page from the response means load-more advances only when a reply arrives.
        // Example: page is 2 and load-more asks for 3; the reply for page 3 appends its rows and
        // sets page to 3. A reply for page 1 replaces the whole list.
        this.page = page;
        hasNextPage = resultList.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        RxBus.getInstanceBus().post(new CustomBooleanMsg("HAS_NEXT", hasNextPage));
        // Page 1 always clears the old rows, even when its list is null or empty, so an empty
        // search shows an empty list.
        if (page == 1) {
            datas.clear();
            if (resultList.getList() != null) {
                datas.addAll(resultList.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Pages above 1 append only non-empty lists. An empty later page still sets page but adds
        // no rows.
        if (resultList.getList() != null && !resultList.getList().isEmpty()) {
            if (page > 1) {
                datas.addAll(resultList.getList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by the search screen for later searches. autoRefresh triggers the refresh listener
     * above, which reloads page 1 with the new keyword, so refreshLayout must already be set up by
     * initView2.
     */
    public void refreshKeyword(String keyword) {
        this.keyword = keyword;
        refreshLayout.autoRefresh();
    }

    @Override
    public void refreshUI(InventorySearchDownStreamCustomerStockSumCountModel inventorySearchDownStreamCustomerStockSumCountModel) {
        // Keeps the summary for the overdue click handler. Each figure uses the pattern #,##0.##,
        // which in DecimalFormat terms groups thousands and keeps at most two decimals; for
        // example, 12345.678 would read 12,345.68.
        this.inventorySearchDownStreamCustomerStockSumCountModel = inventorySearchDownStreamCustomerStockSumCountModel;
        tv_ableReturnCount_total.setText(StringEKt.formatNumber(inventorySearchDownStreamCustomerStockSumCountModel.getAbleReturnSumCount(), "#,##0.##"));
        tv_totalRemainDays.setText(StringEKt.formatNumber(inventorySearchDownStreamCustomerStockSumCountModel.getTotalRemainDays(), "#,##0.##"));
        tv_totalOverdueDays.setText(StringEKt.formatNumber(inventorySearchDownStreamCustomerStockSumCountModel.getTotalOverdueCnt(), "#,##0.##"));
        tv_avgRest.setText(String.format("平均剩余%s天/片", StringEKt.formatNumber(inventorySearchDownStreamCustomerStockSumCountModel.getAvgRest(), "#,##0.##")));
        tv_avgOverDue.setText(String.format("平均超期%s天/片", StringEKt.formatNumber(inventorySearchDownStreamCustomerStockSumCountModel.getAvgOverDue(), "#,##0.##")));
        // The detail arrow appears only for ShiHuaFlag "1", matching the condition under which
        // tapping ll_totalOverdueDays opens the overdue detail.
        if (inventorySearchDownStreamCustomerStockSumCountModel != null && "1".equals(inventorySearchDownStreamCustomerStockSumCountModel.getShiHuaFlag())) {
            iv_next_detail.setVisibility(View.VISIBLE);
        } else {
            iv_next_detail.setVisibility(View.GONE);
        }
    }
}
