// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, not served): only the members the
// app calls. No messaging service is reachable here: it records each topic subscription, logs it and completes at once.
package com.google.firebase.messaging

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    /** Topics subscribed to, in order of subscription. */
    val topics = linkedSetOf<String>()

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics += topic
        Log.i(TAG, "subscribeToTopic $topic")
        return Tasks.forResult(null)
    }

    companion object {
        private const val TAG = "FirebaseMessaging"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
