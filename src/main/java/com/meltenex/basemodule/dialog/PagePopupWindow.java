/*
 * Scrollable page chooser that shows each page number from the supplied list, colours the current
 * one orange and the rest grey. A tap reports the number to OnSelectListener and dismisses the
 * popup; the close icon dismisses without reporting.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class PagePopupWindow extends BasePopup<PagePopupWindow> {
    private OnSelectListener listener;

    /**
     * The initial empty list is replaced by the constructor's argument, which is what the adapter
     * shows.
     */
    private List<Integer> pages = new ArrayList<>();
    private Context mContext;
    private RecyclerView rv_list;
    private CommonAdapter<Integer> adapter;
    private int totalPage;
    /**
     * Page to highlight; each row's value is compared against it during binding.
     */
    private int curPage;
    private ImageView iv_close;

    public PagePopupWindow(Context mContext, List<Integer> pages, int curpage,OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        this.pages = pages;
        this.curPage = curpage;
        setContext(mContext);
    }

    public static PagePopupWindow create(Context mContext, List<Integer> pages, int curpage,OnSelectListener listener) {
        return new PagePopupWindow(mContext, pages,curpage,listener);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.page_popupwindow);
        //设置宽高

        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        // Height is 88% of the screen height, truncated: 2000 px gives 1760 px; the width takes
        // the whole screen.
        setHeight((int) (0.88 * metric.heightPixels));
        setWidth(1 * metric.widthPixels);

        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, PagePopupWindow basePopup) {
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        adapter = new CommonAdapter<Integer>(mContext, R.layout.page_item_popuwindow, pages) {

            @Override
            public void convert(CustomViewHolder holder, Integer page, int position) {
                 View root = holder.itemView;
                 TextView tv_di = (TextView) holder.getView(R.id.tv_di);
                 TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                 TextView tv_ye = (TextView) holder.getView(R.id.tv_ye);

                 // Concatenating with "" turns the Integer into its decimal text, so 12 shows as
                 // "12".
                 tv_num.setText(page+"");

                // int == Integer unboxes page, so this is a numeric comparison and entries in
                // pages must be non-null. For example, curPage 3 highlights only the row holding
                // 3.
                if(curPage == page){
                    // All three text views of the row take the same colour, so the whole label
                    // reads as one.
                    tv_num.setTextColor(Color.parseColor("#FF873B"));
                    tv_di.setTextColor(Color.parseColor("#FF873B"));
                    tv_ye.setTextColor(Color.parseColor("#FF873B"));
                }else{
                    tv_num.setTextColor(Color.parseColor("#788299"));
                    tv_di.setTextColor(Color.parseColor("#788299"));
                    tv_ye.setTextColor(Color.parseColor("#788299"));
                }

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the row's page and then closes; the popup does not update
                        // curPage itself.
                        listener.onSelect(page);
                        dismiss();
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> dismiss());
    }

    public interface OnSelectListener {
        void onSelect(int p);
    }

}
