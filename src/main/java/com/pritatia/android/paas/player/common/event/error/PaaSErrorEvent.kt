/*
 * Wraps failures from ads, the network, server responses, the player and internal checks in one
 * throwable sealed type that carries a name and a numeric code. Callers build a subclass from a
 * category enum. getErrorMessage or getErrorMessageResourceId then switch on the subclass and call
 * the matching per-category lookup, which maps each enum constant to a string resource.
 */
package com.pritatia.android.paas.player.common.event.error

import android.content.Context
import androidx.annotation.StringRes
import com.au.aeonch.R

/**
 * Extends Exception so an event can be thrown or passed wherever a Throwable is expected. No
 * message or cause is given to Exception, so readable text comes only from getErrorMessage. Each
 * subclass fixes errorType and errorCode at construction.
 */
sealed class PaaSErrorEvent(val errorType: String, val errorCode: Int) : Exception() {

    data class PaaSAdError(val type: PaaSAdErrorType) : PaaSErrorEvent(type.name, type.code)

    data class BasicNetworkError(val type: BasicNetworkErrorType) : PaaSErrorEvent(type.name, type.code)

    /**
     * Each category subclass forwards its type's name and code. For
     * ServerResponseError(ServerResponseErrorType.NOT_FOUND), errorType is "NOT_FOUND" and
     * errorCode is 404.
     */
    data class ServerResponseError(val type: ServerResponseErrorType) : PaaSErrorEvent(type.name, type.code)

    data class PlayerError(val type: PlayerErrorType) : PaaSErrorEvent(type.name, type.code)

    data class PaaSInternalError(val type: PaaSInternalErrorType) : PaaSErrorEvent(type.name, type.code)

    /**
     * Holds a raw code with no category enum, and errorType is the class's simple name. So
     * UndefinedError(42) has errorType "UndefinedError" and errorCode 42.
     */
    data class UndefinedError(val code: Int) : PaaSErrorEvent(UndefinedError::class.java.simpleName, code)

    // Every ad error shares the same message.
    @StringRes
    fun getPaaSAdErrorResId(): Int = R.string.paas_ad_error_default

    /**
     * The lookups take the event as a parameter instead of using this, so any instance can resolve
     * another event's string. This when has no else branch, so it must name every constant, and a
     * new constant will not compile until it gets a string here.
     */
    @StringRes
    fun getBasicNetworkErrorResId(errorEvent: BasicNetworkError): Int = when (errorEvent.type) {
        BasicNetworkErrorType.NETWORK_ERROR -> R.string.basic_network_error_1001
        BasicNetworkErrorType.CONNECT_ERROR -> R.string.basic_network_error_1002
        BasicNetworkErrorType.SOCKET_TIMEOUT_ERROR -> R.string.basic_network_error_1003
        BasicNetworkErrorType.SSL_HANDSHAKE_ERROR -> R.string.basic_network_error_1004
        BasicNetworkErrorType.SSL_HANDSHAKE_CERT_NOT_YET_VALID_ERROR -> R.string.basic_network_error_1005
        BasicNetworkErrorType.SSL_HANDSHAKE_CERT_EXPIRED_ERROR -> R.string.basic_network_error_1006
    }

    // Types without a dedicated message fall back to the default text.
    @StringRes
    fun getServerResponseErrorResId(errorEvent: ServerResponseError): Int = when (errorEvent.type) {
        // METHOD_NOT_ALLOWED (405), INTERNAL_SERVER_ERROR (500) and
        // RESPONSE_HEADER_DATE_INCONSISTENT_ERROR (3) all reach the else branch and share
        // server_response_error_default.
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
        // UNKNOWN_ERROR points to the 899 string while the named failures use 800 to 819. As with
        // the network and internal lookups, there is no else branch, so every player type needs
        // its own entry.
        PlayerErrorType.UNKNOWN_ERROR -> R.string.player_error_899
        PlayerErrorType.DECODER_INITIALIZATION -> R.string.player_error_800
        PlayerErrorType.DECODER_QUERY -> R.string.player_error_801
        PlayerErrorType.AUDIO_CONFIGURATION -> R.string.player_error_802
        PlayerErrorType.AUDIO_INITIALIZATION -> R.string.player_error_803
        PlayerErrorType.AUDIO_WRITE -> R.string.player_error_804
        PlayerErrorType.AUDIO_VIDEO_DECODER -> R.string.player_error_805
        PlayerErrorType.METADATA_DECODER -> R.string.player_error_806
        PlayerErrorType.SUBTITLE_DECODER -> R.string.player_error_807
        PlayerErrorType.MEDIA_SOURCE -> R.string.player_error_808
        PlayerErrorType.DRM_SESSION -> R.string.player_error_809
        PlayerErrorType.UNSUPPORTED_DRM -> R.string.player_error_810
        PlayerErrorType.NO_DRM_INFO -> R.string.player_error_811
        PlayerErrorType.CRYPTO -> R.string.player_error_812
        PlayerErrorType.CRYPTO_NO_KEY -> R.string.player_error_813
        PlayerErrorType.CRYPTO_KEY_EXPIRED -> R.string.player_error_814
        PlayerErrorType.CRYPTO_RESOURCE_BUSY -> R.string.player_error_815
        PlayerErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION -> R.string.player_error_816
        PlayerErrorType.CRYPTO_SESSION_NOT_OPENED -> R.string.player_error_817
        PlayerErrorType.CRYPTO_UNSUPPORTED_OPERATION -> R.string.player_error_818
        PlayerErrorType.MULTI_MEDIA_CLOCKS -> R.string.player_error_819
    }

    @StringRes
    fun getPaaSInternalErrorResId(errorEvent: PaaSInternalError): Int = when (errorEvent.type) {
        PaaSInternalErrorType.CONTENT_EXPIRED -> R.string.paas_internal_error_700
        PaaSInternalErrorType.CONTENT_NOT_DOWNLOADED -> R.string.paas_internal_error_701
        PaaSInternalErrorType.NO_SELECTED_QUALITY_PROFILE -> R.string.paas_internal_error_708
        PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_HIGH -> R.string.paas_internal_error_709
        PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_LOW -> R.string.paas_internal_error_710
        PaaSInternalErrorType.INVALID_URL -> R.string.paas_internal_error_900
        PaaSInternalErrorType.NO_DOWNLOAD_FILE -> R.string.paas_internal_error_902
        PaaSInternalErrorType.NO_DOWNLOADER -> R.string.paas_internal_error_903
        PaaSInternalErrorType.NO_MANIFEST -> R.string.paas_internal_error_904
        PaaSInternalErrorType.CASTING_OFFLINE -> R.string.paas_internal_error_905
    }


    /**
     * Resolves the category string through the same per-subclass lookups as
     * getErrorMessageResourceId, then appends the code. The two whens must stay alike, or the text
     * and the resource id for one event would differ. Because the when covers a sealed class with
     * no else, adding a subclass forces a new branch here.
     */
    fun getErrorMessage(context: Context): String {
        val message = when (this) {
            is BasicNetworkError -> context.getString(getBasicNetworkErrorResId(this))
            is ServerResponseError -> context.getString(getServerResponseErrorResId(this))
            is PlayerError -> context.getString(getPlayerErrorResId(this))
            is PaaSInternalError -> context.getString(getPaaSInternalErrorResId(this))
            is PaaSAdError -> context.getString(getPaaSAdErrorResId())
            is UndefinedError -> context.getString(R.string.server_response_error_default)
        }

        // The code is appended in parentheses with no space. ServerResponseError(NOT_FOUND) gives
        // the server_response_error_404 text followed by "(404)", and UndefinedError(42) gives the
        // default server text followed by "(42)".
        return "$message($errorCode)"
    }

    /**
     * Returns only the resource id, without the code suffix, for callers that load the text
     * themselves. UndefinedError falls back to the same default server string as getErrorMessage.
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
