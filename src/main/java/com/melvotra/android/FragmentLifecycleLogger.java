/*
 * Writes a debug line under the "fragment" tag for each fragment lifecycle callback it receives
 * and changes no state. It must be registered with a FragmentManager to receive anything.
 * onFragmentResumed also logs the fragment's visibility, user-visible hint and lifecycle state. It
 * logs again when both the visibility and the hint are true, and separately when
 * FragmentVisibility.isFragmentVisible reports true.
 */
package com.melvotra.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.FragmentVisibility;

public class FragmentLifecycleLogger extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        AppLog.debug("fragment", "onFragmentActivityCreated f:" + f);
    }

    /**
     * Runs after the fragment is attached to its host context.
     */
    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        AppLog.debug("fragment", "onFragmentAttached f:" + f);
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        AppLog.debug("fragment", "onFragmentCreated f:" + f);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentDestroyed f:" + f);
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentDetached f:" + f);
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentPaused f:" + f);
    }

    /**
     * Runs before the fragment's own onAttach, while onFragmentAttached runs after it.
     */
    @Override
    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        AppLog.debug("fragment", "onFragmentPreAttached f:" + f);
    }

    /**
     * Runs before the fragment's own onCreate, while onFragmentCreated runs after it.
     */
    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        AppLog.debug("fragment", "onFragmentPreCreated f:" + f);
    }

    /**
     * The only callback that does more than log its name and fragment.
     */
    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentResumed f:" + f + ", f.isVisible:" + f.isVisible() + ", uservisibleHint:" + f.getUserVisibleHint() + ", getState:" + f.getLifecycle().getCurrentState());
        // isVisible requires the fragment to be added, with its view attached and not hidden.
        // getUserVisibleHint defaults to true unless something sets it false.
        if (f.isVisible() && f.getUserVisibleHint()) {
            AppLog.debug("fragment", "get fragment show");
        }

        // Independent of the check above, so one resume can log both messages or either one.
        if (FragmentVisibility.isFragmentVisible(f)) {
            AppLog.debug("fragment", "FragmentUtil.isFragmentVisible true");
        }
    }

    /**
     * Receives the Bundle the fragment is saving its state into. It only logs and writes nothing
     * to it.
     */
    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        AppLog.debug("fragment", "onFragmentSaveInstanceState f:" + f);
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentStarted f:" + f);
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentStopped f:" + f);
    }

    /**
     * The newly created view v is available here but is not logged.
     */
    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        AppLog.debug("fragment", "onFragmentViewCreated f:" + f);
    }

    /**
     * Runs when the fragment's view is removed; the fragment itself may stay alive.
     */
    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        AppLog.debug("fragment", "onFragmentViewDestroyed f:" + f);
    }
}
