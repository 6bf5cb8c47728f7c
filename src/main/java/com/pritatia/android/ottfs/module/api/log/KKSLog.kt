/*
 * Forwards warnings and errors to android.util.Log, with the three-argument e also passing its
 * throwable, but only while isLoggable is true.
 */
package com.pritatia.android.ottfs.module.api.log

import android.util.Log

object KKSLog {
    /**
     * Starts false, so nothing at all is logged until a caller sets it.
     */
    var isLoggable: Boolean = false

    // Verbose, debug and info messages are discarded
    fun v(tag: String, msg: String) {
    }

    fun d(tag: String, msg: String) {
    }

    fun i(tag: String, msg: String) {
    }

    fun w(tag: String, msg: String) {
        if (isLoggable) {
            Log.w(tag, msg)
        }
    }

    fun e(tag: String, msg: String) {
        if (isLoggable) {
            Log.e(tag, msg)
        }
    }

    fun e(tag: String, msg: String, tr: Throwable) {
        if (isLoggable) {
            Log.e(tag, msg, tr)
        }
    }
}
