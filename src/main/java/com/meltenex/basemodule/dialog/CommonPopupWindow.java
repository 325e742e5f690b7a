/*
 * Titled popup with a cancel control and a RecyclerView. configurePopup sets a full-width,
 * content-height layout with a half-strength dim. initViews fills in the title and wires cancel to
 * dismiss.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class CommonPopupWindow extends BasePopup<CommonPopupWindow> {

    private Context mContext;
    private String title;

    private TextView tv_title;
    private View vCancel;

    private RecyclerView recyclerView;

    /**
     * The constructor is protected, so outside code builds instances through create.
     */
    protected CommonPopupWindow(Context context, String title) {
        super();
        this.mContext = context;
        this.title = title;
        setContext(context);
    }

    public static CommonPopupWindow create(Context context, String title) {
        return new CommonPopupWindow(context, title);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.common_popupwindow_list, -1, -2);
        CommonPopupWindow popupBuilder = setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true);
        popupBuilder.setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, CommonPopupWindow dialog) {
        // Views are looked up through the popup's own findViewById rather than the passed view.
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        vCancel = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recycle);

        // Cancel only dismisses, and no listener is told.
        vCancel.setOnClickListener(v -> dismiss());
    }

}
