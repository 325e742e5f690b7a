/*
 * Stand-in for CameraView 1.x (com.otaliastudios:cameraview 1.x is not served; 2.x has another API).
 * The camera is a device this host does not have: the view shows a grey preview, and
 * capturePicture() hands its listeners a JPEG of that grey frame, at the view's size.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int FRAME_COLOR = Color.parseColor("#808080");
    private final List<CameraListener> listeners = new ArrayList<>();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    /**
     * The owner is ignored in this stub, unlike the library, which opens and closes the camera
     * with the owner's lifecycle.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public void clearCameraListeners() {
        listeners.clear();
    }

    public void capturePicture() {
        int width = Math.max(getWidth(), 64);
        int height = Math.max(getHeight(), 64);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] jpeg = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(jpeg);
            }
        });
    }
}
