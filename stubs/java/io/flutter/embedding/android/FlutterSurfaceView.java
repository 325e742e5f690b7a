/*
 * Compile-only stand-in for the Flutter embedding class of the same name (the Flutter engine is not
 * rebuilt here). Only the members that com.melvotra.android.recording calls; no engine behind it.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
