/*
 * Holds only string constants naming analytics events, each a lowercase snake_case name; INSTANCE
 * is a shared instance of a class that has no state.
 */
package com.pritatia.android.paas.player.common.event;

/**
 * {@link LogEvent} contains events used to collect analytics data from PaaS
 * Player.
 *
 */
public final class LogEvent {
    public final static LogEvent INSTANCE = new LogEvent();

    /**
     * VIDEO_PLAYBACK_STARTED and VIDEO_PLAYBACK_BEGAN are distinct strings, so anyone logging
     * playback start must pick the intended one.
     */
    public final static String VIDEO_PLAYBACK_STARTED = "video_playback_started";

    public final static String VIDEO_PLAYBACK_ENDED = "video_playback_ended";

    public final static String VIDEO_PLAYBACK_STOPPED = "video_playback_stopped";

    public final static String VIDEO_PLAYBACK_ERROR_OCCURRED = "video_playback_error_occurred";

    /**
     * Only the end of a seek has an event name; LogProperty defines SEEK_FROM and SEEK_TO keys to
     * go with it.
     */
    public final static String VIDEO_SEEKING_ENDED = "video_seeking_ended";

    public final static String PAUSE = "pause";

    public final static String PLAY = "play";

    public final static String FORWARD = "forward";

    public final static String REWIND = "rewind";

    public final static String PREVIOUS_EPISODE = "previous_episode";

    public final static String NEXT_EPISODE = "next_episode";

    /**
     * Ad events use their own names, so they are logged apart from the video playback events
     * above.
     */
    public final static String AD_PLAYBACK_STARTED = "ad_playback_started";

    public final static String AD_PLAYBACK_STOPPED = "ad_playback_stopped";

    public final static String SETTING_PAGE_ENTERED = "setting_page_entered";

    public final static String SETTING_PAGE_EXITED = "setting_page_exited";

    public final static String VIDEO_PLAYBACK_BEGAN = "video_playback_began";
}
