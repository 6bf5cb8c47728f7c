/*
 * Turns player callbacks into analytics calls on a PlaybackTracker while keeping a small integer
 * state. Episode changes log an event carrying the optional user map. Play and pause map the state
 * through StateIndexer.indexOf, and by the result they start or stop video or ad timing and store
 * a new state. A video end logs the ended-at ratio and the played video and ad seconds from the
 * tracker's PositionTracker, then zeroes those totals.
 */
package app.analytics3;

import android.util.Log;

import com.pritatia.android.paas.player.common.PremiumExtra;
import com.pritatia.android.paas.player.common.data.Content;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.AdPlayer;
import ads.AdController;
import java.util.Collections;
import ads.mediatailor.StateIndexer;

public final class PlaybackTracker2 {

    public interface PlayerEvents {
    }

    public final PlaybackTracker reporter;
    /**
     * Starts at 6, the value onVideoEnded treats as already ended, so an end before any play logs
     * nothing.
     */
    public int state = 6;

    public PlaybackTracker2(PlaybackTracker reporter) {
        this.reporter = reporter;
    }

    public final void onNextEpisode(PremiumExtra extra) {
        Log.isLoggable("PartyBoy", Log.DEBUG);
        PlaybackTracker tracker = this.reporter;
        Map properties = new LinkedHashMap();
        if (extra != null) {
            Map userMap = extra.getUserMap();
            if (userMap != null) {
                properties.put("user_map", userMap);
            }

            // Set whenever an extra is given, even if that extra has no user map.
            tracker.setUserMapPending(true);
        }

        tracker.logEvent("next_episode", properties);
    }

    public final void onPreviousEpisode(PremiumExtra extra) {
        Log.isLoggable("PartyBoy", Log.DEBUG);
        PlaybackTracker tracker = this.reporter;
        Map properties = new LinkedHashMap();
        if (extra != null) {
            Map userMap = extra.getUserMap();
            if (userMap != null) {
                properties.put("user_map", userMap);
            }

            tracker.setUserMapPending(true);
        }

        tracker.logEvent("previous_episode", properties);
    }

    public final void onPlay() {
        Log.isLoggable("PartyBoy", Log.DEBUG);
        int index = StateIndexer.indexOf(state);
        PlaybackTracker tracker = this.reporter;
        if (index == 0 || index == 2) {
            state = 2;
            tracker.startVideoPlayback();
        } else if (index == 4) {
            state = 4;
            tracker.startAdPlayback();
        }
    }

    public final void onPause() {
        Log.isLoggable("PartyBoy", Log.DEBUG);
        int index = StateIndexer.indexOf(state);
        PlaybackTracker tracker = this.reporter;
        if (index == 1) {
            state = 3;
            tracker.stopVideoPlayback();
        } else if (index == 3) {
            state = 5;
            tracker.stopAdPlayback();
        } else if (index == 0) {
            tracker.logEvent("pause", Collections.emptyMap());
        }
    }

    public final void onVideoEnded() {
        Log.isLoggable("PartyBoy", Log.DEBUG);
        // After the first end event the state stays 6 until play or pause stores another value, so
        // repeated end events are ignored.
        if (state == 6) {
            return;
        }
        state = 6;
        PlaybackTracker tracker = this.reporter;
        Map properties = new LinkedHashMap();
        CommonProperty commonProperty = tracker.getCommonProperty();
        boolean isVideo = true;
        // Only Video and Offline content get an ended-at ratio; other content logs just the played
        // durations.
        if (!(commonProperty.getContent() instanceof Content.Video ||
            commonProperty.getContent() instanceof Content.Offline)) {
            isVideo = false;
        }

        PositionTracker position = tracker.getPlaybackState();
        if (isVideo) {
            AdController adController = position.adController;
            long position2 = position.getContentPosition();
            AdPlayer player = adController.getAdPlayer();
            long adjustedPosition;
            if (player != null) {
                adjustedPosition = player.toAdTime(position2);
            } else {
                adjustedPosition = position2;
            }



            float videoTotalDuration = commonProperty.getVideoTotalDuration();
            float endedAtPercentage;
            // Milliseconds are turned into seconds before dividing by the total, e.g. 30000 ms
            // over a total of 120 gives 0.25; a zero total gives 0 rather than an infinite or NaN
            // ratio.
            if (videoTotalDuration != 0.0F) {
                endedAtPercentage = (float) adjustedPosition / 1000.0F / videoTotalDuration;
            } else {
                endedAtPercentage = 0.0F;
            }

            properties.put("video_playback_ended_at_percentage", endedAtPercentage);
        }

        properties.put("video_total_played_duration", (float) position.videoPlayedMs / 1000.0F);
        properties.put("ad_total_played_duration", (float) position.adPlayedMs / 1000.0F);


        tracker.logEvent("video_playback_ended", properties);
        // Zeroed only after logging, so the event carries this playback's sums and the next
        // playback starts from zero.
        position.videoPlayedMs = 0L;
        position.adPlayedMs = 0L;
    }

}
