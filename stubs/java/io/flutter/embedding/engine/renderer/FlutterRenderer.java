/*
 * Compile-only stand-in for the Flutter embedding class of the same name (the Flutter engine is not
 * rebuilt here). Only the members that com.melvotra.android.recording calls; no engine behind it.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    /** The engine draws nothing here: no frame. */
    public Bitmap getBitmap() {
        // Returns null, where Flutter's FlutterRenderer asks FlutterJNI, which throws when no
        // engine is attached.
        return null;
    }
}
