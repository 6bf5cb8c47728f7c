// Stand-in for Firebase Remote Config (not served by the registry): only the members the app calls. There is no
// Remote Config server here, so a fetch changes nothing and every value is the default the app registered.
package com.google.firebase.remoteconfig

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    @Synchronized
    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        values.forEach { (key, value) -> defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /** The value of the key: its registered default, else the empty string. */
    @Synchronized
    fun getString(key: String): String = defaults[key] ?: ""

    fun fetchAndActivate(): Task<Boolean> {
        Log.i("FirebaseRemoteConfig", "stand-in: no Remote Config server, defaults stay active")
        return Tasks.forResult(false)
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
