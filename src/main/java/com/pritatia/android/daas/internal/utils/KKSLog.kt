/*
 * Wraps android.util.Log behind one switch. Output is written only while the PartyBoy tag is
 * loggable at DEBUG level, and that is checked on every call.
 */
package com.pritatia.android.daas.internal.utils

import android.util.Log

internal class KKSLog {

    companion object {

        private fun isLoggable(): Boolean {
            // To turn this on:
            // adb shell setprop log.tag.PartyBoy DEBUG
            return Log.isLoggable("PartyBoy", Log.DEBUG)
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            isLoggable()
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            if (isLoggable()) {
                Log.e(tag, msg)
            }
        }

        @JvmStatic
        fun e(tag: String, msg: String, tr: Throwable?) {
            if (isLoggable()) {
                Log.e(tag, msg, tr)
            }
        }

        @JvmStatic
        fun i(tag: String, msg: String) {
            isLoggable()
        }

        @JvmStatic
        fun v(tag: String, msg: String) {
            isLoggable()
        }

        /**
         * Warnings follow the same rule as errors: they are dropped unless the tag is loggable.
         */
        @JvmStatic
        fun w(tag: String, msg: String) {
            if (isLoggable()) {
                Log.w(tag, msg)
            }
        }
    }
}
