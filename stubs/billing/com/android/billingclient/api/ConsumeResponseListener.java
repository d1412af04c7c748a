/*
 * Stand-in for Google Play Billing's client API (com.android.billingclient:billing), which cannot
 * complete a purchase on this machine: only the members that YREGooglePay calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
