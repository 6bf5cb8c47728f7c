/*
 * Callback on FloatingActionButton that holds a bar and an index. The offset is asked of the bar
 * each time a runs, so it reflects the bar's state at that moment rather than at construction.
 */
package app.bottombar;

import androidx.annotation.NonNull;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Sets the button's horizontal translation from the bar, then calls l with a follow-up listener.
public final class BottomAppBarTranslateListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bottomAppBar;
    public final int buttonIndex;

    public BottomAppBarTranslateListener(BottomAppBar bar, int index) {
        this.bottomAppBar = bar;
        this.buttonIndex = index;
    }

    @Override
    public final void a(@NonNull FloatingActionButton fab) {
        // setTranslationX shifts the button relative to its laid-out position, so the value
        // returned by f acts as an offset, not as an absolute x.
        fab.setTranslationX(bottomAppBar.f(buttonIndex));
        fab.l(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
                BottomAppBar bar = bottomAppBar;
                int bottomAppBarMenuAnimationDuration = BottomAppBar.m;
                bar.getClass();
            }
        }, true);
    }
}
