package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

/**
 * Answer to the subscription's product details query: starts the store's purchase flow on
 * [host] with the product's first offer. The purchase result comes to
 * BillingHelper.onPurchasesUpdated. When the store has no such product (or no offer), [host] is
 * told that billing is unavailable.
 */
class ProductDetailsHandler<T>(
    private val helper: BillingHelper,
    private val host: T
) : ProductDetailsResponseListener where T : Activity, T : BillingHelper.PurchaseCallback {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        val details = productDetailsList.firstOrNull()
        val offerToken = details?.subscriptionOfferDetails?.firstOrNull()?.offerToken
        // The store may answer on a background thread; the flow and the views need the main one.
        host.runOnUiThread {
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || details == null || offerToken == null) {
                host.onBillingUnavailable()
                return@runOnUiThread
            }
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(offerToken)
                            .build()
                    )
                )
                .build()
            helper.billingClient.launchBillingFlow(host, params)
        }
    }
}
