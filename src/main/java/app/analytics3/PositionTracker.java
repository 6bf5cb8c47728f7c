package app.analytics3;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import ads.AdController;
import player.PlayerModel;

public final class PositionTracker {
    public long lastMs;
    public long startMs;
    public long pausedAt;

    public long videoPlayedMs;
    public long adPlayedMs;

    public long elapsedMs;

    public final PlaybackTracker2.PlayerEvents player;
    public final AdController analytics;

    public PositionTracker(PlayerModel player, AdController analytics) {
        this.player = player;
        this.analytics = analytics;
    }

    public final long getContentPosition() {
        // The cast holds because the constructor only accepts a PlayerModel.
        final DashManifest manifest = ((PlayerModel) player).player.getCurrentManifest();
        // A missing manifest or a negative availability start counts as 0, which leaves the raw
        // player position.
        final long start = manifest == null || manifest.availabilityStartTimeMs < 0 ? 0 : manifest.availabilityStartTimeMs;
        return ((PlayerModel) player).getPosition() - start;
    }
}
