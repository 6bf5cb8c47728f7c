package app.login

import app.auth.LoginFacade
import app.concurrent.i_2
import app.concurrent.j_2
import com.google.gson.Gson

class RefreshTokenCallback(
    val lolaLoginHelper: LolaLoginHelper,
    continuation: j_2<LolaLoginHelper.LolaTokens>
) : LoginFacade.RedirectCallback {
    val continuation: i_2<LolaLoginHelper.LolaTokens> = continuation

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
        // Same flow as login: the tokens are sent as JSON and must come back with code 0.
        val lolaTokens = LolaLoginHelper.LolaTokens(
            token,
            idToken,
            auoneToken,
            encryptedClientId
        )
        val json = Gson().toJson(lolaTokens)
        val lolaClient = lolaLoginHelper.lolaClient
        val result = lolaClient.sendData(json)
        val id = result.code
        // Any non-zero code fails the refresh with the result wrapped in a LolaException. The
        // tokens are then not returned.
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
