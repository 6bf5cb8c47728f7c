package app.player.menu;

import android.view.View;

/**
 * Forwards each click to the host's onItemSelected, tagged as the audio track item.
 */
public final class AudioTrackClickListener implements View.OnClickListener {
    public final SettingFragment host;

    public AudioTrackClickListener(SettingFragment settingFragment) {
        this.host = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.host.getOnItemSelected().invoke(SettingFragment.SettingItem.AUDIO_TRACK);
    }
}
