/*
 * Shows the return-record screen: three summary counts above a paged, swipe-to-refresh list of
 * records, driven by ReturnRecordPresenter. onResume and pull-to-refresh request page 1; load-more
 * asks for the page after the current one. refreshUI takes the page number each reply carries. A
 * page-1 reply resets the counts and the list. A later page is appended and only the new range is
 * announced to ReturnRecordAdapter, which shares the datas list.
 */
package com.meltenex.returnmodule.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.resmodule.widget.SpaceItemDecoration;
import com.meltenex.returnmodule.R;
import com.meltenex.returnmodule.adapter.ReturnRecordAdapter;
import com.meltenex.returnmodule.contract.ReturnRecordContract;
import com.meltenex.returnmodule.model.RecordItemModel;
import com.meltenex.returnmodule.model.RecordModel;
import com.meltenex.returnmodule.presenter.ReturnRecordPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReturnRecordFragment extends BaseFragment<ReturnRecordPresenter> implements ReturnRecordContract.View {

    /**
     * Page of the last reply applied. Load-more asks for this value plus one.
     */
    private int page = 1;
    private boolean hasNextPage;
    private TextView tv_total_no_revert;
    private TextView tv_self_return_total;
    private TextView tv_take_return_total;
    private RecyclerView rvList;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ReturnRecordAdapter adapter;
    /**
     * List shared with the adapter. It is only cleared or added to, so adapter positions follow
     * its indexes.
     */
    private List<RecordItemModel> datas = new ArrayList<>();

    public ReturnRecordFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.returnmodule_fragment_record_list;
    }

    @Override
    protected void initView2(View view) {
        tv_total_no_revert = view.findViewById(R.id.tv_total_no_revert);
        tv_self_return_total = view.findViewById(R.id.tv_self_return_total);
        tv_take_return_total = view.findViewById(R.id.tv_take_return_total);
        rvList = view.findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setHasFixedSize(true);
        rvList.addItemDecoration(new SpaceItemDecoration(0, 8));

        refreshLayout = view.findViewById(R.id.srl);
        // The refresh spinner is closed as soon as the request goes out; dismissSwipeRefresh here
        // is empty.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            page = 1;
            mPresenter.searchDownstreamRecycleRecord(page);
            refreshLayout1.finishRefresh();
        });
        // The next page is requested without moving the counter; refreshUI takes the page that
        // arrives.
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            mPresenter.searchDownstreamRecycleRecord(page + 1);
            refreshLayout12.finishLoadMore();
        });
        adapter = new ReturnRecordAdapter(activity, datas);
        rvList.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created lazily if the base class left it null. It must exist before the
        // request that follows.
        if (mPresenter == null) {
            mPresenter = new ReturnRecordPresenter(this);
        }
        // Every resume starts over at page 1, dropping pages loaded earlier.
        page = 1;
        mPresenter.searchDownstreamRecycleRecord(page);
    }


    @Override
    public void refreshUI(int page, RecordModel model) {
        this.page = page;
        // The model and its record list are read before any null check, so a reply must carry
        // both.
        hasNextPage = model.getRecycleRecordList().isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        if (page == 1) {
            // TextUtils.isEmpty is true for null or "", so a missing count is shown as "0" rather
            // than blank.
            tv_total_no_revert.setText(!TextUtils.isEmpty(model.getTotalReturnCount()) ? model.getTotalReturnCount() : "0");
            tv_self_return_total.setText(!TextUtils.isEmpty(model.getOwnerReturnCount()) ? model.getOwnerReturnCount() : "0");
            tv_take_return_total.setText(!TextUtils.isEmpty(model.getDropReturnCount()) ? model.getDropReturnCount() : "0");
            datas.clear();
            // A page-1 reply with no list still empties the screen: the list is cleared and the
            // adapter fully refreshed.
            if (model.getRecycleRecordList().getList() != null) {
                datas.addAll(model.getRecycleRecordList().getList());
            }
            adapter.notifyDataSetChanged();
        }
        if (model.getRecycleRecordList().getList() != null && model.getRecycleRecordList().getList().size() > 0) {
            // The append branch checks the page that was requested.
            if (page > 1) {
                // new items start right after the current last item
                int startPos = datas.size();
                int size = model.getRecycleRecordList().getList().size();
                datas.addAll(model.getRecycleRecordList().getList());
                // Only the added range is announced. Example: 14 items shown and 10 arrive →
                // insert at position 14, count 10, leaving the first 14 rows bound.
                adapter.notifyItemRangeInserted(startPos, size);
            }
        }
    }


    @Override
    public void dismissSwipeRefresh() {

    }
}
