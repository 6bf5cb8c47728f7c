/*
 * Touch listener with no state that returns true. The single INSTANCE can be shared by every view
 * that uses it.
 */
package app.player.controls2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
