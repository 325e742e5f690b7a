/*
 * Shows allocation records as a paged list. onResume and pull-to-refresh request page 1, and
 * load-more requests the page after the one last applied. refreshUI gets each result with its page
 * number, replacing the list for page 1 and appending for later pages. The listeners and refreshUI
 * share page and recordModels. Each row shows a status, masked or full addresses and a count, and
 * opens the record's detail screen when tapped.
 */
package com.meltenex.stockmodule.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.resmodule.widget.SpaceItemDecoration;
import com.meltenex.stockmodule.R;
import com.meltenex.stockmodule.contract.AllocateRecordContract;
import com.meltenex.stockmodule.model.AllocateRecordModel;
import com.meltenex.stockmodule.presenter.AllocateRecordPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllocateRecordFragment extends BaseFragment<AllocateRecordPresenter> implements AllocateRecordContract.View {

    private RecyclerView rv_list;
    private CommonAdapter<AllocateRecordModel> adapter;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page last applied by refreshUI, also reset to 1 by refresh and resume; load-more asks for
     * page + 1.
     */
    private int page = 1;
    /**
     * Copy of the server's next-page flag; it decides whether load-more is enabled.
     */
    private boolean hasNextPage;

    /**
     * The adapter binds this same list, so refreshUI edits it in place and then notifies the
     * adapter.
     */
    private List<AllocateRecordModel> recordModels = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.stockmodule_fragment_record;
    }

    @Override
    protected void initView2(View mAllView) {
        rv_list = mAllView.findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setHasFixedSize(true);
        rv_list.addItemDecoration(new SpaceItemDecoration(12, 0));

        refreshLayout = mAllView.findViewById(R.id.srl);
        // finishRefresh is called right after the request is sent, so the spinner stops before the
        // data arrives.
        refreshLayout.setOnRefreshListener(prl -> {
            page = 1;
            mPresenter.getAllocateRecordList(page);
            prl.finishRefresh();
        });

        refreshLayout.setOnLoadMoreListener(prl -> {
            // The next page is requested without moving page; refreshUI sets it to the page that
            // arrives, so appended results see page > 1.
            mPresenter.getAllocateRecordList(page + 1);
            prl.finishLoadMore();
        });

        // Binds one record per row. The status text and colour depend on state, and each address
        // is masked when its visibility flag is "2".
        adapter = new CommonAdapter<AllocateRecordModel>(activity, R.layout.stockmodule_item_record, recordModels) {
            @Override
            public void convert(CustomViewHolder holder, AllocateRecordModel model, int position) {
                View itemView = holder.itemView;

                TextView tv_code = (TextView) holder.getView(R.id.tv_code);
                tv_code.setText(model.getCustomerOrderCode());
                TextView tv_status = itemView.findViewById(R.id.tv_status);
                // Only states "0" and "1" set a status text and colour.
                switch (model.getState()) {
                    //0 已取消 1 有效
                    case "0":
                        tv_status.setText("已取消");
                        tv_status.setTextColor(Color.parseColor("#788299"));

                        break;
                    case "1":
                        tv_status.setText("有效");
                        tv_status.setTextColor(Color.parseColor("#FFFF7721"));
                        break;
                }
                TextView tv_start_address = itemView.findViewById(R.id.tv_start_address);
                TextView tv_end_address = itemView.findViewById(R.id.tv_end_address);
                TextView tv_count = itemView.findViewById(R.id.tv_count);
                TextView tv_type = itemView.findViewById(R.id.tv_type);

                tv_count.setText(model.getCount());
                tv_type.setText(String.format("(%s)", model.getProductCategoryName()));

                // Same masking rule as the detail screen: getHideName(…, 1, 1) when the flag is
                // "2", otherwise the full address.
                if ("2".equals(model.getDeliveryVisible())) {
                    tv_start_address.setText(StringUtils.getHideName(model.getDeliveryAddress(), 1, 1));
                } else {
                    tv_start_address.setText(model.getDeliveryAddress());
                }
                if ("2".equals(model.getReceivingVisible())) {
                    tv_end_address.setText(StringUtils.getHideName(model.getReceivingAddress(), 1, 1));
                } else {
                    tv_end_address.setText(model.getReceivingAddress());
                }

                // Tapping a row routes to the detail screen with the record's outbound order id,
                // throttled to one tap per second.
                addDisposable(RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    //进入详情
                    ARouterManagerUtils.gotoAllocateRecordDetailActivity(model.getCustomerOutboundOrderId());

                }));

            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created on the first resume only; the refresh and load-more listeners
        // reach it through mPresenter.
        if (mPresenter == null) {
            mPresenter = new AllocateRecordPresenter(this);
        }
        // Every resume reloads from page 1, so coming back from the detail screen shows current
        // states.
        page = 1;
        mPresenter.getAllocateRecordList(page);
    }


    @Override
    public void refreshUI(int type, PageInfo<AllocateRecordModel> allocateRecordPageInfo) {
        // type is the page number of the arriving result, so page follows whatever was actually
        // loaded.
        page = type;
        hasNextPage = allocateRecordPageInfo.isHasNextPage();
        // Load-more stays enabled only while the server reports further pages.
        refreshLayout.setEnableLoadMore(hasNextPage);

        // Page 1 replaces the whole list; a null list still clears it, leaving it empty.
        if (type == 1) {
            recordModels.clear();
            if (allocateRecordPageInfo.getList() != null) {
                recordModels.addAll(allocateRecordPageInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Later pages are appended only when non-empty. For example, with 10 rows on page 1,
        // load-more asks for 2, and a result with type 2 sets page to 2 and brings the list to 20
        // rows. This branch and the page-1 branch never both run, because page equals type here.
        if (allocateRecordPageInfo.getList() != null && !allocateRecordPageInfo.getList().isEmpty() && page > 1) {
            recordModels.addAll(allocateRecordPageInfo.getList());
            adapter.notifyDataSetChanged();
        }

    }


}
