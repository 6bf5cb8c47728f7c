// Stand-in for Google Play Billing's PurchasesResponseListener (see BillingClient.java).
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
