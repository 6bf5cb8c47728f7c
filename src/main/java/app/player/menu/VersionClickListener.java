package app.player.menu;

import android.view.View;

/**
 * Forwards each click to the host's onItemSelected as the version item.
 */
public final class VersionClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public VersionClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.host.getOnItemSelected().invoke(SettingFragment.SettingItem.MEDIA_SOURCE);
    }
}
