package ads

/**
 * The ad solution behind the current ad break or period, passed to AdController.AdListener and
 * the player's ad panel; NONE when no ads play.
 */
enum class AdType {
    NONE,
    GOOGLE
}
