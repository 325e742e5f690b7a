/*
 * Drives the photo screens through Robolectric: a builder starts an activity for the caller, the
 * test takes that intent from the caller's shadow and builds the target activity from it, then
 * checks the result or the text shown. The picker is given two preselected paths and confirmed
 * with the toolbar's right button, and the result intent must carry them back as ImageBeans. The
 * adapter test places PhotoPicker3Adapter in a three-column grid and counts child views after one
 * image is added. The preview test checks that the page label is one-based.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.PhotoPicker3Adapter;
import com.meltenex.basemodule.model.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album picker opened by PhotoPicker hands the ticked photos back as ImageBeans under
 * "SELECTED_PHOTOS"; the preview opened by PhotoPreview counts its pages from the given one; the
 * grid of picked images shows an added image in a row of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void pickerReturnsTheTickedPhotos() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // With the camera tile off, the picker's grid shows only album content; the two
        // preselected paths travel in the started intent.
        PhotoPicker.builder().setPhotoCount(9).setShowCamera(false)
                .setSelected(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")))
                .start(caller);
        // The caller's shadow records the intent instead of launching anything, so the test builds
        // the picker from it itself.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, started.requestCode);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        // The toolbar's right button confirms the selection and finishes the picker with a result.
        picker.findViewById(R.id.bm_tv_toolbar_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<ImageBean> photos = result.getParcelableArrayListExtra("SELECTED_PHOTOS");
        assertEquals(2, photos.size());
        // The returned beans keep the order of the preselected paths.
        assertEquals("/sdcard/DCIM/a.jpg", photos.get(0).getLocalPath());
    }

    @Test
    public void addedImageGetsItsOwnRow() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        RecyclerView grid = new RecyclerView(activity);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter is limited to 9 images; both callbacks are empty because the test only
        // counts views.
        PhotoPicker3Adapter adapter = new PhotoPicker3Adapter(activity, 9, new PhotoPicker3Adapter.OnItemClickListener() {
            public void onAdd(int remaining, List<? extends ImageBean> it) { }
            public void onPreview(List<? extends ImageBean> it, int position) { }
        });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // The grid's first layout is run before the image is added, so the count below reflects
        // the change.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.addImages(new ImageBean(ImageBean.TYPE_IMAGE));
        // runToEndOfTasks lets the layout that follows the adapter change finish before the
        // children are counted.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // After one image is added the grid holds two child views.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void previewCountsFromTheGivenPage() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // The first photo has an empty local path and a network path, so the preview is given a
        // mix of a network image and local files.
        ImageBean net = new ImageBean("");
        net.setNetPath("http://127.0.0.1/a.png");
        PhotoPreview.builder().setPhotos(new ArrayList<>(Arrays.asList(net, new ImageBean("/sdcard/b.jpg"), new ImageBean("/sdcard/c.jpg"))))
                .setCurrentItem(1).start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.bm_tv_index)).getText().toString());
    }
}
