/*
 * Stand-in for Google Play Billing's client API (com.android.billingclient:billing), which cannot
 * complete a purchase on this machine: only the members that YREGooglePay calls.
 * Every purchase flow answers unpaid (BILLING_UNAVAILABLE), unless a test's own call to
 * setTestPurchaseResponse chose the answer of the next flow: OK delivers a purchase of the product
 * for the flow's obfuscated account id, signed with the SHA-256 digest of its data (Base64).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static int nextPurchaseResponse = BillingResponseCode.BILLING_UNAVAILABLE;
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumed = new HashSet<>();

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the answer of the next purchase flow; later ones answer unpaid again. */
    public static void setTestPurchaseResponse(int responseCode) {
        nextPurchaseResponse = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once, within this call, unlike the library, which binds to the Play
        // service and calls back later; no disconnect is ever reported.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            // Every asked-for id gets details here, known or not, with no price; the library
            // returns only products Play knows.
            details.add(new ProductDetails(product.productId));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int response = nextPurchaseResponse;
        nextPurchaseResponse = BillingResponseCode.BILLING_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response != BillingResponseCode.OK) {
                String message = response == BillingResponseCode.USER_CANCELED ? "User canceled" : "Google Play is not available: the purchase was not paid";
                listener.onPurchasesUpdated(new BillingResult(response, message), null);
                return;
            }
            List<Purchase> purchases = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams product : params.products) {
                try {
                    String token = UUID.randomUUID().toString();
                    String json = new JSONObject()
                            .put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", context.getPackageName())
                            .put("productId", product.productDetails.productId)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("purchaseToken", token)
                            .put("obfuscatedAccountId", params.obfuscatedAccountId)
                            .put("quantity", 1)
                            .toString();
                    unconsumed.add(token);
                    purchases.add(new Purchase(json, sign(json)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = unconsumed.remove(params.purchaseToken);
        responseListener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            // The signature is only a digest of the data, not the RSA signature with the app's key
            // that Google Play gives.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library needs it called, and its build throws without it and
         * without a listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
