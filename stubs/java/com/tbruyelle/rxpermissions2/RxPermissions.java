/*
 * Stand-in for RxPermissions 0.10.x (not served in its AndroidX API): asks Android for runtime
 * permissions through a headless fragment and emits the outcome. Permissions already granted are
 * answered at once.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /** Emits one Permission that combines the outcome of all the permissions asked for. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // The grants are checked when this method is called, not on subscription as RxPermissions
        // does, so a later subscriber may see a stale answer.
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        String name = String.join(", ", permissions);
        if (all) return Observable.just(new Permission(name, true, false));
        return Observable.defer(() -> {
            RequestFragment fragment = requestFragment();
            return fragment.request(permissions).map(granted -> {
                boolean rationale = false;
                for (String p : permissions) rationale |= activity.shouldShowRequestPermissionRationale(p);
                return new Permission(name, granted, !granted && rationale);
            });
        });
    }

    private RequestFragment requestFragment() {
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) return (RequestFragment) existing;
        RequestFragment fragment = new RequestFragment();
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final PublishSubject<Boolean> answers = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            // Every request shares one subject, so overlapping requests all take the first answer,
            // whereas RxPermissions keeps one subject per permission.
            Observable<Boolean> next = answers.take(1);
            requestPermissions(permissions, REQUEST_CODE);
            return next;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            answers.onNext(granted);
        }
    }
}
