/*
 * Wraps an inflated title bar and looks up its child views once, in the constructor, so screens
 * change the bar through chained setters and never look the views up again. The visibility setters
 * use GONE, so a hidden part gives up its space.
 */
package com.meltenex.basemodule.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.meltenex.basemodule.R;

/**
 * The common title bar of BaseActivity (layout bm_custom_toolbar): back icon on the left, title in
 * the middle, an icon or a text on the right and a line below. Every setter returns the toolbar,
 * so calls chain.
 */
public class CustomToolbar {

    private final View toolbar;
    private final ImageView leftIcon;
    private final TextView title;
    private final ImageView rightIcon;
    private final TextView rightText;
    private final View statusLine;

    /**
     * The view must hold all five ids; a missing id leaves its field null, and any setter that
     * uses that field then throws.
     */
    public CustomToolbar(View toolbar) {
        this.toolbar = toolbar;
        leftIcon = toolbar.findViewById(R.id.bm_iv_toolbar_left);
        title = toolbar.findViewById(R.id.bm_tv_toolbar_title);
        rightIcon = toolbar.findViewById(R.id.bm_iv_toolbar_right);
        rightText = toolbar.findViewById(R.id.bm_tv_toolbar_right);
        statusLine = toolbar.findViewById(R.id.bm_v_toolbar_line);
    }

    public View getView() {
        return toolbar;
    }

    /**
     * GONE, not INVISIBLE, so the content below moves up into the toolbar's space.
     */
    public CustomToolbar setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Also false when the view is INVISIBLE, since only VISIBLE counts.
     */
    public boolean getToolbarVisible() {
        return toolbar.getVisibility() == View.VISIBLE;
    }

    public CustomToolbar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public CustomToolbar setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    /**
     * The value is in pixels, as View.setElevation takes it.
     */
    public CustomToolbar setElevation(float elevation) {
        toolbar.setElevation(elevation);
        return this;
    }

    public float getElevation() {
        return toolbar.getElevation();
    }

    /**
     * Replaces the whole background drawable of the bar, not just its color.
     */
    public CustomToolbar setBackground(@DrawableRes int resId) {
        toolbar.setBackgroundResource(resId);
        return this;
    }

    public CustomToolbar setLeftIcon(@DrawableRes int resId) {
        leftIcon.setImageResource(resId);
        return this;
    }

    public CustomToolbar setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomToolbar setOnLeftClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Setting an icon also shows it, so no extra setRightIconVisible(true) is needed;
     * setRightIconVisible(false) hides it again.
     */
    public CustomToolbar setRightIcon(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomToolbar setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomToolbar setOnRightIconClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Like setRightIcon, setting the text also makes the right text visible.
     */
    public CustomToolbar setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomToolbar setRightTextColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    public CustomToolbar setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomToolbar setOnRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        return this;
    }

    /**
     * @param hide whether the line under the toolbar is hidden
     */
    public CustomToolbar hideStatusLine(boolean hide) {
        // Unlike the other visibility setters, the flag is inverted: true hides the line and false
        // shows it.
        statusLine.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }
}
