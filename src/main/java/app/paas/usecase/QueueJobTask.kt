/*
 * Runs its suspend block as is, catching no exception.
 */
package app.paas.usecase

internal class QueueJobTask(private val block: suspend () -> Unit) {
    suspend fun run() = block()
}
