/*
 * Compile-only stand-in for the Flutter embedding class of the same name (the Flutter engine is not
 * rebuilt here). Only the members that com.melvotra.android.recording calls; no engine behind it.
 */
package io.flutter.view;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterNativeView {
    private final FlutterJNI flutterJNI = new FlutterJNI();

    /**
     * Package-private here, whereas Flutter's FlutterNativeView declares it public.
     */
    FlutterJNI getFlutterJNI() {
        return flutterJNI;
    }
}
