/*
 * Mostly a read-only view of a player for callers: its controller, content and qualities, playback
 * state, positions and durations, live-window offsets and speed. Its only mutating calls set an
 * auto-hide interval and preload a list of inputs.
 */
package com.pritatia.android.paas.player.common;

import com.pritatia.android.paas.player.common.data.Content;
import com.pritatia.android.paas.player.common.data.PreloadInput;

import java.util.List;

public interface PaaSProvider {

    /**
     * Four playback phases reported by getPlaybackState.
     */
    enum PlaybackState {
        IDLE, BUFFERING, READY, ENDED
    }

    PaaSController getController();

    Content getContentInfo();

    List<Integer> getContentQualities();

    PlaybackState getPlaybackState();

    long getBuffering();

    long getPosition();

    long getPositionWithoutWindowStartTime();

    long getDuration();

    long getTotalBufferedDuration();

    // Live Stream
    boolean getIsCurrentWindowLive();
    boolean getIsCurrentWindowDynamic();
    long getTargetLiveOffsetMs();
    long getMinLiveOffsetMs();
    long getMaxLiveOffsetMs();
    long getCurrentLiveOffset();

    boolean isPlaying();

    float getPlaybackSpeed();

    void setAutoHideInterval(long interval);

    void preload(List<PreloadInput> inputList);
}
