/*
 * Logs one Firebase Analytics purchase event with the product id, its name, the revenue as a
 * number and the currency.
 */
package com.zalrovik.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports a purchase to Firebase Analytics.
 */
public class FirebaseTrackingApi {
    public static void trackPay(Context context, String productId, String itemDesc, String revenue, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemDesc);
        // revenue must be decimal text such as "9.99"; null or other text throws here, before
        // anything is logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(revenue));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
