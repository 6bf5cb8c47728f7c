/*
 * Animator listener holding one BottomAppBar; its start callback only dereferences the bar, which
 * throws NullPointerException at once if the bar is null.
 */
package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

/** Clears the bar's field {@code c} once the animation has ended. */
public final class BottomAppBarSecondAnimationEndListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarSecondAnimationEndListener(BottomAppBar bar) {
        this.bottomAppBar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        bottomAppBar.getClass();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        BottomAppBar bar = bottomAppBar;
        bar.getClass();
        // This is also reached after a cancel, because Android follows onAnimationCancel with
        // onAnimationEnd, so c is reset in both cases.
        bar.c = null;
    }
}
