// Stand-in for Google Play Billing's ProductDetails (see BillingClient.java); no product is on sale here.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
