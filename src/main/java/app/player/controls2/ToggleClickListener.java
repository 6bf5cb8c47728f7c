/*
 * Each click flips the owner panel's seeking flag, sets the icon to match the new value, and
 * passes that value to onToggle.
 */
package app.player.controls2;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;

public final class ToggleClickListener implements View.OnClickListener {
    public final ImageView icon;
    public final BaseControlPanel owner;
    public final int checkedImageRes;
    public final int uncheckedImageRes;
    public final Function1 onToggle;

    public ToggleClickListener(ImageView icon, BaseControlPanel owner, int checkedImageRes, int uncheckedImageRes, Function1 onToggle) {
        this.icon = icon;
        this.owner = owner;
        this.checkedImageRes = checkedImageRes;
        this.uncheckedImageRes = uncheckedImageRes;
        this.onToggle = onToggle;
    }

    @Override
    public final void onClick(View view) {
        boolean checked = !owner.isSeeking();
        // The icon follows the state after the flip: the checked image when isSeeking becomes true.
        icon.setImageResource(checked ? checkedImageRes : uncheckedImageRes);
        // checked already holds the new value, so the icon and the flag agree. For example, false
        // before the click gives the checked image and true.
        owner.setSeeking(!owner.isSeeking());
        // The callback gets the flag as read after the flip, boxed as a Boolean for Function1.
        onToggle.invoke(owner.isSeeking());
    }
}
