/*
 * Holds only string constants, most of them lowercase snake_case keys for analytics event
 * parameters. Alongside them sit differently shaped strings: live, vod and offline, and SSAI with
 * None, AWS and DAI. INSTANCE is a shared instance of a class that has no state.
 */
package com.pritatia.android.paas.player.common.event;

/**
 * Define PaaSAnalytics property keys.
 *
 */
public final class LogProperty {
    public final static LogProperty INSTANCE = new LogProperty();

    public final static String MODULE_VERSION = "playback_module_version";

    public final static String NAME = "name";

    /**
     * NAME_2 is a separate key, name_2, so a second name can sit beside NAME in one parameter map.
     */
    public final static String NAME_2 = "name_2";

    public final static String MODULE_ERROR_CODE = "module_error_code";

    /**
     * Module and player error codes use separate keys, so both can be logged for one error.
     */
    public final static String PLAYER_ERROR_CODE = "player_error_code";

    public final static String ID = "id";

    public final static String SECTION_ID = "section_id";

    public final static String PLAYBACK_SESSION_ID = "playback_session_id";

    public final static String VIDEO_STARTUP_TIME = "video_startup_time";

    public final static String VIDEO_PLAYBACK_ENDED_AT_PERCENTAGE = "video_playback_ended_at_percentage";

    public final static String CURRENT_POSITION = "current_position";

    /**
     * VIDEO_PLAYED_DURATION and VIDEO_TOTAL_PLAYED_DURATION are different keys; the ad durations
     * follow the same split.
     */
    public final static String VIDEO_PLAYED_DURATION = "video_played_duration";

    public final static String SEEK_FROM = "seek_from";

    public final static String SEEK_TO = "seek_to";

    public final static String CUSTOM_OBJECT = "custom_object";

    public final static String VIDEO_TOTAL_DURATION = "video_total_duration";

    public final static String AD_PLAYED_DURATION = "ad_played_duration";

    public final static String AD_TOTAL_PLAYED_DURATION = "ad_total_played_duration";

    public final static String USER_MAP = "user_map";

    public final static String PLAYER_STARTUP_TIME = "player_startup_time";

    public final static String PLAYER_NAME = "player_name";

    public final static String PLAYBACK_MODE = "playback_mode";

    public final static String VIDEO_TOTAL_PLAYED_DURATION = "video_total_played_duration";

    public final static String LOG_TYPE_LIVE = "live";

    public final static String LOG_TYPE_VOD = "vod";

    public final static String LOG_TYPE_OFFLINE = "offline";

    /**
     * SSAI_TYPE is the uppercase string SSAI, unlike the snake_case keys, so any lookup must match
     * that exact case.
     */
    public final static String SSAI_TYPE = "SSAI";

    public final static String SSAI_TYPE_NONE = "None";

    public final static String SSAI_TYPE_AWS = "AWS";

    public final static String SSAI_TYPE_DAI = "DAI";
}
