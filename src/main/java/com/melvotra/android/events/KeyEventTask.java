/*
 * Deferred handling of a key event seen by a window callback wrapper, recording back navigation.
 */
package com.melvotra.android.events;

import android.view.KeyEvent;

class KeyEventTask implements EventTask {
    final WindowCallbackWrapper window;
    final KeyEvent event;

    KeyEventTask(WindowCallbackWrapper window, KeyEvent event) {
        this.window = window;
        this.event = event;
    }

    @Override
    public boolean call() {
        // Matching only ACTION_DOWN keeps a single press from also being recorded on its key-up;
        // call returns true either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActionTracker.getInstance().recordWidgetAction(ActionType.ACTION_NAVIGATION_BACK, "", "", null, System.currentTimeMillis(), false);
        }
        return true;
    }
}
