/*
 * Shared no-op callback for an (Int) -> Unit slot whose value is ignored.
 */
package app.map.handlers

// 受け取った値を使わないコールバック
object IgnoreIntAction : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
