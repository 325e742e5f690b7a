/*
 * Shows a loading dialog whose optional text can be set at any time. setText() stores the text in
 * mText, and applyText() copies it to the view, both when onCreate() has built the layout and on
 * each later setText().
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.meltenex.basemodule.R;

/**
 * Small modal "loading" dialog: a spinning image and an optional text.
 */
public class TankerProgressDialog extends Dialog {
    private String mText;
    private TextView mTextView;

    public TankerProgressDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_dialog_progress);
        mTextView = findViewById(R.id.bm_tv_progress);
        applyText();
    }

    public void setText(String text) {
        mText = text;
        applyText();
    }

    public String getText() {
        return mText;
    }

    private void applyText() {
        // Before onCreate() the view is null, so the text is only stored here and applied later.
        if (mTextView == null) {
            return;
        }
        // Null or empty text hides the view entirely rather than leaving an empty line.
        mTextView.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        mTextView.setText(mText);
    }
}
