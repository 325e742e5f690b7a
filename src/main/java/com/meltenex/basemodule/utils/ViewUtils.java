/*
 * Small view helpers for visibility and cursor placement.
 */
package com.meltenex.basemodule.utils;

import android.view.View;
import android.widget.EditText;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Sets the visibility only when it differs. */
    public static void setVisibility(View view, int visibility) {
        // A null view is ignored, and an unchanged visibility does not trigger a new layout.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Puts the cursor after the text. */
    public static void moveToEndSelection(EditText editText) {
        // The EditText must not be null.
        editText.setSelection(editText.getText().length());
    }
}
