// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here serves: only the
// members the app calls. It sends nothing; it records each event, user property and default parameter and logs them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /** Each logged event with its parameters, oldest first. */
    val events = mutableListOf<Pair<String, Bundle?>>()
    val userProperties = mutableMapOf<String, String?>()
    var defaultEventParameters: Bundle? = null
        private set
    var sessionTimeoutDuration: Long = 1_800_000L
        private set

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
        Log.i(TAG, "logEvent $name ${params?.let { b -> b.keySet().sorted().associateWith { b.get(it) } }}")
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
        Log.i(TAG, "setUserProperty $name=$value")
    }

    fun setDefaultEventParameters(parameters: Bundle?) {
        defaultEventParameters = parameters
        Log.i(TAG, "setDefaultEventParameters ${parameters?.let { b -> b.keySet().sorted().associateWith { b.get(it) } }}")
    }

    fun setSessionTimeoutDuration(milliseconds: Long) {
        sessionTimeoutDuration = milliseconds
        Log.i(TAG, "setSessionTimeoutDuration $milliseconds")
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
