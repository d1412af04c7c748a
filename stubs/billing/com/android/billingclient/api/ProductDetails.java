/*
 * Stand-in for Google Play Billing's client API (com.android.billingclient:billing), which cannot
 * complete a purchase on this machine: only the members that YREGooglePay calls. See BillingClient.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
