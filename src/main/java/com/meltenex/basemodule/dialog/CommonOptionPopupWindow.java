/*
 * Single-choice list popup: it shows an HTML title and a RecyclerView of options, then confirms
 * the chosen option to a listener. curModel holds the current choice. It starts from the caller's
 * value and is replaced when a row is tapped. Each tap also rewrites the select flag of every item
 * in datas and refreshes the adapter, so the rows redraw their checked state. Confirm needs a
 * chosen option with a non-empty id. Close dismisses, and outside touches are disabled here.
 */
package com.meltenex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.model.CommonOptionModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonOptionPopupWindow extends BasePopup<CommonOptionPopupWindow> {

    private Context mContext;

    private TextView tv_title;

    private TextView tv_confirm;
    private LinearLayout ll_close;

    private RecyclerView rv_list;
    private CommonAdapter<CommonOptionModel> adapter;
    private List<CommonOptionModel> datas;
    private CommonOptionModel curModel;
    private OnSelectListener listener;
    private String title;

    /**
     * The adapter uses the datas list directly, and taps change its items' select flags in place.
     */
    protected CommonOptionPopupWindow(Context context, List<CommonOptionModel> datas, CommonOptionModel curModel, String title, OnSelectListener listener) {
        super();
        this.mContext = context;
        this.datas = datas;
        this.curModel = curModel;
        this.listener = listener;
        this.title = title;
        setContext(context);
    }

    public static CommonOptionPopupWindow create(Context context, List<CommonOptionModel> datas, CommonOptionModel curModel, String title, OnSelectListener listener) {
        return new CommonOptionPopupWindow(context, datas, curModel, title, listener);
    }

    @Override
    protected void initViews(View view, CommonOptionPopupWindow dialog) {
        tv_title = view.findViewById(R.id.tv_title);
        // The title is rendered as HTML here, but it is joined raw into the confirm toast, so any
        // markup in it shows up in that message.
        tv_title.setText(Html.fromHtml(title));
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> {
            // With a title of X, the toast reads 请选择X!
            if (null == curModel || TextUtils.isEmpty(curModel.getId())) {
                ToastUtils.showToast("请选择" + title + "!");
                return;
            }
            listener.onConfirm(curModel);
        });
        ll_close = view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(view1 -> dismiss());
        rv_list = findViewById(R.id.rv_list);
        // Each row's checked look is computed from curModel, not from the items' select flags.
        adapter = new CommonAdapter<CommonOptionModel>(mContext, R.layout.common_option_item_popuwindow, datas) {
            @SuppressLint("CheckResult")
            @Override
            public void convert(CustomViewHolder holder, CommonOptionModel model, int position) {
                View itemView = holder.itemView;
                // Selection is matched by id, so every item needs a non-null id, or this throws;
                // with no curModel, no row is selected.
                boolean selected = curModel != null && model.getId().equals(curModel.getId());
                holder.getView(R.id.ll_main).setSelected(selected);
                holder.getView(R.id.iv_checked).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                ((TextView) holder.getView(R.id.tv_name)).setText(model.getName());
                // A new click subscription is made each time a row is bound. Repeat taps within
                // one second of the first are ignored.
                RxView.clicks(itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // Replacing curModel is what moves the check mark, because convert
                            // compares each row against it.
                            curModel = model;
                            for (CommonOptionModel optionModel : datas) {
                                // Every item's id must be non-null here as well, or equals throws.
                                optionModel.setSelect(optionModel.getId().equals(model.getId()));
                            }
                            // A full refresh rebinds every row, so the old row loses its check and
                            // the tapped row gains it.
                            adapter.notifyDataSetChanged();
                        });
            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.choose_common_option_popupwindow, -1, 
                -2);
        // false here, unlike most sibling popups, so the popup is configured not to close on
        // outside touches.
        CommonOptionPopupWindow popupBuilder = setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true);
        popupBuilder.setDimValue(0.5f);
    }

    public interface OnSelectListener {
        void onConfirm(CommonOptionModel model);
    }
}
