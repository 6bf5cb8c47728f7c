/*
 * Clears the buffering flag of the shared playback flags when invoked.
 */
package app.broadcast

internal class ResetFlagAction(
    private val state: PlaybackFlags,
) : () -> Unit {

    override fun invoke() {
        state.buffering = false
    }

}
