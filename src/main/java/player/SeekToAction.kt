/*
 * When invoked, seeks the underlying player to the stored position.
 */
package player

class SeekToAction internal constructor(
    private val seekAction: SeekAction,
    private val seekPositionMs: Long
) : Function0<Unit> {

    override fun invoke() {
        seekAction.player.player.seekTo(seekPositionMs)
    }
}
