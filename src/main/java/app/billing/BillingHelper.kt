/*
 * Keeps the app's view of Google Play subscriptions in step with the billing client. It reacts to
 * connection and purchase events, queries owned subscriptions once setup succeeds, acknowledges
 * new purchases and stores acknowledged ones by token. Purchase updates flow through
 * onPurchaseResult into handlePurchase or addOrUpdatePurchase, and the outcome reaches the screen
 * through the optional PurchaseCallback. Setup failures and disconnects set
 * Lorsanix.subscriptionActive to false, and storing an acknowledged purchase sets it true. One
 * shared instance comes from getInstance, and billingClient must be assigned before any query
 * runs.
 */
package app.billing

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.au.lorsanix.Lorsanix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * BillingClientHelper
 *
 */
class BillingHelper(app: Lorsanix) : PurchasesUpdatedListener, BillingClientStateListener {

    val context: Context = app

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException; refresh checks
     * isInitialized first, but querySubscriptions reads it directly.
     */
    lateinit var billingClient: BillingClient

    /**
     * Every call goes through ?., so with no listener set the event is simply dropped.
     */
    var listener: PurchaseCallback? = null

    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))

    /**
     * Set while an acknowledgement request is in flight. The acknowledge callback does not reset
     * it; only handlePurchase receiving an already-acknowledged purchase clears it.
     */
    private var acknowledging : Boolean = false

    /**
     * Holds only acknowledged purchases, at most one per purchase token, maintained by
     * addOrUpdatePurchase.
     */
    val purchases = arrayListOf<Purchase>()

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

        // An empty or null list still passes the response code on with a null purchase, so a
        // result such as USER_CANCELED reaches onPurchaseResult, where it falls into the empty
        // else branch.
        if (purchases.isNullOrEmpty()) {
            onPurchaseResult(null, billingResult.responseCode)
        } else {
            for (purchase in purchases) {
                onPurchaseResult(purchase, billingResult.responseCode)
            }
        }

    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                querySubscriptions()
            }
            else -> {
                // Any non-OK setup result counts as no subscription until a later successful query
                // says otherwise.
                Lorsanix.subscriptionActive = false
                listener?.onBillingUnavailable()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Lorsanix.subscriptionActive = false
        listener?.onBillingUnavailable()
    }

    /**
     * Asks the store again what the user owns, when the client is connected.
     */
    fun refresh() {
        // When the client is unset or not connected this returns silently, whereas
        // querySubscriptions reports onBillingUnavailable.
        if (::billingClient.isInitialized && billingClient.isReady) {
            querySubscriptions()
        }
    }

    private fun onPurchaseResult(purchase: Purchase?, responseMessage: Int) {
        when (responseMessage) {
            BillingClient.BillingResponseCode.OK -> {
                // Only PURCHASED goes on to acknowledgement; PENDING, other states and a null
                // purchase do nothing.
                when (purchase?.purchaseState) {
                    PurchaseState.PURCHASED -> {
                        handlePurchase(purchase, true)
                    }
                    else -> {
                    }
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Stores the purchase only if it is non-null and already acknowledged; otherwise
                // nothing changes.
                addOrUpdatePurchase(purchase)
            }
            else -> {
            }
        }
    }

    private fun querySubscriptions() {

        if (!billingClient.isReady) {
            listener?.onBillingUnavailable()
            return
        }

        // Trigger query to see what user actually paid: ResultListener finds the subscription, skips a pending one,
        // acknowledges through handlePurchase and tells the open screen (onBillingReady).
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
            ResultListener(this)::onPurchasesQueried
        )
    }

    private fun addOrUpdatePurchase(purchase: Purchase?) {
        if (purchase != null && purchase.isAcknowledged) {
            // Matching by token replaces an updated copy in place rather than adding a duplicate;
            // with no match, indexOf(null) gives -1 and the purchase is appended.
            val oldPurchase = purchases.firstOrNull { it.purchaseToken == purchase.purchaseToken }
            val index = purchases.indexOf(oldPurchase)
            if (index > -1) {
                purchases[index] = purchase
            } else {
                purchases.add(purchase)
            }
            Lorsanix.subscriptionActive = true
        }
    }

    fun handlePurchase(purchase: Purchase?, notifyListener: Boolean) {
        // While the flag is set, the call neither stores nor notifies; an acknowledged purchase
        // only clears the flag, so it takes the next call to store it.
        if (acknowledging) {
            if (purchase != null && purchase.isAcknowledged) {
                acknowledging = false
            }
            return
        }

        if (purchase != null && !purchase.isAcknowledged) {
            acknowledging = true
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set"))
                .build()
            // Reports only whether acknowledgement succeeded; it neither adds the purchase to
            // purchases nor sets subscriptionActive, which waits for a later update or query
            // delivering the acknowledged purchase.
            val onAcknowledged: (BillingResult) -> Unit = { billingResult: BillingResult ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (notifyListener)
                            listener?.onPurchaseAcknowledged(true)
                    }
                    else ->
                        if (notifyListener)
                            listener?.onPurchaseAcknowledged(false)
                }
            }
            billingClient.acknowledgePurchase(params, onAcknowledged)
        } else if (purchase != null) {
            addOrUpdatePurchase(purchase)
            if (notifyListener)
                listener?.onPurchaseAcknowledged(true)
        } else {
            if (notifyListener)
                listener?.onPurchaseAcknowledged(false)
        }
    }

    companion object {
        @Volatile var instance: BillingHelper? = null

        fun getInstance(app: Lorsanix): BillingHelper =
            instance ?: synchronized(this) { instance ?: BillingHelper(app).also { instance = it } }

        fun logError(message: String) = Log.e("BillingClientHelper", message)
    }

    interface PurchaseCallback {
        fun onBillingUnavailable()

        fun onBillingReady()

        /**
         * purchased is true when acknowledgement succeeded or the purchase was already
         * acknowledged, and false when acknowledgement failed or the purchase was null.
         */
        fun onPurchaseAcknowledged(purchased: Boolean)
    }
}
