/*
 * Completes a suspended token refresh from redirect callbacks. The new tokens are serialized to
 * JSON and handed to LoginFacade.sendData, and the continuation resumes with them only when that
 * call returns code 0. A nonzero code or an onError call resumes it with a LolaException instead.
 */
package app.login

import app.auth.LoginFacade
import kotlinx.coroutines.CancellableContinuation
import com.google.gson.Gson

class RefreshTokenCallback(
    val lolaLoginHelper: LolaLoginHelper,
    continuation: CancellableContinuation<LolaLoginHelper.LolaTokens>
) : LoginFacade.RedirectCallback {
    val continuation: CancellableContinuation<LolaLoginHelper.LolaTokens> = continuation

    override fun onError(result: LoginFacade.Result2) {
        continuation.resumeWith(
            Result.failure(
                LolaLoginHelper.LolaException(result)
            )
        )
    }

    override fun onRedirect(
        token: String?,
        idToken: String?,
        auoneToken: String?,
        encryptedClientId: String?
    ) {
        val lolaTokens = LolaLoginHelper.LolaTokens(
            token,
            idToken,
            auoneToken,
            encryptedClientId
        )
        val json = Gson().toJson(lolaTokens)
        // sendData returns its result directly inside the callback, so the coroutine stays
        // suspended until that call finishes.
        val result = LoginFacade.sendData(json)
        val id = result.code
        if (id != 0) {
            continuation.resumeWith(
                Result.failure(
                    LolaLoginHelper.LolaException(result)
                )
            )
        } else {
            continuation.resumeWith(Result.success(lolaTokens))
        }
    }
}
