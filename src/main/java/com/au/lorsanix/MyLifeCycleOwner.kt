/*
 * Reacts to the whole app moving to and from the foreground and to each activity's callbacks,
 * through one instance that Lorsanix registers for both. The activity callbacks keep
 * currentActivity pointing at the last activity created, started, resumed or paused. onPause
 * records a background timestamp that onResume compares against a limit to decide whether to
 * restart from the splash screen. onCreate sets up the notification channel and the Repro profile,
 * and onStart and onStop connect and disconnect the billing client. onResume and onPause start and
 * stop the call state detector, and onResume also reloads cached settings and posts the status
 * events again.
 */
package com.au.lorsanix

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.build.config.AppConfig
import app.analytics.CpNameEvent
import app.analytics.EventBus
import app.analytics.MembershipStatusTracker
import app.event.RecommendRefreshEvent
import app.analytics.SubscriptionStatusTracker
import app.confirmmode.DateFormats
import com.android.billingclient.api.BillingClient
import app.network.DeleteContentTagsTransaction
import app.confirmmode.NetworkUtil
import app.confirmmode.NetworkUtil.MobileCallStateDetector
import app.repository.SettingRepository
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.au.lorsanix.deeplink.DeepLinkPreviewActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.lanretix.android.lola.client.oidc.AppLinksReceiveActivity
import com.lanretix.android.lola.client.oidc.OidcCustomTabsActivity
import com.lanretix.android.lola.client.oidc.OidcWebViewActivity
import io.repro.android.Repro
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MyLifeCycleOwner : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set on every process pause and cleared only when onResume restarts from the splash screen;
     * while null, no background time is measured.
     */
    var pauseTime: Calendar? = null
    /**
     * Holds the last value from NetworkUtil.getNetworkType, updated on each resume when it
     * differs.
     */
    var lastSessionId: String? = null
    /**
     * Read by onResume to decide whether the splash restart applies; a null value passes every
     * activity-type check below.
     */
    var currentActivity: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        // Billing is refreshed on every activity resume, including moves between activities within
        // the foreground.
        Lorsanix.Accessors.getBillingManager().refresh()
    }

    override fun onActivityPaused(activity: Activity) {
        // Updating on pause as well means that, when the process goes to the background, this
        // names the activity that was last in front.
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}


    /**
     * ProcessLifecycleOwner dispatches this once per process, so the channel and Repro setup run
     * once per launch.
     */
    override fun onCreate(owner: LifecycleOwner) {
        val lorsanix = Lorsanix.Accessors.getInstance()
        // Creating a channel with an id that already exists does not make a duplicate, so calling
        // this on each launch keeps a single channel.
        val channel = NotificationChannel(
            "channel_1",
            "\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH
        )
        (lorsanix.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            channel
        )

        Repro.setup(lorsanix, AppConfig.REPRO_TOKEN)

        Repro.setStringUserProfile("OS", "Android")
        Repro.setStringUserProfile("OS_VERSION", Build.VERSION.RELEASE)
        Repro.setStringUserProfile("APP_VERSION_NAME", "1.0.5")
        Repro.setStringUserProfile("APP_VERSION_CODE", "23")

        // The control group is drawn once and then kept in the preferences
        var controlGroup = SettingRepository().prefs.getInt("KEY_REPRO_CONTROL_GROUP", -1)
        // -1 means no stored group. A group from 1 to 6 inclusive is then drawn and saved, so a
        // first launch that draws 4 sends 4 to Repro on every later launch too.
        if (controlGroup == -1) {
            controlGroup = (1..6).random()
            SettingRepository().prefs.edit().putInt("KEY_REPRO_CONTROL_GROUP", controlGroup).apply()
        }

        Repro.setIntUserProfile("control_group", controlGroup)
        Repro.enablePushNotification()
    }

    override fun onResume(owner: LifecycleOwner) {
        val mobileCallStateDetector = MobileCallStateDetector.factory.getInstance()
        val applicationContext = Lorsanix.Accessors.getInstance()

        // The detector starts only if it is not already marked available, the device runs API 30
        // or newer, and READ_PHONE_STATE is granted. The setServiceAvailable(true) call below
        // stops a second resume from starting it again until onPause clears the flag.
        if (!mobileCallStateDetector.getServiceAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && applicationContext.checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Scopes the data telephony to the default data subscription; when there is none, or
            // no phone telephony, null is passed instead.
            val defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
            mobileCallStateDetector.setDataTelephony(
                if (SubscriptionManager.INVALID_SUBSCRIPTION_ID != defaultDataSubscriptionId && mobileCallStateDetector.getPhoneTelephony() != null) mobileCallStateDetector.getPhoneTelephony()!!.createForSubscriptionId(
                    defaultDataSubscriptionId
                ) else null
            )
            mobileCallStateDetector.start()
            mobileCallStateDetector.refresh()
            // Marked only after start and refresh have returned, so an exception thrown by either
            // leaves the flag false.
            mobileCallStateDetector.setServiceAvailable(true)
        }

        val notificationManager =
            Lorsanix.Accessors.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val isNotificationEnabled = notificationManager.areNotificationsEnabled()

        if (isNotificationEnabled) {
            for (channel in notificationManager.notificationChannels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    break
                }
            }
        }


        val lorsanix = Lorsanix.Accessors.getInstance()
        if (ContextCompat.checkSelfPermission(
                lorsanix,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ContextCompat.checkSelfPermission(
                lorsanix,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
        val currentSessionId = NetworkUtil.getNetworkType()
        if (lastSessionId != currentSessionId) {
            lastSessionId = currentSessionId
        }

        // Posted on every return to the foreground, with the cpName from the saved confirm mode
        // status.
        EventBus.getInstance().post(CpNameEvent(SettingRepository().getConfirmModeStatus().cpName))

        DeleteContentTagsTransaction.getInstance().execute()


        // The comparison only skips writing an unchanged value; the Lorsanix copy always matches
        // the preference after this step.
        val controlGroup = SettingRepository().getControlGroup()
        if (Lorsanix.controlGroup != controlGroup) {
            Lorsanix.controlGroup = controlGroup
        }

        // A missing preference counts as enabled.
        val isRecommendUserSetting =
            SettingRepository().prefs.getBoolean("KEY_RECOMMEND_USER_SETTING", true)
        if (Lorsanix.recommendUserSetting != isRecommendUserSetting) {
            Lorsanix.recommendUserSetting = isRecommendUserSetting
        }


        // Unlike the Lorsanix setters, which post only on a change, these events are posted on
        // every foreground return, so subscribers receive the current values even when nothing
        // changed.
        EventBus.getInstance().post(RecommendRefreshEvent())
        EventBus.getInstance().post(SubscriptionStatusTracker(Lorsanix.subscriptionActive))

        EventBus.getInstance().post(MembershipStatusTracker(Lorsanix.membershipActive))

        val activity = currentActivity
        // The splash, deep link, app links and listed oidc activities never trigger the restart.
        if (activity !is SplashActivity && activity !is DeepLinkActivity && activity !is DeepLinkPreviewActivity) {
            if (activity !is AppLinksReceiveActivity && activity !is OidcCustomTabsActivity && activity !is OidcWebViewActivity) {

                // An intent carrying both latitude and longitude extras blocks the restart; a null
                // activity or intent counts as having neither.
                val hasMapIntent = run {
                    val mapIntent = activity?.intent
                    mapIntent != null && mapIntent.hasExtra("latitude")
                            && mapIntent.hasExtra("longitude")
                }

                if (!hasMapIntent) {
                    val dateFormat = DateFormats.dateTimeFormat
                    var isTimeExceeded = false

                    // Restart from the splash screen once the app stayed in the background past the limit
                    pauseTime?.let { pTime ->
                        val start = pTime.toInstant()
                        val end = Calendar.getInstance().toInstant()
                        val duration = Duration.between(start, end)

                        // In confirm mode, whole seconds are compared with DEFAULT_MAX_LINES;
                        // otherwise the seconds are truncated to minutes and compared with
                        // DEFAULT_MAX_ITEMS. For example, 150 seconds becomes 2 minutes, which is
                        // within a limit of 3 but exceeds a limit of 2, because the comparison is
                        // strict.
                        val isWithinLimit = if (SettingRepository().getConfirmModeStatus().confirmMode) {
                            DateFormats.DEFAULT_MAX_LINES > duration.seconds
                        } else {
                            DateFormats.DEFAULT_MAX_ITEMS > TimeUnit.MINUTES.convert(
                                duration.seconds,
                                TimeUnit.SECONDS
                            )
                        }

                        isTimeExceeded = !isWithinLimit

                    }

                    if (isTimeExceeded) {
                        // Cleared so that one long pause causes one restart; the next onPause
                        // records a new time.
                        pauseTime = null
                        val intent = Intent(
                            Lorsanix.Accessors.getInstance(),
                            SplashActivity::class.java
                        )
                        // NEW_TASK is needed to start an activity from the application context,
                        // and CLEAR_TASK together with it finishes the task's existing activities,
                        // leaving the splash screen alone in a fresh task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        Lorsanix.Accessors.getInstance().startActivity(intent)
                        // Acts on whichever activity currentActivity holds at this moment,
                        // suppressing its exit animation.
                        currentActivity?.overridePendingTransition(0, 0)

                    }
                }
            }
        }
    }

    /**
     * Runs when the process goes to the background. Under the same API and permission condition as
     * onResume, it stops and releases the detector and clears the available flag so the next
     * resume starts it again.
     */
    override fun onPause(owner: LifecycleOwner) {
        val mobileCallStateDetector = MobileCallStateDetector.factory.getInstance()
        val applicationContext = Lorsanix.Accessors.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && applicationContext.checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mobileCallStateDetector.stop()
            mobileCallStateDetector.release()
            mobileCallStateDetector.setServiceAvailable(false)
        }
        // Overwrites any earlier value, so onResume measures only the latest background period.
        pauseTime = Calendar.getInstance()
    }

    /**
     * Each foreground start builds a new BillingClient to replace the previous one and throws
     * IllegalArgumentException if the helper's context has no application context.
     */
    override fun onStart(owner: LifecycleOwner) {
        val billingHelper = Lorsanix.Accessors.getBillingManager()
        val applicationContext = billingHelper.context.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        billingHelper.billingClient =
            BillingClient.newBuilder(applicationContext).setListener(billingHelper).enablePendingPurchases().build()
        // A freshly built client is not yet connected, so startConnection is what brings it up.
        if (!billingHelper.billingClient.isReady) {
            // The setup result reaches billingHelper.onBillingSetupFinished.
            billingHelper.billingClient.startConnection(billingHelper)
        } else {
            billingHelper.listener?.onBillingReady()
        }
    }

    /**
     * Runs when the process goes to the background; a client that never became ready is left
     * alone, and the next onStart replaces it regardless.
     */
    override fun onStop(owner: LifecycleOwner) {
        val billingHelper = Lorsanix.Accessors.getBillingManager()
        // Teardown runs only when the client is connected; the client is closed afterwards.
        if (billingHelper.billingClient.isReady) {
            billingHelper.billingClient.endConnection()
        }
    }

}
