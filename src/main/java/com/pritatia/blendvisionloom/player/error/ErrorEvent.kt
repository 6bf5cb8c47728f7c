/*
 * Models player failures as a sealed hierarchy, so a when expression over ErrorEvent can be
 * exhaustive without else. Five data cases carry a code and message; the two objects are
 * singletons without payload.
 */
package com.pritatia.blendvisionloom.player.error

sealed class ErrorEvent {

    /**
     * timeout等網路相關問題
     */
    data class BasicNetworkError(val code: Int, val error: String): ErrorEvent()

    /**
     * 路徑有誤、伺服器錯誤
     */
    data class ServerResponseError(val code: Int, val error: String): ErrorEvent()

    /**
     * ExoPlayer 內部錯誤
     */
    data class PlayerError(val code: Int, val error: String): ErrorEvent()

    /**
     * PaaS 解析問題
     */
    data class PaaSInternalError(val code: Int, val error: String): ErrorEvent()

    /**
     * 無資料
     */
    object EmptyMediaItemError: ErrorEvent()

    /**
     * 預定初始化位置發生的錯誤
     */
    object StartIndexOutOfRangeError: ErrorEvent()

    /**
     * Data-class equality compares code and error, so identical failures are equal.
     */
    data class UndefinedError(val code: Int, val error: String): ErrorEvent()
}
