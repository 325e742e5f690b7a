/*
 * Drives a minimal BaseActivity subclass through Robolectric's lifecycle. Screen records each hook
 * into calls, sets the toolbar texts, creates its presenter in initView and registers an
 * undisposed Disposable in initEvent. The test then taps the back arrow and destroys the activity,
 * checking that both the presenter and the subscription are ended.
 */
package com.meltenex.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * What every screen rests on: the hooks run in the order configToolbar, initView, initEvent,
 * initData; the toolbar shows what configToolbar sets and its back arrow closes the screen; the
 * screen's subscriptions and presenter end with it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records whether onDestroy was called, so the test can see that the base class ended the
     * presenter.
     */
    static class Presenter implements BasePresenter {
        boolean destroyed;

        @Override
        public void start() {
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class Screen extends BaseActivity<Presenter> {
        final List<String> calls = new ArrayList<>();
        /**
         * Disposables.empty() starts undisposed, so isDisposed after destroy shows that the base
         * class disposed it.
         */
        final Disposable request = Disposables.empty();

        @Override
        public void configToolbar(CustomToolbar toolbar) {
            calls.add("configToolbar");
            toolbar.setTitle("出库").setRightText("筛选");
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            calls.add("initView");
            mPresenter = new Presenter();
        }

        @Override
        protected void initEvent() {
            calls.add("initEvent");
            addDisposable(request);
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void hooksRunInOrderAndEndWithTheScreen() {
        // setup runs create, start, postCreate, resume and visible, so all four hooks have run by
        // the next line.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(List.of("configToolbar", "initView", "initEvent", "initData"), screen.calls);
        assertEquals("出库", ((TextView) screen.findViewById(R.id.bm_tv_toolbar_title)).getText().toString());
        assertEquals("筛选", ((TextView) screen.findViewById(R.id.bm_tv_toolbar_right)).getText().toString());

        screen.findViewById(R.id.bm_iv_toolbar_left).performClick();
        assertTrue(screen.isFinishing());
        // Captured before destroy, so the check reads the instance the screen held whatever the
        // field holds afterwards.
        Presenter presenter = screen.mPresenter;
        controller.destroy();
        assertTrue(screen.request.isDisposed());
        assertTrue(presenter.destroyed);
    }
}
