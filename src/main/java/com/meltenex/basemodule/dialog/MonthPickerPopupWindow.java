/*
 * Popup that inflates the month picker layout across the full screen width and a fifth of the
 * screen height.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

public class MonthPickerPopupWindow extends BasePopup<MonthPickerPopupWindow> {
    private Context context;
    private OnDialogListener listener;

    protected MonthPickerPopupWindow(Context context,OnDialogListener listener) {
        this.context = context;
        this.listener = listener;
        setContext(context);
    }


    public static MonthPickerPopupWindow create(Context context,OnDialogListener listener) {
        return new MonthPickerPopupWindow(context,listener);
    }


    @Override
    protected void initViews(View view, MonthPickerPopupWindow basePopup) {
    }

    public interface OnDialogListener {
        void switchOrder(String order);
    }

    @Override
    protected void configurePopup() {
        setContentView(R.layout.popuwindow_picker_month);

        // Sizes come from the context's display metrics in pixels, so they follow the current
        // screen rather than the layout file.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        setWidth(1 * metric.widthPixels);
        // Height is 20% of the display height, truncated by the int cast: a 1920 px tall screen
        // gives 384 px.
        setHeight((int)(0.2 * metric.heightPixels));

    }


}
