package app.repository

/**
 * The A/B pattern of the first channel's order: GA and COHORT take the recommendation engine's
 * order, DEFAULT keeps the organization's own.
 */
enum class ABTestPattern {
    DEFAULT,
    GA,
    COHORT,
}
