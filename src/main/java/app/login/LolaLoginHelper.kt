/*
 * Coordinates sign-in through the LoginFacade SDK with a server-side tracking id kept in
 * SettingRepository, and broadcasts logged-in changes on EventBus. A process-wide singleton runs
 * initLola once, and login lazily retries it if it failed. The path is: obtain a trackId, check
 * whether the SDK holds a refresh token, get tokens from the SDK, then register them with
 * ApiManager and store any returned ids. Every call into the shared LoginFacade.state runs inside
 * synchronized(state) and requires state.initialized. Results go back to callers as LoginResult
 * values or Booleans rather than exceptions, except for coroutine cancellation.
 */
package app.login

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.widget.Toast
import androidx.core.app.ComponentActivity
import app.analytics.EventBus
import app.analytics.LoggedStateEvent
import app.api.ApiManager
import app.api.ErrorMessages
import app.auth.LoginFacade
import app.auth.sdk.ActivityLoginTask
import app.auth.sdk.CallbackState
import app.auth.sdk.CallbackWrapper
import app.base.BaseActivity
import app.base.GuideConstants
import app.build.config.BuildConstants
import app.format.ErrorFormat
import app.confirmmode.AlertDialogs
import app.confirmmode.DialogResultListener
import app.repository.SettingRepository
import app.util.StringChecks
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.AttributeInfo
import com.au.lorsanix.api.model.GetOriginTrackId
import com.au.lorsanix.api.model.Login
import com.au.lorsanix.api.model.LoginFix
import com.au.lorsanix.api.model.Track
import com.google.android.exoplayer2.util.Log
import com.google.gson.Gson
import com.lanretix.android.lola.client.oidc.OidcClient
import com.lanretix.android.lola.client.oidc.ParamMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class LolaLoginHelper {

    val lolaClient = LoginFacade()
    /**
     * Mirrors whether the last initLola call returned code 0; login checks it before any SDK call.
     */
    private var initialized = false
    /**
     * Starts as null, so the first updateLoggedState call always posts an event, even when the
     * state is false.
     */
    private var lastLoggedState: Boolean? = null

    /**
     * A null stored id counts as empty, and a write happens only when a non-empty value is
     * actually present.
     */
    fun clearTrackIds() {
        if ((SettingRepository().getTrackId() ?: "").isNotEmpty()) {
            SettingRepository().setTrackId("")
        }

        if ((SettingRepository().getOriginTrackId() ?: "").isNotEmpty()) {
            SettingRepository().setOriginTrackId("")
        }
    }

    /**
     * Produced by login; recoverLoginState maps each value to a Boolean, and loginAndRecover
     * returns it unchanged.
     */
    enum class LoginResult {
        ERROR,// 失败，初始化失败等
        NOT_HAVE_TRACK_ID, // 失败，没有trackId
        LOLA_NOT_LOGIN_NOT_RECOVER, // 失败，lola未登录，但不恢复登录，直接返回
        LOLA_NOT_LOGIN_USER_CANCEL, // 失败，lola未登录，用户取消了
        LOLA_NOT_LOGIN, // 失败，lola未登录
        LOGGED_UNBALANCE, // 成功，但是服务器login失败
        LOGGED,// 成功，登录了
        LOGGED_UNBALANCE_ACST, // 登录不平衡，需要做一定次数重试
    }

    companion object {
        private var instance: LolaLoginHelper? = null

        /**
         * Double-checked creation: initLola runs before the instance is published, and a failed
         * init still publishes the instance.
         */
        fun getInstance(): LolaLoginHelper {
            val i = instance

            val j = if (i == null) {
                synchronized(this) {
                    val j2 = instance
                    if (j2 == null) {
                        val j3 = LolaLoginHelper()
                        j3.initLola(Lorsanix.instance)
                        instance = j3
                        j3
                    } else j2
                }
            } else i

            return j
        }
    }

    // 初始化LOLa SDK，返回是否成功 ，成功后通路可用
    private fun initLola(context: Context): Boolean {
        // Validation runs in a fixed order, and the first failing check sets the result code: an
        // x86 ABI gives 6, an invalid key gives 1, and an unknown or mismatched environment gives
        // 2.
        val aEKey = GuideConstants.lolaClientKey

        val state = LoginFacade.state

        val result = synchronized(state) {
            when {
                Build.SUPPORTED_ABIS.any { it.startsWith("x86") } -> {
                    LoginFacade.Result2(
                        6,
                        ErrorFormat.formatMessage(
                            "この端末には対応していません。",
                            ErrorFormat.buildCode("00", "00", 6, "")
                        )
                    )
                }

                !StringChecks.isValid(aEKey) -> {
                    ErrorFormat.buildCode("00", "00", 1, "")

                    LoginFacade.Result2(
                        1,
                        ""
                    )
                }

                else -> {
                    val mode = StringChecks.readMeta(context, "LOLa_aEnv")

                    if (mode !in BuildConstants.buildVariants) {
                        ErrorFormat.buildCode("00", "00", 2, "00")

                        LoginFacade.Result2(
                            2,
                            ""
                        )
                    } else {
                        val prefix = StringChecks.readMeta(context, "LOLa_aLinkPrefix")

                        // release 时 prefix 为空，其它环境为 "test."
                        if (mode in BuildConstants.buildVariants && prefix in BuildConstants.testPrefixes && prefix == if (mode == "release") "" else "test.") {
                            val aSecret = StringChecks.normalize(context.packageName)

                            state.client = CallbackState.instance

                            val initResult: LoginFacade.Result2 = state.client.init(
                                context.applicationContext,
                                aEKey,
                                aSecret,
                                mode
                            )

                            // Config is filled only on success, and launchAuIdLogin later reads
                            // clientId, env, linkPrefix and packageName from it.
                            if (initResult.code == 0) {
                                val config = state.config
                                config.clientId = aEKey
                                config.env = mode
                                config.linkPrefix = prefix
                                config.packageName = context.packageName

                                state.initialized = true
                            }

                            initResult
                        } else {
                            ErrorFormat.buildCode("00", "00", 2, "01")

                            LoginFacade.Result2(
                                2,
                                ""
                            )
                        }
                    }
                }
            }
        }

        initialized = result.code == 0

        if (!initialized) {
            Log.e("LOLa", "init:" + result.code)
        }

        return initialized
    }

    // 登录，成功后获取契约信息
    suspend fun loginAndRecover(context: BaseActivity): LoginResult {
        // recoverOnly is false, so the SDK login screen may be shown. Only LOGGED fetches
        // attribute info; LOGGED_UNBALANCE does not.
        val b = login(context, false)

        if (b == LoginResult.LOGGED) {
            getAttributeInfo()
        }

        return b
    }

    // 恢复登录状态，LOGGED_UNBALANCE_ACST 时重试
    suspend fun recoverLoginState(activity: ComponentActivity): Boolean {
        var loginState = login(activity, true)

        // Trace: the first login returns ACST and the count goes to 2, so one retry follows. If
        // that retry also returns ACST, the count reaches 3, the loop breaks and the method
        // returns true.
        var unbalanceCount = 1

        while (true) {
            when (loginState) {
                LoginResult.LOGGED_UNBALANCE_ACST -> {
                    // 三次后不再重试
                    unbalanceCount++

                    if (unbalanceCount >= 3) {
                        break
                    }

                    loginState = login(activity, true)
                }

                // These cases return true, as LOGGED does. Only LOLA_NOT_LOGIN,
                // LOLA_NOT_LOGIN_USER_CANCEL and LOGGED_UNBALANCE reach the false branch.
                LoginResult.NOT_HAVE_TRACK_ID, LoginResult.LOLA_NOT_LOGIN_NOT_RECOVER, LoginResult.ERROR -> {
                    return true
                }

                LoginResult.LOGGED -> {
                    getAttributeInfo()

                    return true
                }

                else -> {
                    return false
                }
            }
        }

        return true
    }

    // 退出登录
    suspend fun logout(): Boolean {
        // The local flag and track ids are cleared first. If the SDK is uninitialized, the throw
        // below stops the method before the event, the pref removal and the new trackId fetch.
        setLogged(false)

        clearTrackIds()

        val state = LoginFacade.state
        synchronized(state) {
            if (!state.initialized) {
                throw IllegalStateException("auIdLoginLola is not initialized")
            }

            state.client.logout()
        }

        updateLoggedState(false)

        SettingRepository().prefs.edit().remove("KEY_CAMPAIGN_STATUS").apply()

        Lorsanix.membershipActive = false

        try {
            // The SDK logout has already happened here, so a false return means only that no fresh
            // trackId could be fetched and stored.
            getNewTrackId()
            return true
        } catch (e: Exception) {
            Log.e("API", "track:" + e.message)
            return false
        }
    }

    /**
     * The SDK's refresh token is the single source for "logged in on the SDK side".
     */
    private fun getLogged(): Boolean {
        return LoginFacade.hasRefreshToken()
    }

    private fun setLogged(x: Boolean) {
        SettingRepository().setLogged(x)
    }

    private suspend fun login(context: ComponentActivity, recoverOnly: Boolean): LoginResult {
        // Short-circuit: initLola is retried only while the last attempt failed.
        if (!initialized && !initLola(context)) {
            return LoginResult.ERROR
        }

        // getTrackId may fetch a new id from the server, so an empty result means that fetch
        // failed.
        val trackId = getTrackId()
        if (trackId.isEmpty()) {
            return LoginResult.NOT_HAVE_TRACK_ID
        }

        // lola的登录状态
        var dLogged = refreshLoggedState()

        // 己方本地记录的登录状态
        val loggedBefore = SettingRepository().prefs.getBoolean("KEY_LOGGED", false)

        // 恢复登录：lola未登录时直接返回
        if (recoverOnly && !dLogged) {
            return LoginResult.LOLA_NOT_LOGIN_NOT_RECOVER
        }

        // The tokens are read only in the branch where loggedBefore is false. On that path both
        // branches below assign them, because getLogged() true with !loggedBefore calls
        // startAuIdLogin.
        lateinit var tokens: LolaTokens

        try {
            if (getLogged()) {
                // lola已登录且本地已登录时，非恢复场景不再获取Token
                if (recoverOnly || !loggedBefore) {
                    tokens = startAuIdLogin()
                }
            } else {
                // The login screen must complete first. A LolaException from it skips
                // startLolaAuth and lands in the catch below.
                launchAuIdLogin(context)

                tokens = startLolaAuth()
            }
        } catch (e: LolaException) {
            val result = e.lolaResult

            Log.e("LOLa", "login:" + result.code, e)

            when (result.code) {
                51, 53 -> {
                    // Suspends until AlertDialogs reports the dialog result through
                    // DialogResultListener, so login returns only after the user dismisses the
                    // message.
                    suspendCoroutine<Pair<DialogInterface, Int>> { continuation ->
                        AlertDialogs.show(
                            context,
                            result.message,
                            DialogResultListener(continuation),
                            null
                        )
                    }

                    return LoginResult.LOLA_NOT_LOGIN
                }

                52, 55, 10 -> {
                    // A full logout here clears the track ids and the local flag and fetches a new
                    // trackId, before LOLA_NOT_LOGIN is returned.
                    logout()

                    return LoginResult.LOLA_NOT_LOGIN
                }

                54 -> {
                    return LoginResult.LOLA_NOT_LOGIN_USER_CANCEL
                }

                else -> {
                    Log.e("LOLa", "login:" + result.code, e)

                    return LoginResult.LOLA_NOT_LOGIN
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine stops instead of seeing
            // LOLA_NOT_LOGIN. Other failures, including the uninitialized IllegalStateException
            // from the token helpers, map to LOLA_NOT_LOGIN.
            if (e is CancellationException) throw e
            Log.e("LOLa", "login:err", e)

            return LoginResult.LOLA_NOT_LOGIN
        }

        // If already logged in locally, no server login is made. Only a missing originTrackId is
        // fetched, and that helper only logs its own parse failures.
        if (loggedBefore) {
            if ((SettingRepository().getOriginTrackId() ?: "").isEmpty()) {
                getOriginTrackId(GetOriginTrackId.Request(trackId))
            }

            updateLoggedState(true)

            return LoginResult.LOGGED
        } else {
            // The sync case covers the SDK being logged in while the local KEY_LOGGED key has
            // never been written. It sends only the auoneToken through LoginFix.
            val isNeedSync = dLogged && !SettingRepository().prefs.contains("KEY_LOGGED")

            val trackResponse = if (isNeedSync) {
                ApiManager().login(LoginFix.Request(trackId, tokens.auoneToken))
            } else {
                // The local flag is reset before the full Login request, so a failed request
                // leaves it false.
                setLogged(false)

                ApiManager().login(
                    Login.Request(
                        trackId,
                        tokens.auoneToken,
                        tokens.idToken
                    )
                )
            }

            // On a non-success response, the sync case still reports LOGGED but leaves the local
            // flag untouched. The full login reports LOGGED_UNBALANCE.
            if (trackResponse !is ErrorMessages.Result2.Success) {
                return if (isNeedSync) LoginResult.LOGGED else LoginResult.LOGGED_UNBALANCE
            }

            // Both ids are optional in the response, and empty or missing values leave the stored
            // ids unchanged.
            val newTrackId = (trackResponse.data as Track.Response?)?.trackId ?: ""
            val newOriginTrackId = (trackResponse.data as Track.Response?)?.originTrackId ?: ""

            if (newTrackId.isNotEmpty()) {
                setTrackId(newTrackId)
            }

            if (newOriginTrackId.isNotEmpty()) {
                setOriginTrackId(newOriginTrackId)
            }

            setLogged(true)
            updateLoggedState(true)
            return LoginResult.LOGGED
        }
    }

    // 获取契约信息并保存到本地
    suspend fun getAttributeInfo() {
        // Returns early only when no trackId is stored; an empty string is still sent.
        val trackId = SettingRepository().getTrackId() ?: return

        val result =
            ApiManager().getAttributeInfo(trackId)

        if (result is ErrorMessages.Result2.Success) {
            val response = result.data as AttributeInfo.Response?

            if (response != null) {
                // A null isPaidPlan counts as not paid. The full response is kept as Gson JSON
                // under KEY_ATTRIBUTE_INFO.
                Lorsanix.membershipActive = response.isPaidPlan == true

                SettingRepository().prefs.edit()
                    .putString(
                        "KEY_ATTRIBUTE_INFO",
                        Gson().toJson(response)
                    )
                    .apply()
            }
        } else if (result is ErrorMessages.Result2.Error) {
            // Only an Error result shows a toast with its code. Any other non-success result is
            // ignored.
            Toast.makeText(
                Lorsanix.instance,
                "契約プランの取得に失敗しました。（${result.code}）",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // 数据层面可用的trackId
    suspend fun getTrackId(): String {
        var trackId =
            if (!LoginFacade.hasRefreshToken() && SettingRepository().prefs.getBoolean("KEY_LOGGED", false)) {
                clearTrackIds()

                setLogged(false)

                ""
            } else {
                SettingRepository().getTrackId() ?: ""
            }

        if (trackId.isNotEmpty()) {
            return trackId
        }

        try {
            trackId = getNewTrackId()
        } catch (e: Exception) {
            Log.e("API", "track:" + e.message)
            return ""
        }

        return trackId
    }

    private suspend fun getNewTrackId(): String {
        val trackResponse = ApiManager().track()

        // A Success with null data or a null trackId becomes "", which the check below turns into
        // an exception, so callers never receive an empty id.
        val result = trackResponse.let {

            if (it is ErrorMessages.Result2.Success) {
                (it.data as Track.Response?)?.trackId ?: ""
            } else if (it is ErrorMessages.Result2.Error) {
                throw Exception(it.message)
            } else {
                throw Exception("unknown trackId result")
            }
        }

        if (result.isEmpty()) {
            throw Exception("Empty trackId response")
        }

        // The new id is stored before returning, so later getTrackId calls reuse it.
        setTrackId(result);

        return result;
    }

    suspend fun getOriginTrackId(request: GetOriginTrackId.Request) {
        // Only the response parsing is inside the try. Error, unknown or empty results are logged
        // and nothing is stored.
        val response = ApiManager().getOriginTrackId(request = request)

        try {
            var originTrackId = response.let {
                if (it is ErrorMessages.Result2.Success) {
                    (it.data as Track.Response?)?.originTrackId ?: ""
                } else if (it is ErrorMessages.Result2.Error) {
                    throw Exception(it.message)
                } else {
                    throw Exception("unknown originTrackId result")
                }
            }

            if (originTrackId.isNotEmpty()) {
                setOriginTrackId(originTrackId);
            } else {
                throw Exception("Empty originTrackId response")
            }
        } catch (e: Exception) {
            Log.e("API", "getOriginTrackId:" + e.message)
        }
    }

    // 通过LOLa获取Token
    private suspend fun startLolaAuth(): LolaTokens =
        suspendCancellableCoroutine { continuation ->
            val callback = object : LoginFacade.Callback {
                override fun onSuccess(result: LoginFacade.TokenHolderWrapper) {
                    continuation.resume(
                        LolaTokens(
                            accessToken = result.accessToken,
                            idToken = result.idToken,
                            auoneToken = result.zipData,
                            auoneUrl = result.auoneUrl
                        )
                    )
                }

                override fun onFail(result: LoginFacade.Result2) {
                    continuation.resumeWithException(
                        LolaException(
                            result
                        )
                    )
                }

                override fun isCanceled(): Boolean {
                    return continuation.isCancelled
                }
            }

            val state = LoginFacade.state

            // The IllegalStateException thrown inside this block propagates to the caller of the
            // suspend function.
            val b = synchronized(state) {
                if (!state.initialized) {
                    throw IllegalStateException("auIdLoginLola is not initialized")
                }

                state.client.loginWith(callback)
            }

            // A non-zero code returned right away from loginWith fails the coroutine with that
            // result instead of waiting for a callback.
            if (b.code != 0) {
                continuation.resumeWithException(LolaException(b))
            }
        }

    // lola已登录时获取Token
    private suspend fun startAuIdLogin(): LolaTokens =
        suspendCancellableCoroutine { continuation ->
            val callback = object : LoginFacade.Callback {
                override fun onSuccess(result: LoginFacade.TokenHolderWrapper) {
                    continuation.resume(
                        LolaTokens(
                            accessToken = result.accessToken,
                            idToken = result.idToken,
                            auoneToken = result.zipData,
                            auoneUrl = result.auoneUrl
                        )
                    )
                }

                override fun onFail(result: LoginFacade.Result2) {
                    continuation.resumeWithException(
                        LolaException(
                            result
                        )
                    )
                }

                override fun isCanceled(): Boolean {
                    return continuation.isCancelled
                }
            }

            val state = LoginFacade.state

            val b = synchronized(state) {
                if (!state.initialized) {
                    throw IllegalStateException("auIdLoginLola is not initialized")
                }

                val client = state.client
                client.runFlow("05", CallbackWrapper(client, callback))
            }

            if (b.code != 0) {
                continuation.resumeWithException(LolaException(b))
            }
        }

    // 打开au ID登录画面
    private suspend fun launchAuIdLogin(activity: ComponentActivity?) {
        // Completes with Unit: the TokenHolderWrapper from onSuccess is ignored, and tokens are
        // fetched afterwards by startLolaAuth.
        suspendCancellableCoroutine<Unit> { continuation ->
            val auoneRedirectUrl = "com.au.aeonch://auidlogin"

            val tokenHolder = LoginFacade.TokenHolder()
            tokenHolder.auoneUrl = auoneRedirectUrl

            val callback = object : LoginFacade.Callback {
                override fun onSuccess(result: LoginFacade.TokenHolderWrapper) {
                    continuation.resume(Unit)
                }

                override fun onFail(result: LoginFacade.Result2) {
                    continuation.resumeWithException(LolaException(result))
                }

                override fun isCanceled(): Boolean = continuation.isCancelled
            }

            val state = LoginFacade.state

            val b = synchronized(state) {
                if (!state.initialized) {
                    throw IllegalStateException("auIdLoginLola is not initialized")
                }

                // A null activity is reported as code 1, which the check below turns into a
                // LolaException.
                if (activity == null) {
                    ErrorFormat.buildCode("02", "00", 1, "")

                    LoginFacade.Result2(
                        1,
                        ""
                    )
                } else {
                    val param = OidcClient.OidcParam()
                    // The redirect URL set on tokenHolder is carried into param, and the env,
                    // prefix, package and clientId come from the config filled by initLola.
                    ParamMapper.copy(tokenHolder, param)

                    val config = state.config
                    val clientId = config.clientId
                    param.env = config.env
                    param.linkPrefix = config.linkPrefix
                    param.packageName = config.packageName

                    val client = state.client
                    client.runFlow(
                        "02",
                        ActivityLoginTask(client, activity, clientId, param, callback)
                    )
                }
            }

            if (b.code != 0) {
                continuation.resumeWithException(LolaException(b))
            }
        }
    }

    private fun setTrackId(trackId: String) {
        SettingRepository().setTrackId(trackId)
    }

    /**
     * Accepts null; clearTrackIds passes "" instead.
     */
    private fun setOriginTrackId(originTrackId: String?) {
        SettingRepository().setOriginTrackId(originTrackId)
    }

    /**
     * Public entry point that reads the SDK state and posts an event if it changed.
     */
    fun refreshLoggedState(): Boolean {
        val b = getLogged()

        updateLoggedState(b)

        return b
    }

    private fun updateLoggedState(newState: Boolean?) {
        // Events are posted only on a change. For example, true followed by true posts once. A
        // null newState is stored as null but posted as false.
        if (lastLoggedState != newState) {
            lastLoggedState = newState

            val event = LoggedStateEvent(newState ?: false)

            EventBus.getInstance().post(event)
        }
    }

    // 定义私有的异常类来存储额外信息
    class LolaException(val lolaResult: LoginFacade.Result2) : Exception(lolaResult.message)

    // 存储LOLa返回的Token
    data class LolaTokens(
        val accessToken: String?,
        val idToken: String?,
        val auoneToken: String?,
        val auoneUrl: String?
    )
}
