package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * When the animation ends without being cancelled, inflates the bar's pending menu (if any) and
 * passes the {@link ActionMenuView} on to the bar.
 */
public final class BottomAppBarMenuAnimationListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;
    public final int alignment;
    public final ActionMenuView menuView;
    public final boolean animate;
    /**
     * Animator calls onAnimationEnd after onAnimationCancel as well, so this flag is what stops a
     * cancelled run from swapping the menu.
     */
    public boolean cancelled;

    public BottomAppBarMenuAnimationListener(
            BottomAppBar bar, ActionMenuView menuView, int alignment, boolean animate) {
        this.bottomAppBar = bar;
        this.menuView = menuView;
        this.alignment = alignment;
        this.animate = animate;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Nothing is done once the animation has been cancelled.
        if (!cancelled) {
            BottomAppBar bar = bottomAppBar;
            int pendingMenuResId = bar.j;
            // True exactly when a pending menu id was set, so the menu is about to be replaced; 0
            // means none is pending.
            boolean barWasReplaced = pendingMenuResId != 0;
            if (pendingMenuResId != 0) {
                // Replace the current menu with the pending one.
                bar.j = 0;
                bar.getMenu().clear();
                bar.inflateMenu(pendingMenuResId);
            }

            bar.i(menuView, alignment, animate, barWasReplaced);
        }
    }
}
