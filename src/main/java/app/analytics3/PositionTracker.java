/*
 * Holds per-playback timing for the analytics tracker: accumulated video and ad milliseconds,
 * which PlaybackTracker2 reads and zeroes on video end, and the content position measured from the
 * DASH manifest's availability start.
 */
package app.analytics3;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import ads.AdController;
import player.KKSPlayerModel;

public final class PositionTracker {
    public long lastMs;
    public long startMs;
    public long videoStartedAt;

    public long videoPlayedMs;
    public long adPlayedMs;

    public long adStartedAt;

    public final KKSPlayerModel player;
    public final AdController adController;

    public PositionTracker(KKSPlayerModel player, AdController adController) {
        this.player = player;
        this.adController = adController;
    }

    public final long getContentPosition() {
        final DashManifest manifest = player.getPlayer().getCurrentManifest();
        // A missing manifest or a negative availability start counts as 0, so a player position of
        // 5000 is returned unchanged.
        final long start = manifest == null || manifest.availabilityStartTimeMs < 0 ? 0 : manifest.availabilityStartTimeMs;
        return player.getPosition() - start;
    }
}
