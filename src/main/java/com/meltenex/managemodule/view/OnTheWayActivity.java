/*
 * Lists route entries for one id taken from the launching intent, with swipe-to-refresh and a
 * load-more footer. The adapter is wrapped in LoadMoreWrapper, whose footer callback asks the
 * presenter for the next page while the last response reported one, and otherwise shows an
 * end-of-list row when there is data. Responses come back through refreshUI, which records the
 * page that arrived and the next-page flag, then replaces datas on page 1 or appends on later
 * pages. The swipe spinner starts on and is turned off by dismissSwipeRefresh.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.adapter.onTheWayAdapter;
import com.meltenex.managemodule.contract.OnTheWayContract;
import com.meltenex.managemodule.model.RouteModel;
import com.meltenex.managemodule.presenter.OnTheWayPresenter;

import java.util.ArrayList;
import java.util.List;

public class OnTheWayActivity extends BaseActivity<OnTheWayPresenter> implements OnTheWayContract.View {
    private static final String TAG = OnTheWayActivity.class.getName();
    private SwipeRefreshLayout srl;
    private RecyclerView rv_list;
    private LinearLayout ll_loaded;
    private ProgressBar pb_loading;
    /**
     * Shared with the adapter, so refreshUI changes it in place and then notifies.
     */
    private List<RouteModel> datas = new ArrayList<>();
    /**
     * Id read from the intent extra "id" and sent with every list request.
     */
    private String id_2;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Page that last arrived in refreshUI; load-more asks for one past it.
     */
    private int page = 1;
    private boolean hasNextPage;//有无下一页
    private onTheWayAdapter adapter;  //适配器

    @Override
    public void configToolbar(CustomToolbar toolbar) {

        toolbar.setTitle(getString(R.string.managemodule_title_on_the_way));
    }

    @Override
    public void dismissSwipeRefresh() {
        // Checked so a call while idle leaves the layout as it is.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.managemodule_activity_on_the_way;
    }

    @Override
    protected void initData() {
        super.initData();
        id_2 = getIntent().getStringExtra("id");

        mPresenter = new OnTheWayPresenter(this);
        // The first request uses the initial page value of 1.
        mPresenter.getRouteList(page, id_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.colorPrimary, R.color.text_red, R.color.text_yellow);
        // The spinner is shown for the initial request and stays on until dismissSwipeRefresh
        // clears it.
        srl.setRefreshing(true);
        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mPresenter.getRouteList(page, id_2);
            }
        });

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_list.setLayoutManager(manager);
        adapter = new onTheWayAdapter(mContext, R.layout.managemodule_item_on_the_way, datas);

        mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
        //加载更多的footer
        mLoadMoreWrapper.setLoadMoreView(R.layout.default_loading);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested(CustomViewHolder holder) {
                // The footer views are looked up on the holder passed to this call, so they belong
                // to the footer currently bound.
                ll_loaded = (LinearLayout) holder.getView(R.id.ll_loaded);
                pb_loading = (ProgressBar) holder.getView(R.id.pb_loading);
                pb_loading.setVisibility(View.VISIBLE);
                ll_loaded.setVisibility(View.GONE);
                if (hasNextPage) {
                    // The next page is requested without moving page; page takes the page that
                    // arrives, so refreshUI then appends because page > 1.
                    mPresenter.getRouteList(page + 1, id_2);
                } else {
                    // With no next page, an empty list hides the whole footer content, while a
                    // non-empty list swaps the progress bar for the loaded row.
                    if (datas.size() <= 0) {
                        ll_loaded.setVisibility(View.GONE);
                        pb_loading.setVisibility(View.GONE);
                    } else {
                        ll_loaded.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                    }
                }
            }
        });
        rv_list.setAdapter(mLoadMoreWrapper);
        // Item clicks do nothing and long clicks are not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void refreshUI(int pageNo, PageInfo<RouteModel> data) {
        page = pageNo;
        hasNextPage = data.isHasNextPage();
        // Page 1 replaces the list, and the wrapper is notified so its footer is rebound along
        // with the items.
        if (pageNo == 1) {
            datas.clear();
            if (data.getList() != null && data.getList().size() > 0) {
                datas.addAll(data.getList());
            }
            mLoadMoreWrapper.notifyDataSetChanged();

        }
        if (data.getList() != null && !data.getList().isEmpty()) {
            // Only later pages append here, so page 1 data is not added twice; for example, page 3
            // arriving with 10 items grows datas by 10.
            if (page > 1) {
                datas.addAll(data.getList());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
