package com.meltenex.resmodule.widget;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * The app's date picker: the library's TimePickerView built from the caller's options.
 */
public class CustomTimePickerView extends TimePickerView {

    public CustomTimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }
}
