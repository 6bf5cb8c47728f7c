package transport

/** How soon a scheduled upload should go out; SchedulerConfig holds one ConfigValue for each. */
enum class Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
