/*
 * Shows a list of stock items in a popup and lets the user pick one, then hands the pick to a
 * listener on confirm. curModel is the shared selection: it starts as the value passed in, a row
 * click replaces it and refreshes the list so the highlight moves, and the confirm button passes
 * it to OnSelectListener once it has a non-empty id. Each row's label joins the order code with
 * the chemical and delivery codes when they are present.
 */
package com.meltenex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SourceOrderCodePopupWindow extends BasePopup<SourceOrderCodePopupWindow> {
    private LinearLayout ll_close;
    private TextView tv_title, tv_confirm;
    private Context mContext;
    private RecyclerView rv_list;
    private CommonAdapter<GetOrderUseStockItemResponseDto> adapter;
    private List<GetOrderUseStockItemResponseDto> datas;
    private String title;
    private OnSelectListener listener;
    private GetOrderUseStockItemResponseDto curModel;

    protected SourceOrderCodePopupWindow(Context context, List<GetOrderUseStockItemResponseDto> datas, GetOrderUseStockItemResponseDto curModel, String title, OnSelectListener listener) {
        this.mContext = context;
        this.datas = datas;
        this.curModel = curModel;
        this.listener = listener;
        this.title = title;
        setContext(context);
    }

    public static SourceOrderCodePopupWindow create(Context context, List<GetOrderUseStockItemResponseDto> datas, GetOrderUseStockItemResponseDto curModel, String title, OnSelectListener listener) {
        return new SourceOrderCodePopupWindow(context, datas, curModel, title, listener);
    }

    @Override
    protected void setupPopupWindow() {
        setContentView(R.layout.choose_source_order_code_popupwindow);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        setWidth(dm.widthPixels);
        // Full screen width and 81% of the screen height, truncated to an int, e.g. 1895 px on a
        // 2340 px tall screen.
        setHeight((int) (0.81 * dm.heightPixels));
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, SourceOrderCodePopupWindow basePopup) {
        tv_title = view.findViewById(R.id.tv_title);
        // The title is rendered as HTML in the header, while the empty-selection toast below
        // inserts the raw title string.
        tv_title.setText(Html.fromHtml(title));
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> {
            // Confirm passes the selection only when one exists with a non-empty id; the popup is
            // not dismissed here, so closing after a pick is left to the listener.
            if (null == curModel || TextUtils.isEmpty(curModel.getId())) {
                ToastUtils.showToast("请选择" + title + "!");
                return;
            }
            listener.onConfirm(curModel);
        });
        ll_close = view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(v -> {
            dismiss();
        });
        rv_list = findViewById(R.id.rv_list);
        adapter = new CommonAdapter<GetOrderUseStockItemResponseDto>(mContext, R.layout.common_option_item_popuwindow, datas) {
            @SuppressLint("CheckResult")
            @Override
            public void convert(CustomViewHolder holder, GetOrderUseStockItemResponseDto model, int position) {
                View view = holder.itemView;
                LinearLayout ll_main = holder.getView(R.id.ll_main);
                // Rows are matched to the selection by clientOutItemId through Objects.equals, so
                // two null ids also count as a match.
                boolean selected = curModel != null && Objects.equals(model.getClientOutItemId(), curModel.getClientOutItemId());
                ll_main.setSelected(selected);
                ImageView iv_checked = holder.getView(R.id.iv_checked);
                iv_checked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                TextView tv_name = holder.getView(R.id.tv_name);
                String orderCode = model.getOrderCode();
                String chemicalCode = model.getChemicalCode();
                String deliveryCode = model.getDeliveryCode();
                // The label is the order code followed by each non-empty extra code after a dash:
                // "A1", "C2", "D3" gives "A1-C2-D3", and an empty chemical code gives "A1-D3".
                StringBuilder sb = new StringBuilder();
                sb.append(orderCode);
                if (!TextUtils.isEmpty(chemicalCode)) {
                    sb.append("-");
                    sb.append(chemicalCode);
                }
                if (!TextUtils.isEmpty(deliveryCode)) {
                    sb.append("-");

                    sb.append(deliveryCode);
                }
                tv_name.setText(sb.toString());
                // throttleFirst drops further clicks on the row within one second; a click makes
                // this row's item the selection and rebinds all rows so the check mark and
                // highlight move to it.
                RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        curModel = model;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
    }

    /**
     * Receives the selected item when confirm is tapped with a valid selection.
     */
    public interface OnSelectListener {
        void onConfirm(GetOrderUseStockItemResponseDto model);
    }
}
