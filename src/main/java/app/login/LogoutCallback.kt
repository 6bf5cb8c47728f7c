/*
 * Bridges logout callbacks to a suspended coroutine, which resumes with true on success or with a
 * LolaException that wraps the failure result.
 */
package app.login

import app.auth.LoginFacade
import kotlinx.coroutines.CancellableContinuation

class LogoutCallback(
    continuation: CancellableContinuation<Boolean>
) : LoginFacade.LoginCallback {
    val continuation: CancellableContinuation<Boolean> = continuation

    override fun onError(result: LoginFacade.Result2) {
        continuation.resumeWith(Result.failure(LolaLoginHelper.LolaException(result)))
    }

    override fun onSuccess() {
        continuation.resumeWith(Result.success(true))
    }

}
