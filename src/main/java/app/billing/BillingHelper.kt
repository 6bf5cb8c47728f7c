package app.billing

import android.content.Context
import android.text.TextUtils
import android.util.Log
import b9.g_2
import app.concurrent.a0_2
import app.concurrent.i0
import app.concurrent.n0_2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.f_2
import com.au.lorsanix.Lorsanix
import com.google.android.gms.internal.play_billing.g4_2
import com.google.android.gms.internal.play_billing.u_2
import g1.a_2
import g1.b_2
import g1.c_2
import g1.l_2
import g1.o_2
import g1.p_2
import g1.s_2
import g1.v_2

/**
 * BillingClientHelper
 *
 */
class BillingHelper(app: Lorsanix) : c_2, b_2 {

    private val context: Context = app

    lateinit var billingClient: com.android.billingclient.api.a_2

    var listener: PurchaseCallback? = null

    private val scope: a0_2 = i0.f(g_2.a().plus(n0_2.a))

    private var acknowledging : Boolean = false

    val purchases = arrayListOf<Purchase>()

    override fun a(billingResult: BillingResult, purchases: List<Purchase>?) {

        if (purchases.isNullOrEmpty()) {
            onPurchaseResult(null, billingResult.responseCode)
        } else {
            for (purchase in purchases) {
                onPurchaseResult(purchase, billingResult.responseCode)
            }
        }

    }

    override fun b(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                querySubscriptions()
            }
            else -> {
                Lorsanix.getInstance().setFlagM(false)
                listener?.onBillingUnavailable()
            }
        }
    }

    override fun c() {
        Lorsanix.getInstance().setFlagM(false)
        listener?.onBillingUnavailable()
    }

    private fun onPurchaseResult(purchase: Purchase?, responseMessage: Int) {
        when (responseMessage) {
            BillingClient.BillingResponseCode.OK -> {
                when (purchase?.purchaseState) {
                    PurchaseState.PURCHASED -> {
                        handlePurchase(purchase, true)
                    }
                    else -> {
                    }
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                addOrUpdatePurchase(purchase)
            }
            else -> {
            }
        }
    }

    private fun querySubscriptions() {

        if (!billingClient.e()) {
            listener?.onBillingUnavailable()
            return
        }

        val listener: (BillingResult, List<Purchase>) -> Unit = { billingResult, list ->
            purchases.clear()
            purchases.addAll(list)
            Lorsanix.getInstance().setFlagM(list.isNotEmpty())
        }
        // Trigger query to see what user actually paid
        val logger: l_2
        val result: BillingResult
        val reason: Int
        if (!billingClient.e()) {
            logger = billingClient.g
            result = f_2.j
            reason = 2
        } else if (TextUtils.isEmpty("subs")) {
            u_2.e("BillingClient", "Please provide a valid product type.")
            logger = billingClient.g
            result = f_2.e
            reason = 50
        } else {
            if (billingClient.i(v_2(billingClient, "subs", listener), 30000L, s_2(billingClient, listener), billingClient.f()) != null) {
                return
            }
            result = billingClient.g()
            logger = billingClient.g
            reason = 25
        }
        logger.a(com.bumptech.glide.manager.g_2.t(reason, 9, result))
        g4_2.b
        listener(result, com.google.android.gms.internal.play_billing.b_2.e)
    }

    private fun addOrUpdatePurchase(purchase: Purchase?) {
        if (purchase != null && purchase.isAcknowledged) {
            val oldPurchase = purchases.firstOrNull { it.purchaseToken == purchase.purchaseToken }
            val index = purchases.indexOf(oldPurchase)
            if (index > -1) {
                purchases[index] = purchase
            } else {
                purchases.add(purchase)
            }
            Lorsanix.getInstance().setFlagM(true)
        }
    }

    private fun handlePurchase(purchase: Purchase?, notifyListener: Boolean) {
        if (acknowledging) {
            if (purchase != null && purchase.isAcknowledged) {
                acknowledging = false
            }
            return
        }

        if (purchase != null && !purchase.isAcknowledged) {
            acknowledging = true
            val params = a_2().apply {
                a = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
            }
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
            val logger: l_2
            val result: BillingResult
            val reason: Int
            if (!billingClient.e()) {
                logger = billingClient.g
                result = f_2.j
                reason = 2
            } else if (TextUtils.isEmpty(params.a)) {
                u_2.e("BillingClient", "Please provide a valid purchase token.")
                logger = billingClient.g
                result = f_2.g
                reason = 26
            } else if (!billingClient.m) {
                logger = billingClient.g
                result = f_2.b
                reason = 27
            } else {
                if (billingClient.i(o_2(billingClient, params, onAcknowledged), 30000L, p_2(0, billingClient, onAcknowledged), billingClient.f()) != null) {
                    return
                }
                result = billingClient.g()
                logger = billingClient.g
                reason = 25
            }
            logger.a(com.bumptech.glide.manager.g_2.t(reason, 3, result))
            onAcknowledged(result)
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

        private fun logError(message: String) = Log.e("BillingClientHelper", message)
    }

    interface PurchaseCallback {
        fun onBillingUnavailable()

        fun onBillingReady()

        fun onPurchaseAcknowledged(purchased: Boolean)
    }
}
