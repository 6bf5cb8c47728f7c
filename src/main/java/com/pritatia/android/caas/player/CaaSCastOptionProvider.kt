/*
 * Builds the Cast framework configuration for the app. A subclass supplies the receiver
 * application ID and may name the activity that notification taps open. getCastOptions wraps these
 * in notification, media and session options. The notification has four buttons with a 10 second
 * skip step. Sessions are resumed and reconnected, and ending one leaves the receiver app running.
 */
package com.pritatia.android.caas.player

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Provides a receiver app and Cast Media options for casting to CaaS sdk targets.
 *
 * @see OptionsProvider
 */
abstract class CaaSCastOptionProvider: OptionsProvider {

    /**
     * Provides the Receiver Application ID of your app by returning its ID.
     *
     * @param context a `Context`.
     * @return a Receiver Application ID.
     */
    abstract fun getReceiverAppId(context: Context): String

    /**
     * Returning null makes the notification open CaaSExpandedController instead of a
     * subclass-chosen activity.
     */
    abstract fun getTargetActivityClassName(): String?

    override fun getCastOptions(context: Context): CastOptions {
        // The order is significant because the compact indices below pick actions by position: 0
        // rewind, 1 toggle playback, 2 forward, 3 stop casting.
        val buttonActions: MutableList<String> = ArrayList()
        buttonActions.add("com.google.android.gms.cast.framework.action.REWIND")
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
        buttonActions.add("com.google.android.gms.cast.framework.action.FORWARD")
        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING")

        val targetActivityClassName = getTargetActivityClassName() ?: CaaSExpandedController::class.java.name
        // Built with defaults; the result is not used.
        NotificationOptions.Builder().build()

        // Positions 1 and 3 select toggle playback and stop casting for the compact notification
        // view.
        val compatButtonActionsIndices = intArrayOf(1, 3)
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setSkipStepMs(10000L)
            .setTargetActivityClassName(targetActivityClassName)
            .build()

        // The expanded controller is always CaaSExpandedController, even when a subclass overrides
        // the notification target.
        val mediaOptions = CastMediaOptions.Builder()
            .setMediaIntentReceiverClassName("com.google.android.gms.cast.framework.media.MediaIntentReceiver")
            .setExpandedControllerActivityClassName(CaaSExpandedController::class.java.name)
            .setNotificationOptions(notificationOptions)
            .setMediaSessionEnabled(true)
            .build()
        // The list is empty, so no custom message namespaces are declared to the receiver.
        val extras: MutableList<String> = ArrayList()

        val launchOptions = LaunchOptions()

        // Passing false keeps the receiver app running after the sender ends its session, and
        // setResumeSavedSession lets a later launch rejoin it.
        val castOptions = CastOptions.Builder()
            .setReceiverApplicationId(getReceiverAppId(context))
            .setSupportedNamespaces(extras)
            .setStopReceiverApplicationWhenEndingSession(false)
            .setLaunchOptions(launchOptions)
            .setResumeSavedSession(true)
            .setCastMediaOptions(mediaOptions)
            .setEnableReconnectionService(true)
            .setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
            .build()
        return castOptions
    }

    /**
     * Null means no session providers are added beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
