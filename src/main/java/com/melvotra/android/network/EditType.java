/*
 * Classifies a view for editing: the container flag is checked first, then an EditText is split
 * into password or general by its input type bits, and anything else is None.
 */
package com.melvotra.android.network;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

enum EditType {
    None, // not edit
    GeneralEdit,
    PasswordEdit,
    EditContainer;

    static EditType fromView(View view, boolean isEditContainer) {
        if(isEditContainer)
            return EditContainer;
        else if(view instanceof EditText) {
            EditText editText = (EditText)view;
            // Variation values only mean something within a class, so the numeric password case
            // masks class and variation together; any one match returns PasswordEdit.
            if ((editText.getInputType() & InputType.TYPE_MASK_VARIATION) ==
                    InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    (editText.getInputType() & InputType.TYPE_MASK_VARIATION) ==
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                    BitFlags.hasFlag(editText.getInputType(),
                            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) ||
                    (editText.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) ==
                            (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD))
                return PasswordEdit;
            else
                return GeneralEdit;
        }
        // Any view that is not an EditText and has no container flag lands here.
        return None;
    }
}
