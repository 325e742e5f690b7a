/*
 * Lists replenishment requests that are waiting for audit for the id from the launching intent,
 * one page at a time. initData loads page 1, pull-to-refresh reloads page 1, and load-more asks
 * for the page after the last one received. The presenter answers through refreshUI, which
 * replaces the list for page 1 and appends to it for later pages. The field page only changes when
 * refreshUI records the page number it was given.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.adapter.noAuditReplenishmentAdapter;
import com.meltenex.managemodule.contract.NoAuditReplenishmentContract;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;
import com.meltenex.managemodule.presenter.NoAuditReplenishmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核补货列表
 */
public class CheckReplenishActivity extends BaseActivity <NoAuditReplenishmentPresenter>

		implements NoAuditReplenishmentContract.View{
	private static final String TAG = CheckReplenishActivity.class.getCanonicalName();
	private RefreshLayout refreshLayout;
		private RecyclerView rv_list;
		/**
		 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
		 * rather than replaced.
		 */
		private List<NoAuditReplenishmentModel> datas = new ArrayList<>();
		private noAuditReplenishmentAdapter adapter;
		/**
		 * Copied from each response and used only to turn load-more on or off.
		 */
		private boolean hasNextPage;
		private  int  page = 1;
		private  String id_2;

		@Override
	public void configToolbar(CustomToolbar config) {
		config.setTitle(getString(R.string.managemodule_title_check_replenish));
	}

		@Override
		public int getContentView() {
			return R.layout.managemodule_activity_check_replenish;
		}


	@Override
	protected void initData() {
		super.initData();
		id_2=getIntent().getStringExtra("id");
		mPresenter = new NoAuditReplenishmentPresenter(this);
		mPresenter.getWaitAuditReplenishList(page,id_2);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		refreshLayout = findViewById(R.id.srl);
		refreshLayout.setOnRefreshListener(refreshLayout -> {
			page = 1;
			mPresenter.getWaitAuditReplenishList(1,id_2);
			// The spinner stops straight after the request is sent, without waiting for the
			// response.
			refreshLayout.finishRefresh();
		});
		refreshLayout.setOnLoadMoreListener(refreshLayout -> {
			// page is not advanced here, so a failed load repeats the same page number next time.
			mPresenter.getWaitAuditReplenishList(page + 1,id_2);
			refreshLayout.finishLoadMore();
		});

			rv_list = findViewById(R.id.rv_list);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			rv_list.setLayoutManager(layoutManager);
			adapter = new noAuditReplenishmentAdapter(
					mContext,
					R.layout.managemodule_item_check_replenish,
					datas);
			rv_list.setAdapter(adapter);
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
	public void refreshUI(int page, PageInfo<NoAuditReplenishmentModel> data) {
		this.page = page;
		hasNextPage = data.isHasNextPage();
		// Load-more is turned off once the server reports no further page.
		refreshLayout.setEnableLoadMore(hasNextPage);
		// Page 1 clears the old rows even when the new list is empty, so a refresh to nothing
		// leaves an empty list.
		if (page == 1){
			datas.clear();
			if (data.getList()!=null && data.getList().size()>0){
				datas.addAll(data.getList());
			}
			adapter.notifyDataSetChanged();
		}
		if (data.getList()!=null &&!data.getList().isEmpty()){
			//下页
			if (this.page>1){
				datas.addAll(data.getList());
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void dismissSwipeRefresh() {

	}
}
