package com.pritatia.android.ottfs.player;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.pritatia.android.ottfs.player.data.KKSPlaybackState;
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener;

/**
 * Player contract. Several methods expose ExoPlayer types directly (Timeline, DashManifest,
 * TrackGroupArray), so callers and implementations stay tied to ExoPlayer 2.
 */
public interface KKSPlayer {
    KKSPlayerCompanion Companion = KKSPlayerCompanion.instance;

    final class KKSPlayerCompanion {
        public static final KKSPlayerCompanion instance = new KKSPlayerCompanion();
    }

    /**
     * Parameters can also be supplied through init.
     */
    void setPlayerParameters(KKSPlayerParameters params);

    KKSPlayerParameters getPlayerParameters();

    void setMaxVideoHeight(int height);

    void setMaxVideoWidth(int width);

    /**
     * 初始化播放器
     */
    void init(Context context,
              Long seekTime,
              boolean isPreCache,
              KKSPlayerParameters params,
              KKSPlayerEventListener listener);

    void stop(boolean reset);

    void release();


    void play();

    void pause();

    boolean isPlaying();

    void setVolume(float volume);

    float getVolume();

    void setSpeed(float value);

    float getSpeed();

    /**
     * Position in milliseconds.
     */
    void seekTo(long positionMs);

    void seekToDefaultPosition();
    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    long getTotalBufferedDuration();

    /**
     * If the window is currently live, returns the offset of the current playback position from the
     * live edge in milliseconds.
     */
    long getCurrentLiveOffset();

    /**
     * Returns whether the currently played window is live.
     */
    boolean isCurrentWindowLive();

    /**
     * Returns whether the currently played window is dynamic.
     */
    boolean isCurrentWindowDynamic();

    void setVideoSurface(Surface surface);

    DashManifest getCurrentManifest();

    /**
     * Takes a Window to fill, like ExoPlayer's Timeline.getWindow, so callers can reuse one object
     * across calls.
     */
    Timeline.Window getCurrentWindow(Timeline.Window window);

    /**
     * Takes a Period to fill, in the same reuse pattern as getCurrentWindow.
     */
    Timeline.Period getCurrentPeriod(Timeline.Period period);

    KKSPlaybackState getPlaybackState();

    /**
     * Returns the ExoPlayer version string.
     */
    String getExoplayerVersion();
    /**
     * Live offset bounds and target, all in milliseconds.
     */
    long getMinLiveOffsetMs();
    long getMaxLiveOffsetMs();
    long getTargetLiveOffsetMs();
    String getCurrentSubtitle();
    /**
     * Subtitle and audio selection are keyed by a language string.
     */
    void setCurrentSubtitle(String lang);
    String getCurrentAudioTrack();
    void setCurrentAudioTrack(String lang);
    void setAudioTrack(String lang);
    TrackGroupArray getCurrentTrackGroups();

    /**
     * Adds a listener to receive Metadata.
     */
    void addMetadataOutput(MetadataOutput output);

    /**
     * Removes a Metadata listener.
     */
    void removeMetadataOutput(MetadataOutput output);

    /**
     * Abort pre-caching.
     */
    void cancelPreCache();

    /**
     * Abort pre-caching and play now.
     */
    void cancelPreCacheAndPlay();
}
