/* Stand-in for Android-PickerView 4.x (not served): the settings of a picker, as public fields. */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;
    /** Which of year, month, day, hours, minutes, seconds are shown. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    public float lineSpacingMultiplier = 1.6f;
    public int textColorCancel, textColorConfirm, textColorTitle, bgColorTitle;
    public int textSizeTitle = 18, textSizeSubmitCancel = 17, textSizeContent = 18;
    public int textColorCenter, textColorOut, dividerColor;
    public boolean isCenterLabel = true;
    public String textContentTitle = "";
    public boolean cancelable = true;

    /**
     * buildType is ignored in this stub, so layoutRes stays 0, unlike the library, which picks its
     * default options or time layout from it.
     */
    public PickerOptions(int buildType) {
    }
}
