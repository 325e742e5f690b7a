/*
 * Lists companies with stock usable for an order and highlights the one whose company id matches
 * the currently chosen model; taps are reported through OnSelectListener. The caller supplies the
 * list, the current model and an HTML title. initViews builds a CommonAdapter over that list, and
 * each bound row attaches its own throttled click stream. Tapping a row does not dismiss the
 * popup, so closing is left to the caller or the close icon.
 */
package com.meltenex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderUseStockListPopupWindow2 extends BasePopup<OrderUseStockListPopupWindow2> {
    private OnSelectListener listener;
    private Context mContext;
    private ImageView iv_close;
    private TextView tv_title;
    private RecyclerView rv_list;
    private CommonAdapter<CompanyOrderStockItemResponse> adapter;
    /**
     * Held by reference and handed straight to the adapter.
     */
    private List<CompanyOrderStockItemResponse> datas;
    /**
     * Currently selected entry. Only its company id is read, to choose row backgrounds, so it must
     * be non-null when rows bind.
     */
    private CompanyOrderStockItemResponse curModel;
    private String title;

    protected OrderUseStockListPopupWindow2(Context mContext, List<CompanyOrderStockItemResponse> list,CompanyOrderStockItemResponse model,String title, OnSelectListener listener) {
        this.mContext = mContext;
        this.datas = list;
        this.curModel = model;
        this.listener = listener;
        this.title = title;
        setContext(mContext);
    }

    public static OrderUseStockListPopupWindow2 create(Context mContext,List<CompanyOrderStockItemResponse> list, CompanyOrderStockItemResponse model, String title, OnSelectListener listener) {
        return new OrderUseStockListPopupWindow2(mContext, list, model,title,listener);
    }


    @Override
    protected void configurePopup() {
        setContentView(R.layout.choose_order_use_stock_list_popupwindow);
        //设置宽高

        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        setWidth(1 * metric.widthPixels);
        // Height is 81% of the screen height, truncated: 2340 px gives 1895 px.
        setHeight((int) (0.81 * metric.heightPixels));

        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, OrderUseStockListPopupWindow2 basePopup) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The title is parsed as HTML, so callers may pass markup such as font colour tags; plain
        // text shows as it is.
        tv_title.setText(Html.fromHtml(title));

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> dismiss());

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        adapter = new CommonAdapter<CompanyOrderStockItemResponse>(mContext, R.layout.order_use_stock_item_popuwindow, datas) {
            @SuppressLint("CheckResult")
            @Override
            public void convert(CustomViewHolder holder, CompanyOrderStockItemResponse model, int position) {
                View root = holder.itemView;
                LinearLayout ll_main = (LinearLayout) holder.getView(R.id.ll_main);
                // Ids are compared with equals, so the highlight depends on the value, not object
                // identity; the first drawable marks the current company.
                if (model.getCompanyId().equals(curModel.getCompanyId())) {
                    ll_main.setBackgroundResource(R.drawable.rectangle_475ed914_10dr);
                } else {
                    ll_main.setBackgroundResource(R.drawable.rectangle_fafbfc_10dr);
                }

                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(model.getCompanyName());

                // throttleFirst passes the first tap and drops the others for one second, so a
                // double tap delivers one onConfirm. CheckResult is suppressed because the
                // returned Disposable is not kept.
                RxView.clicks(root)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            listener.onConfirm(model);
                        });

            }
        };
        rv_list.setAdapter(adapter);

    }

    public interface OnSelectListener {
        void onConfirm(CompanyOrderStockItemResponse model);
    }

}
