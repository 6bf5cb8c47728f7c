package app.util

/**
 * True when [latest] is a newer version than [current]. Versions compare part by part between the
 * dots, as numbers where both parts are numbers ("1.0.10" is newer than "1.0.9"), else as text; a
 * missing part counts as 0, so "1.0" and "1.0.0" are the same version.
 */
fun needsUpdate(current: String, latest: String): Boolean {
    val currentParts = current.split('.')
    val latestParts = latest.split('.')
    for (i in 0 until maxOf(currentParts.size, latestParts.size)) {
        val a = currentParts.getOrElse(i) { "0" }
        val b = latestParts.getOrElse(i) { "0" }
        val an = a.toLongOrNull()
        val bn = b.toLongOrNull()
        val order = if (an != null && bn != null) bn.compareTo(an) else b.compareTo(a)
        if (order != 0) return order > 0
    }
    return false
}
