/*
 * Shows the provinces string array as a list in a RecyclerView, with a SuspensionDecoration on the
 * list and an IndexBar with a hint text view beside it. initView builds the adapter and decoration
 * before mDatas exists, finds the index bar and hint view, and then initDatas builds the list and
 * hands the same list to the adapter, the index bar and the decoration before notifying the
 * adapter. getmDatas builds a fixed sample list and passes it along the same way.
 */
package com.meltenex.setting.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.widget.group.IndexBar.widget.IndexBar;
import com.meltenex.basemodule.widget.group.suspension.SuspensionDecoration;
import com.meltenex.setting.R;
import com.meltenex.setting.model.CityBean;

import java.util.ArrayList;
import java.util.List;

public class TestGroupActivity extends BaseActivity {



    private RecyclerView rvList;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;

    /**
     * Null until initDatas or getmDatas fills it; the adapter and the decoration are created with
     * this null value and only get the list later through setData and setmDatas.
     */
    private List<CityBean> mDatas;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;

    /**
     * Builds 11 entries for i from 0 to 10: even i gets the first prefix plus i and odd i the
     * second, so i = 4 ends in "4" after the even prefix. It uses adapter, mIndexBar and
     * mDecoration, so it can only run after initView.
     */
    private List<CityBean> getmDatas() {
        mDatas = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            CityBean cityBean = new CityBean();
            if (i % 2 == 0) {
                cityBean.setCity("AI发货仓库" + i);//设置城市名称
            } else {
                cityBean.setCity("BI发货仓库" + i);
            }
            // Entry 5 is overwritten to start with a dot, giving one name whose first character is
            // not a letter.
            if (i == 5) {
                cityBean.setCity(".BI发货仓库" + i);
            }
            mDatas.add(cityBean);
        }
        adapter.setData(mDatas);
        mIndexBar.setmSourceDatas(mDatas)
            .invalidate();
        mDecoration.setmDatas(mDatas);
        return mDatas;
    }


    private void initDatas(final String[] data) {
        mDatas = new ArrayList<>();
        // Each array string becomes one entry, all with the same company text.
        for (int i = 0; i < data.length; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setCity(data[i]);//设置城市名称
            cityBean.setCompany("上海发展科技公司");
            mDatas.add(cityBean);
        }

        adapter.setData(mDatas);

        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//不使用真实的索引
            .setmLayoutManager(linearLayoutManager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(mDatas)//设置数据
            .invalidate();

        mDecoration.setColorTitleBg(Color.parseColor("#F9F9F9"));
        mDecoration.setColorTitleFont(Color.parseColor("#FFBB90"));
        mDecoration.setmDatas(mDatas);
        // Notified only after the adapter, index bar and decoration all hold the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_test_group;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(mContext);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new CommonAdapter<CityBean>(mContext, R.layout.item_city, mDatas) {
            @Override
            public void convert(CustomViewHolder holder, CityBean entity, int position) {
                ((TextView) holder.getView(R.id.tvCity)).setText(entity.getCity());
                ((TextView) holder.getView(R.id.tvCompany)).setText(entity.getCompany());
            }
        };
        rvList.setAdapter(adapter);
        mDecoration = new SuspensionDecoration(this, mDatas);
        mDecoration.setColorTitleBg(Color.parseColor("#F9F9F9"));
        rvList.addItemDecoration(mDecoration);

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        // The adapter, decoration, index bar and hint view must all exist before this call, since
        // initDatas uses each of them.
        initDatas(getResources().getStringArray(R.array.provinces));
    }
}
