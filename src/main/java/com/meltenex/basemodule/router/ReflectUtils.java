/*
 * Starts screens and creates fragments and module services from class-name strings. getIntent
 * builds an explicit Intent for a name, startActivity adds the flags the context needs and catches
 * start failures, and the navigation methods combine the two with fixed targets and flags.
 * newInstance backs getFragment and getModuleCall and returns null when a class cannot be made, so
 * callers must check for null.
 */
package com.meltenex.basemodule.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.RouterConstants;

/**
 * Opens screens and makes objects of other modules by class name, so modules need not depend on
 * each other.
 */
public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    public static final String PATH_MAIN = "com.meltenex.mainmodule.view.MainActivity";

    /** Extra of the main screen: the tab to show */
    public static final String EXTRA_HOME_INDEX = "home_index";
    /** Extra of the main screen: the page to show inside that tab */
    public static final String EXTRA_HOME_SUB_INDEX = "home_sub_index";

    public static Intent getIntent(Context context, String className) {
        // The name is not checked here; a class that is missing from the app only shows up when
        // the start fails.
        return new Intent().setClassName(context, className);
    }

    /**
     * Starts the screen; from a context that is no activity it starts in a new task. A screen that
     * is not in the app is logged, not thrown.
     */
    public static void startActivity(Context context, Intent intent) {
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application; without this flag the start would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.e(TAG, "cannot start " + intent.getComponent() + ": " + e);
        }
    }

    public static void startActivityWithName(Context context, String className) {
        startActivity(context, getIntent(context, className));
    }

    /**
     * Opens the main screen (over the screens above it) at the given tab.
     */
    public static void navigationToHome(Context context, int index) {
        navigationToHome(context, index, -1);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running main screen and hands it this intent instead of
     * making a new one; the one-argument form passes -1 as subIndex.
     */
    public static void navigationToHome(Context context, int index, int subIndex) {
        Intent intent = getIntent(context, PATH_MAIN)
                .putExtra(EXTRA_HOME_INDEX, index)
                .putExtra(EXTRA_HOME_SUB_INDEX, subIndex)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(context, intent);
    }

    /**
     * Opens the login screen in a new task, closing every other screen.
     */
    public static void navigationToLogin(Context context) {
        Intent intent = getIntent(context, RouterConstants.PATH_LOGIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(context, intent);
    }

    /**
     * A class that is found but is not a Fragment throws ClassCastException here, and that
     * exception is not caught.
     */
    public static Fragment getFragment(String className) {
        return (Fragment) newInstance(className);
    }

    public static Object getModuleCall(String className) {
        return newInstance(className);
    }

    private static Object newInstance(String className) {
        try {
            // Needs a public no-argument constructor; an exception thrown inside that constructor
            // arrives wrapped as a ReflectiveOperationException and also ends as null.
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "cannot make " + className + ": " + e);
            return null;
        }
    }
}
