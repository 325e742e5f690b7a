/*
 * Starts PhotoPicker with two preselected paths and checks the request code, then opens
 * PhotoPickerActivity from that intent and confirms the selection. The two paths must come back as
 * ImageBeans under "SELECTED_PHOTOS", in order. A second test starts PhotoPreview at index 1 of
 * three photos and checks the page counter.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album picker opened by PhotoPicker hands the ticked photos back as ImageBeans under
 * "SELECTED_PHOTOS"; the preview opened by PhotoPreview counts its pages from the given one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void pickerReturnsTheTickedPhotos() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // Nine is the photo limit and the camera tile is off; the two paths passed to setSelected
        // are the selection confirmed below.
        PhotoPicker.builder().setPhotoCount(9).setShowCamera(false)
                .setSelected(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")))
                .start(caller);
        // The caller's shadow records the start-for-result call, so the picker intent and request
        // code can be taken from it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, started.requestCode);

        // The picker is built from the exact intent PhotoPicker produced, so the preselection
        // arrives through its extras.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        // The toolbar's right-hand view confirms; no photo is ticked by hand, so only the
        // preselected ones are returned.
        picker.findViewById(R.id.bm_tv_toolbar_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<ImageBean> photos = result.getParcelableArrayListExtra("SELECTED_PHOTOS");
        // Both preselected paths come back, and the first keeps its place: "/sdcard/DCIM/a.jpg" at
        // index 0.
        assertEquals(2, photos.size());
        assertEquals("/sdcard/DCIM/a.jpg", photos.get(0).getLocalPath());
    }

    @Test
    public void previewCountsFromTheGivenPage() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // The first photo has an empty local path and only a network path, so the preview gets a
        // mix of network and local items.
        ImageBean net = new ImageBean("");
        net.setNetPath("http://127.0.0.1/a.png");
        PhotoPreview.builder().setPhotos(new ArrayList<>(Arrays.asList(net, new ImageBean("/sdcard/b.jpg"), new ImageBean("/sdcard/c.jpg"))))
                .setCurrentItem(1).start(caller);
        // The preview is started without a result, so getNextStartedActivity is used rather than
        // the for-result list.
        Intent started = shadowOf(caller).getNextStartedActivity();

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        // The counter is one-based: current item 1 of 3 photos shows as "2/3".
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.bm_tv_index)).getText().toString());
    }
}
