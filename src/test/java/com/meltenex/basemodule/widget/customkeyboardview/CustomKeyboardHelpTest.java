/*
 * Binds CustomKeyboardHelp to a plain edit text in a hand-built layout, sets the province keyboard
 * type and gives the field focus to open the keyboard. The test then taps keys found by their view
 * tags, checks that letter keys appear only after a province is typed, deletes one character and
 * closes with the done key.
 */
package com.meltenex.basemodule.widget.customkeyboardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The car-number keyboard types a province first, then switches to numbers and letters; delete
 * takes back a character and "完成" closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardHelpTest {

    @Test
    public void typesAPlateProvinceFirst() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The plate field, the extra view and the keyboard's parent sit in one layout set as
        // content, so focus and view lookups work as in a real screen.
        LinearLayout root = new LinearLayout(activity);
        AppCompatEditText plate = new AppCompatEditText(activity);
        LinearLayout keyboardParent = new LinearLayout(activity);
        View other = new View(activity);
        root.addView(plate);
        root.addView(other);
        root.addView(keyboardParent);
        activity.setContentView(root);

        // The helper inflates the car-number layout into keyboardParent; the extra view is passed
        // as its last argument, and the test only adds it to the layout.
        CustomKeyboardHelp help = new CustomKeyboardHelp(activity, R.layout.keyboardview_car_number_layout,
                R.id.keyboard_view, keyboardParent, other);
        help.bind(plate);
        // The keyboard type is set after bind and before focus, so it opens on the province keys.
        help.setMKeyboardTypeEnum(KeyboardTypeEnum.CAR_NUMBER_PROVINCE);
        plate.requestFocus();
        // Focus alone opens the keyboard; no show call is made.
        assertTrue(help.isShowing());

        // Before a province is typed, no key tagged "B" exists, so the letter layout is not yet
        // inflated.
        assertNull(keyboardParent.findViewWithTag("B"));
        keyboardParent.findViewWithTag("粤").performClick();
        // Typing "粤" swaps in the number-and-letter keys, so "B" can now be found.
        assertNotNull(keyboardParent.findViewWithTag("B"));
        keyboardParent.findViewWithTag("B").performClick();
        keyboardParent.findViewWithTag("1").performClick();
        keyboardParent.findViewWithTag("2").performClick();
        keyboardParent.findViewWithTag(CustomKeyboardHelp.KEY_DELETE).performClick();
        // Keys typed: 粤, B, 1, 2, giving "粤B12"; delete removes the last character, leaving "粤B1".
        assertEquals("粤B1", plate.getText().toString());

        keyboardParent.findViewWithTag(CustomKeyboardHelp.KEY_DONE).performClick();
        // KEY_DONE hides the keyboard; the focused field alone does not keep it open.
        assertFalse(help.isShowing());
    }
}
