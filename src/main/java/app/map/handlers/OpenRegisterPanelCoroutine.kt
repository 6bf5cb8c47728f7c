/*
 * Suspends until the deferred list is ready, rethrowing its failure and ignoring the value.
 */
package app.map.handlers

import kotlinx.coroutines.Deferred

// region コルーチン開始
internal suspend fun openRegisterPanelCoroutine(deferred: Deferred<List<Int>>) {
    deferred.await()
}
// endregion
