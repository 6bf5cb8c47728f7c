package app.player.menu;

import android.view.View;

/**
 * Forwards each click to the host's onItemClick as the quality item.
 */
public final class QualityClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public QualityClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.host.onItemClick.invoke(SettingFragment.SettingItem.QUALITY);
    }
}
