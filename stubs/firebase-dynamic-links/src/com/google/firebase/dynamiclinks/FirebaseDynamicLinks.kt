// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served): only the members
// the app calls. No link service is reachable here, so no intent resolves to a dynamic link and callers fall back
// to the intent's own data URI.
package com.google.firebase.dynamiclinks

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    /** Completes at once with no link. */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
