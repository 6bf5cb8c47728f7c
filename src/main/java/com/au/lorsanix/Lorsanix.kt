/*
 * Holds process-wide state in the companion object: subscription and membership flags that post
 * tracker events when they change, cached organizations, and content caches paired with coroutine
 * mutexes. The constructor stores the instance before onCreate runs, so Accessors.getInstance
 * works from onCreate onward. onCreate reopens the database and starts analytics. It then posts a
 * first-open event when both startup preferences are absent, and registers one MyLifeCycleOwner as
 * both a process lifecycle observer and an activity lifecycle callback.
 */
package com.au.lorsanix

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.BillingHelper
import app.analytics.AnalyticsStart
import app.analytics.EventBus
import app.event.FirstOpenEvent
import app.analytics.MembershipStatusTracker
import app.analytics.SubscriptionStatusTracker
import app.repository.DBRepository
import app.repository.SettingRepository
import com.android.billingclient.api.Purchase
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.db.LorsanixDatabase
import com.au.lorsanix.model.ChannelStatus
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.model.FavoriteContents
import com.au.lorsanix.model.RecommendContents
import com.au.lorsanix.model.ViewingHistory
import kotlinx.coroutines.sync.Mutex

class Lorsanix : Application() {
    companion object {

        /**
         * Posts a SubscriptionStatusTracker and marks stateChanged only when the value differs.
         * For example, going from false to true posts once, and a second assignment of true posts
         * nothing.
         */
        var subscriptionActive: Boolean = false
            set(value) {
                if (field != value) {
                    field = value
                    EventBus.getInstance().post(SubscriptionStatusTracker(value))
                    if (!stateChanged) {
                        stateChanged = true
                    }
                }
            }

        /**
         * Follows the same rule as subscriptionActive, posting a MembershipStatusTracker only on
         * an actual change.
         */
        var membershipActive: Boolean = false
            set(value) {
                if (field != value) {
                    field = value
                    EventBus.getInstance().post(MembershipStatusTracker(value))
                    if (!stateChanged) {
                        stateChanged = true
                    }
                }
            }

        var pollIntervalMinutes: Int = 3

        var startTime: Long = 0L
        /**
         * The two setters above only ever set this to true; nothing in this class resets it.
         */
        var stateChanged: Boolean = false
        /**
         * Assigned in the initializer at construction, so reading it before the Application object
         * exists throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Lorsanix
        var database: LorsanixDatabase? = null
        var channelStatus: ChannelStatus = ChannelStatus()
        var purchases: List<Purchase>? = null
        var flagQ: Boolean = false

        var confirmModeStatus: ConfirmModeStatus? = null
        /**
         * Starts at -1; MyLifeCycleOwner.onResume replaces it with
         * SettingRepository.getControlGroup on each process resume.
         */
        var controlGroup: Int? = -1

        /**
         * Stays null until the first process resume loads KEY_RECOMMEND_USER_SETTING, which counts
         * as true when missing.
         */
        var recommendUserSetting: Boolean? = null

        var channelOrganization: ChannelOrganization? = null
        var channelOrganizationAlt: ChannelOrganization? = null
        var homeOrganization: HomeOrganization? = null
        var ottOrganizations: MutableMap<String, OttOrganization.Item>? = null

        var viewingHistory: ViewingHistory? = null
        /**
         * Created unlocked; it guards viewingHistory only in code that locks it, and the same
         * holds for the two mutexes below.
         */
        val viewingHistoryLock = Mutex(false)

        var favoriteContents: FavoriteContents? = null
        val favoriteContentsLock = Mutex(false)

        var recommendContents: RecommendContents? = null
        val recommendContentsLock = Mutex(false)

        var launchedFlagI: Boolean = false
        var launchedFlagJ: Boolean = false

        var totalPlayDuration: Long? = null

        var periodTotalPlayDuration: Long? = null
        var recommendEnabled: Boolean = false

        /**
         * Set by the splash screen once the master data is ready, before it routes to a screen.
         */
        var startMain: Boolean = false
        var mainPending: Boolean = false
        var InitialCounter1: Boolean = false
        var InitialCounter2: Boolean = false

        /** Set while a StartEvent is still to be posted; MainFragment.dispatchStartEvent clears it. */
        var pendingStartEvent: Boolean = false

        /**
         * Drops the channel organizations held in memory, so the next read loads the saved ones.
         */
        fun clearChannelCache() {
            // Leaves homeOrganization and ottOrganizations untouched.
            channelOrganization = null
            channelOrganizationAlt = null
        }
    }

    /**
     * getBillingManager passes the application instance to BillingHelper.getInstance on every
     * call.
     */
    object Accessors {
        fun getInstance(): Lorsanix = instance

        fun getBillingManager(): BillingHelper =
            BillingHelper.getInstance(getInstance())

        /**
         * True when either flag is set.
         */
        fun isSubscriptionOrMembershipActive(): Boolean = subscriptionActive || membershipActive
        fun isSubscriptionActive(): Boolean = subscriptionActive
    }

    init {
        instance = this
        // Epoch milliseconds taken at construction, before onCreate.
        startTime = System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()
        DBRepository.reopenDatabase(applicationContext)
        AnalyticsStart.start(this)

        // First open is detected only when KEY_INITIAL_STARTUP is false or missing and no
        // KEY_APP_VERSION_NAME is stored. Neither checked key is written here, so the branch runs
        // again on each launch until other code stores one of them.
        if (!SettingRepository().prefs.getBoolean("KEY_INITIAL_STARTUP", false)
            && SettingRepository().prefs.getString("KEY_APP_VERSION_NAME", null) == null
        ) {
            EventBus.getInstance().post(FirstOpenEvent())
            SettingRepository().prefs.edit().putBoolean(
                "KEY_FIRST_OPEN_APP", true
            ).apply()
        }

        // A single instance serves both registrations, so the currentActivity that the activity
        // callbacks set is what the process callbacks read. Adding an observer brings it up to the
        // lifecycle's current state, so MyLifeCycleOwner.onCreate can run during this call.
        val lifecycleObserver = MyLifeCycleOwner()
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(lifecycleObserver)
    }
}
