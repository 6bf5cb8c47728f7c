package com.pritatia.android.ottfs.player

import com.pritatia.android.ottfs.module.api.log.KKSLog

/**
 * The player's log calls, passed on to KKSLog, which writes warnings and errors only when logging
 * is allowed.
 */
internal object DebugWrapper {
    fun e(tag: String, msg: String) = KKSLog.e(tag, msg)

    fun e(tag: String, msg: String, tr: Throwable) = KKSLog.e(tag, msg, tr)

    fun w(tag: String, msg: String) = KKSLog.w(tag, msg)
}
