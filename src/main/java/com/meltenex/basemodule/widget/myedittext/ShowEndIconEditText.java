/*
 * EditText that shows mEndIcon as its end compound drawable only while it has focus and text.
 * updateEndIcon recomputes this after every text change, focus change and icon swap, and always
 * keeps the other three compound drawables as they are. onTouchEvent treats an ACTION_UP over the
 * icon's strip at the right as a tap on the icon and calls mClick.
 */
package com.meltenex.basemodule.widget.myedittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.EditText;

/**
 * Edit text that shows an icon at its end while it has focus and text; a tap on the icon calls
 * mClick.
 */
public class ShowEndIconEditText extends EditText {
    protected OnClickListener mClick;
    private Drawable mEndIcon;

    public ShowEndIconEditText(Context context) {
        this(context, null);
    }

    public ShowEndIconEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ShowEndIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 of the relative drawables is the end slot. An end drawable from XML becomes the
        // icon, and otherwise a grey 16dp circle is made.
        mEndIcon = drawables[2];
        if (mEndIcon == null) {
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.parseColor("#C8CDD8"));
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            // setSize gives the GradientDrawable an intrinsic size for the setBounds below to
            // read. Without it, the intrinsic width and height would be −1.
            icon.setSize(size, size);
            mEndIcon = icon;
        }
        // Drawables passed to setCompoundDrawablesRelative need their bounds set first, so the
        // icon is sized to its intrinsic size.
        mEndIcon.setBounds(0, 0, mEndIcon.getIntrinsicWidth(), mEndIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEndIcon();
            }
        });
        // A new view has no focus, so this call removes even an end drawable set from XML until
        // the field is focused and has text.
        updateEndIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateEndIcon();
    }

    /** Whether the end icon shows now. */
    public boolean isEndIconShown() {
        // Checks the drawable currently shown, not mEndIcon, so it is false while the icon is
        // hidden.
        return getCompoundDrawablesRelative()[2] != null;
    }

    private void updateEndIcon() {
        if (mEndIcon == null) {
            return;
        }
        // For example, a focused field with "abc" shows the icon, while an empty or unfocused
        // field hides it.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? mEndIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEndIconShown()
                && event.getX() >= getWidth() - getPaddingRight() - mEndIcon.getBounds().width()) {
            if (mClick != null) {
                mClick.click();
            }
            // The UP event is consumed even without mClick, so super never sees it as a tap on the
            // text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Replaces the end icon (e.g. the show/hide password icon). */
    public void setMShowDrawable(Drawable drawable) {
        mEndIcon = drawable;
        if (mEndIcon != null) {
            // A new icon gets bounds from its intrinsic size for the same reason as in the
            // constructor.
            mEndIcon.setBounds(0, 0, mEndIcon.getIntrinsicWidth(), mEndIcon.getIntrinsicHeight());
        }
        updateEndIcon();
    }

    public OnClickListener getMClick() {
        return mClick;
    }

    public void setMClick(OnClickListener click) {
        this.mClick = click;
    }

    /**
     * Callback for taps on the end icon. It takes no arguments because there is only one icon.
     */
    public interface OnClickListener {
        void click();
    }
}
