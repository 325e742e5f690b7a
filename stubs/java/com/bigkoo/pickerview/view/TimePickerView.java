/*
 * Stand-in for Android-PickerView 4.x (not served): a dialog at the bottom of the screen with one
 * number wheel for each shown field (year, month, day, hours, minutes, seconds) kept within the
 * start and end dates, above the caller's own layout (setLayoutRes) or a plain title bar with
 * cancel and confirm. returnData() hands the picked date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    protected PickerOptions mPickerOptions;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar picked = Calendar.getInstance();
    private Dialog dialog;
    private View clickView;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        if (pickerOptions.date != null) picked.setTime(pickerOptions.date.getTime());
    }

    /**
     * This stub always shows the picker in a Dialog, unlike the library, which by default adds it
     * to the activity's decor view and uses a dialog only when asked to.
     */
    private Dialog dialog() {
        if (dialog != null) return dialog;
        PickerOptions o = mPickerOptions;
        LinearLayout root = new LinearLayout(o.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        View custom = null;
        if (o.layoutRes != 0) {
            custom = LayoutInflater.from(o.context).inflate(o.layoutRes, root, false);
        } else {
            custom = titleBar();
        }
        root.addView(custom);
        LinearLayout row = new LinearLayout(o.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            // This stub does not apply the label fields, colours, text sizes, line spacing or
            // isCenterLabel to these wheels, unlike the library, which draws its wheels with them.
            NumberPicker wheel = new NumberPicker(o.context);
            wheel.setVisibility(o.type != null && i < o.type.length && o.type[i] ? View.VISIBLE : View.GONE);
            final int index = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                picked.set(FIELDS[index], FIELDS[index] == Calendar.MONTH ? newVal - 1 : newVal);
                clamp();
                updateWheels();
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        if (o.customListener != null && o.layoutRes != 0) o.customListener.customLayout(custom);
        clamp();
        updateWheels();
        dialog = new Dialog(o.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(o.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private View titleBar() {
        PickerOptions o = mPickerOptions;
        LinearLayout bar = new LinearLayout(o.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (o.bgColorTitle != 0) bar.setBackgroundColor(o.bgColorTitle);
        Button cancel = new Button(o.context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(o.context);
        title.setText(o.textContentTitle);
        title.setGravity(Gravity.CENTER);
        Button confirm = new Button(o.context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            clickView = v;
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        return bar;
    }

    /** Keeps the picked date between the start and end dates. */
    private void clamp() {
        PickerOptions o = mPickerOptions;
        if (o.startDate != null && picked.before(o.startDate)) picked.setTime(o.startDate.getTime());
        if (o.endDate != null && picked.after(o.endDate)) picked.setTime(o.endDate.getTime());
    }

    private void updateWheels() {
        PickerOptions o = mPickerOptions;
        int minYear = o.startDate != null ? o.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = o.endDate != null ? o.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, picked.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            int value = picked.get(FIELDS[i]);
            wheel.setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
        }
    }

    public void setDate(Calendar date) {
        mPickerOptions.date = date;
        picked.setTime(date.getTime());
        if (dialog != null) {
            clamp();
            updateWheels();
        }
    }

    public void show() {
        dialog().show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Hands the picked date to the listener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), clickView);
        }
    }
}
