/*
 * Sets up a six-digit numeric field and forwards its edits: every change goes to onVerCodeChanged,
 * and afterTextChanged calls onInputCompleted whenever the text length is exactly six.
 */
package com.meltenex.basemodule.widget.verifycode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Verification-code field of a fixed number of digits: reports every change, and the whole code
 * once all digits are in.
 */
public class VerifyCodeEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;
    private OnVerifyCodeChangedListener mListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters from XML, such as a maxLength, so six is the cap; pasted
        // or set text with more digits is cut to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Spacing in ems, spreading the digits apart.
        setLetterSpacing(0.8f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onVerCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again each time the text returns to six, for example after deleting and
                // retyping the last digit, so the listener can receive the same code twice.
                if (mListener != null && s.length() == CODE_LENGTH) {
                    mListener.onInputCompleted(s);
                }
            }
        });
    }

    /**
     * Holds a single listener: a second call replaces the first, and null stops both callbacks.
     */
    public void setOnVerifyCodeChangedListener(OnVerifyCodeChangedListener listener) {
        mListener = listener;
    }

    public interface OnVerifyCodeChangedListener {
        void onVerCodeChanged(@NonNull CharSequence s, int start, int before, int count);

        void onInputCompleted(@NonNull CharSequence s);
    }
}
