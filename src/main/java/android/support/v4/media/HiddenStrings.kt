package android.support.v4.media

/**
 * The app's hidden string table (TutorialActivity reads its deep-link extra name and values through it). The table
 * itself is not in the sources and is not rebuilt here: every index answers an empty string, so the lookups match
 * no extra and the paid-only alert of a forwarded deep link does not show.
 */
object a_2 {
    @JvmStatic
    fun a(index: Int): String = ""
}

object b_2 {
    @JvmStatic
    fun a(index: Int): String = ""
}
