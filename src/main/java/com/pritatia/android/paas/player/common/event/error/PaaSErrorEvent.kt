package com.pritatia.android.paas.player.common.event.error

import android.content.Context
import androidx.annotation.StringRes
import com.au.aeonch.R

/**
 * Extends Exception so an event can also be thrown. errorType is the enum constant's name and
 * errorCode is its code, so the shown suffix is always the enum's code.
 */
sealed class PaaSErrorEvent(val errorType: String, val errorCode: Int) : Exception() {

    data class PaaSAdError(val type: PaaSAdErrorType) : PaaSErrorEvent(type.name, type.code)

    data class BasicNetworkError(val type: BasicNetworkErrorType) : PaaSErrorEvent(type.name, type.code)

    data class ServerResponseError(val type: ServerResponseErrorType) : PaaSErrorEvent(type.name, type.code)

    data class PlayerError(val type: PlayerErrorType) : PaaSErrorEvent(type.name, type.code)

    data class PaaSInternalError(val type: PaaSInternalErrorType) : PaaSErrorEvent(type.name, type.code)

    /**
     * No enum backs this case: errorType is the class name "UndefinedError" and the code is kept
     * exactly as passed in.
     */
    data class UndefinedError(val code: Int) : PaaSErrorEvent(UndefinedError::class.java.simpleName, code)

    // Every ad error shares the same message.
    @StringRes
    fun getPaaSAdErrorResId(): Int = R.string.paas_ad_error_default

    @StringRes
    fun getBasicNetworkErrorResId(errorEvent: BasicNetworkError): Int = when (errorEvent.type) {
        BasicNetworkErrorType.CANNOT_RESOLVE_HOST_ADDRESS -> R.string.basic_network_error_1001
        BasicNetworkErrorType.CANNOT_CONNECT_TO_SERVER -> R.string.basic_network_error_1002
        BasicNetworkErrorType.CONNECTION_TIME_OUT -> R.string.basic_network_error_1003
        BasicNetworkErrorType.NO_RESPONSE_FROM_SERVER -> R.string.basic_network_error_1004
        BasicNetworkErrorType.INCORRECT_DEVICE_TIME -> R.string.basic_network_error_1005
        BasicNetworkErrorType.NETWORK_UNAVAILABLE -> R.string.basic_network_error_1006
    }

    // Types without a dedicated message fall back to the default text.
    @StringRes
    fun getServerResponseErrorResId(errorEvent: ServerResponseError): Int = when (errorEvent.type) {
        // The else below catches METHOD_NOT_ALLOWED, TOO_MANY_REQUESTS,
        // RESPONSE_HEADER_DATE_INCONSISTENT_ERROR and the 5xx types.
        ServerResponseErrorType.UNKNOWN_ERROR -> R.string.server_response_error_0
        ServerResponseErrorType.PARSE_ERROR -> R.string.server_response_error_1
        ServerResponseErrorType.BAD_REQUEST -> R.string.server_response_error_400
        ServerResponseErrorType.LOGIN_REQUIRED -> R.string.server_response_error_401
        ServerResponseErrorType.NOT_FOUND -> R.string.server_response_error_404
        ServerResponseErrorType.UNAUTHORIZED_TO_PLAY -> R.string.server_response_error_1000
        ServerResponseErrorType.NOT_DOWNLOADABLE -> R.string.server_response_error_1001
        ServerResponseErrorType.STREAMING_DEVICE_LIMIT_REACHED -> R.string.server_response_error_1002
        ServerResponseErrorType.AREA_RESTRICTED -> R.string.server_response_error_1003
        ServerResponseErrorType.DOWNLOAD_LIMIT_REACHED -> R.string.server_response_error_1004
        else -> R.string.server_response_error_default
    }

    @StringRes
    fun getPlayerErrorResId(errorEvent: PlayerError): Int = when (errorEvent.type) {
        PlayerErrorType.UNKNOWN -> R.string.player_error_899
        PlayerErrorType.CDM_InvalidLicense -> R.string.player_error_800
        PlayerErrorType.CDM_AuthorizationDeclined -> R.string.player_error_801
        PlayerErrorType.CDM_IdleTimeout -> R.string.player_error_802
        PlayerErrorType.CDM_LicenseExpired -> R.string.player_error_803
        PlayerErrorType.MANIFEST -> R.string.player_error_804
        PlayerErrorType.PinCodeAuth -> R.string.player_error_805
        PlayerErrorType.PlaybackTime -> R.string.player_error_806
        PlayerErrorType.Unauthorized -> R.string.player_error_807
        PlayerErrorType.QUALITY_LEVELS -> R.string.player_error_808
        PlayerErrorType.PLAY -> R.string.player_error_809
        PlayerErrorType.AD_PLAY -> R.string.player_error_810
        PlayerErrorType.DECODER_CRASH -> R.string.player_error_811
        PlayerErrorType.DECRYPTION -> R.string.player_error_812
        PlayerErrorType.AUDIO_OUTPUT_INIT -> R.string.player_error_813
        PlayerErrorType.LICENSE_ACQUISITION -> R.string.player_error_814
        PlayerErrorType.CDM_InternalError -> R.string.player_error_815
        PlayerErrorType.CDM_DeviceRevoked -> R.string.player_error_816
        PlayerErrorType.DecoderInitialization -> R.string.player_error_817
        PlayerErrorType.MediaDrmInitialization -> R.string.player_error_818
        PlayerErrorType.Drm -> R.string.player_error_819
    }

    @StringRes
    fun getPaaSInternalErrorResId(errorEvent: PaaSInternalError): Int = when (errorEvent.type) {
        PaaSInternalErrorType.DuplicatePlayback -> R.string.paas_internal_error_700
        PaaSInternalErrorType.DeviceLimitExceeded -> R.string.paas_internal_error_701
        PaaSInternalErrorType.OnDemandPlay -> R.string.paas_internal_error_708
        PaaSInternalErrorType.LiveEventPlay -> R.string.paas_internal_error_709
        PaaSInternalErrorType.ProductPlay -> R.string.paas_internal_error_710
        PaaSInternalErrorType.FeatureRequest -> R.string.paas_internal_error_900
        PaaSInternalErrorType.ChromecastCommunication -> R.string.paas_internal_error_902
        PaaSInternalErrorType.ChromecastICPR -> R.string.paas_internal_error_903
        PaaSInternalErrorType.ConcurrentPlay -> R.string.paas_internal_error_904
        PaaSInternalErrorType.ChromecastLoad -> R.string.paas_internal_error_905
    }


    /**
     * Appends the code with no space. For example, ServerResponseError(NOT_FOUND) gives the 404
     * text followed by "(404)", and UndefinedError(42) gives the default server-response text
     * followed by "(42)".
     */
    fun getErrorMessage(context: Context): String {
        // This covers every sealed subclass with no else, so a new subclass must be added here and
        // in getErrorMessageResourceId.
        val message = when (this) {
            is BasicNetworkError -> context.getString(getBasicNetworkErrorResId(this))
            is ServerResponseError -> context.getString(getServerResponseErrorResId(this))
            is PlayerError -> context.getString(getPlayerErrorResId(this))
            is PaaSInternalError -> context.getString(getPaaSInternalErrorResId(this))
            is PaaSAdError -> context.getString(getPaaSAdErrorResId())
            is UndefinedError -> context.getString(R.string.server_response_error_default)
        }

        return "$message($errorCode)"
    }

    /**
     * Same mapping as getErrorMessage but without the code suffix; keep the two in step.
     */
    @StringRes
    fun getErrorMessageResourceId(): Int = when (this) {
        is BasicNetworkError -> getBasicNetworkErrorResId(this)
        is ServerResponseError -> getServerResponseErrorResId(this)
        is PlayerError -> getPlayerErrorResId(this)
        is PaaSInternalError -> getPaaSInternalErrorResId(this)
        is PaaSAdError -> getPaaSAdErrorResId()
        is UndefinedError -> R.string.server_response_error_default
    }
}
