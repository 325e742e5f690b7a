/*
 * Reads the text shown by views and builds widget type names for click records. collectText walks
 * a view tree depth first and gathers the text of visible leaf views. appendSuffix adds the widget
 * kind to a class name unless the name already ends with it.
 */
package com.melvotra.android.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Reads the text a view shows and names its widget type, for click records.
 */
public class ViewTextUtils {

    /**
     * Appends the text of every visible view under group to builder, each followed by a comma,
     * and returns the whole text.
     */
    public static String collectText(StringBuilder builder, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Skipping a hidden or gone group also skips everything under it.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                // Nested groups write into the same builder, so the text comes out in depth-first
                // order.
                collectText(builder, (ViewGroup) child);
            } else {
                String text = getViewText(child);
                if (!TextUtils.isEmpty(text)) {
                    // Every piece ends with a comma, the last one too: a TextView "OK" and an
                    // image described as "close" give "OK,close,".
                    builder.append(text).append(',');
                }
            }
        }
        return builder.toString();
    }

    /**
     * The text of a TextView, else the content description, else "".
     */
    public static String getViewText(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (TextUtils.isEmpty(text)) {
            // Also used for a TextView whose text is empty.
            text = view.getContentDescription();
        }
        return text == null ? "" : text.toString();
    }

    /**
     * Adds the widget kind to a class name that does not already end with it, e.g.
     * "com.app.MyButton" stays, "com.app.Fancy" with "Button" gives "com.app.Fancy/Button".
     */
    public static String appendSuffix(String viewType, String suffix) {
        if (viewType == null) {
            // A class with no canonical name, such as an anonymous class, is named by the suffix
            // alone.
            return suffix;
        }
        return viewType.endsWith(suffix) ? viewType : viewType + "/" + suffix;
    }

    /**
     * The shown text of a compound button; without text, its state ("on" or "off").
     */
    public static CharSequence getCompoundText(View view) {
        // The view must be a CompoundButton, or this cast throws ClassCastException.
        CompoundButton button = (CompoundButton) view;
        CharSequence text = button.getText();
        if (TextUtils.isEmpty(text)) {
            text = button.isChecked() ? "on" : "off";
        }
        return text;
    }

    public static String getCompoundButtonName(View view) {
        String type = view.getClass().getCanonicalName();
        // A Switch, or any class whose name ends with "Switch", gets the Switch kind. For example,
        // "android.widget.Switch" stays as it is, while a CheckBox subclass "com.app.Tick" gives
        // "com.app.Tick/CompoundButton".
        return appendSuffix(type, view instanceof Switch || type != null && type.endsWith("Switch") ? "Switch" : "CompoundButton");
    }

    public static String getViewGroupName(View view) {
        return appendSuffix(view.getClass().getCanonicalName(), "ViewGroup");
    }
}
