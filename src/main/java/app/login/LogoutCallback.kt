package app.login

import app.auth.LoginFacade
import app.concurrent.i_2
import app.concurrent.j_2

class LogoutCallback(
    continuation: j_2<Boolean>
) : LoginFacade.LoginCallback {
    val continuation: i_2<Boolean> = continuation

    override fun onError(result: LoginFacade.Result2) {
        continuation.resumeWith(Result.failure(LolaLoginHelper.LolaException(result)))
    }

    /**
     * Success always resumes with true; an error resumes with a LolaException.
     */
    override fun onSuccess() {
        continuation.resumeWith(Result.success(true))
    }

}
