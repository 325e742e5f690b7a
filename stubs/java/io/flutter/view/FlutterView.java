/*
 * Compile-only stand-in for the Flutter embedding class of the same name (the Flutter engine is not
 * rebuilt here). Only the members that com.melvotra.android.recording calls; no engine behind it.
 */
package io.flutter.view;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterView extends SurfaceView {
    private final FlutterNativeView nativeView = new FlutterNativeView();

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }
}
