/*
 * Turns a login redirect into the result of a suspended coroutine. The four tokens are bundled,
 * serialized to JSON and passed to LoginFacade.sendData, and the continuation resumes with the
 * tokens only if that call reports code 0. Any other code, or an onError call, resumes it with a
 * LolaException that carries the result.
 */
package app.login

import app.auth.LoginFacade
import kotlinx.coroutines.CancellableContinuation
import com.google.gson.Gson

internal class LoginCallback(
    val lolaLoginHelper: LolaLoginHelper,
    continuation: CancellableContinuation<LolaLoginHelper.LolaTokens>
) : LoginFacade.RedirectCallback {
    val cancellableContinuation: CancellableContinuation<LolaLoginHelper.LolaTokens> = continuation

    override fun onRedirect(
        token: String?,
        idToken: String?,
        auoneToken: String?,
        encryptedClientId: String?
    ) {
        val lolaTokens = LolaLoginHelper.LolaTokens(token, idToken, auoneToken, encryptedClientId)
        val encryptedLolaTokens = Gson().toJson(lolaTokens)
        val result = LoginFacade.sendData(encryptedLolaTokens)
        when (result.code) {
            0 ->
                cancellableContinuation.resumeWith(Result.success(lolaTokens))
            else ->
                cancellableContinuation.resumeWith(Result.failure(LolaLoginHelper.LolaException(result)))
        }
    }

    override fun onError(result: LoginFacade.Result2) {
        cancellableContinuation.resumeWith(Result.failure(LolaLoginHelper.LolaException(result)))
    }

}
