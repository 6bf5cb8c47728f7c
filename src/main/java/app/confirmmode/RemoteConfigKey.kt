package app.confirmmode

/**
 * The Remote Config parameters that the app reads, by their key on the console and in
 * res/xml/remote_config_defaults.xml.
 */
enum class RemoteConfigKey(val key: String) {
    ORGANIZATION_PATTERN("organization_pattern"),
    CONFIRM_MODE_PRELOAD_TIME_START("confirm_mode_preload_time_start"),
    CONFIRM_MODE_PRELOAD_TIME_END("confirm_mode_preload_time_end"),
    STORE_REVIEW_CONDITION_FLAGS("store_review_condition_flags"),
    STORE_REVIEW_PERIOD_TOTAL_PLAY_DURATION_MINUTES("store_review_period_total_play_duration_minutes"),
    STORE_REVIEW_PERIOD_REVIEW_COUNT("store_review_period_review_count"),
    STORE_REVIEW_MINIMUM_DAYS_BETWEEN_REQUESTS("store_review_minimum_days_between_requests"),
    PROGRESS_EVENT_POINTS("progress_event_points"),
    MULTI_PLAY_FLAG("multi_play_flag"),
    FLAG_M_POSITION("flag_m_position"),
}
