package app.player.menu;

import android.view.View;

/**
 * Forwards each click to the host's onItemSelected as the speed item.
 */
public final class SpeedClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public SpeedClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.host.getOnItemSelected().invoke(SettingFragment.SettingItem.SPEED);
    }
}
