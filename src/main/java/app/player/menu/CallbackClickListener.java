package app.player.menu;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Every click on the attached view runs the host's onDismiss; the view itself is ignored.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public CallbackClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        ((Function0) this.host.getOnDismiss()).invoke();
    }
}
