package app.player.menu;

import android.view.View;

/**
 * Forwards each click to the host's onItemSelected as the quality item.
 */
public final class QualityClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public QualityClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.host.getOnItemSelected().invoke(SettingFragment.SettingItem.QUALITY);
    }
}
