/*
 * Runs a suspend block and swallows any PaaSErrorEvent it throws; every other exception still
 * reaches the caller.
 */
package app.paas.usecase

import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

internal class LaunchCatchingTask(private val block: suspend () -> Unit) {
    suspend fun run() = try {
        block()
    } catch (e: PaaSErrorEvent) {
    }
}
