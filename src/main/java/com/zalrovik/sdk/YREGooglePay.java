/*
 * Buys one in-app product per startBilling through Google Play Billing. startBilling connects,
 * queries the product and launches the purchase flow with the backend order id as the flow's
 * account id; Google Play answers in onPurchasesUpdated, which consumes each bought item and only
 * then reports success. The singleton keeps the latest Activity and listener, so a new
 * startBilling redirects where later purchase results go. Each failing step reaches onFailed with
 * a message, and a user cancel reaches onCancel.
 */
package com.zalrovik.sdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Buys one in-app product through Google Play Billing for an order of the backend: the order id
 * goes to Google Play as the obfuscated account id. A delivered purchase is consumed, then handed
 * to the listener with its signature and data.
 */
public class YREGooglePay implements PurchasesUpdatedListener {
    /**
     * One client for the process, built on the first caller's application context so it outlives
     * that Activity.
     */
    private static YREGooglePay instance;
    private final BillingClient billingClient;
    /**
     * Replaced on every getInstance call; launchBillingFlow shows the purchase sheet over
     * whichever Activity came last.
     */
    private Activity mActivity;
    /**
     * Set by startBilling and read in onPurchasesUpdated, while setup and launch errors use the
     * listener captured by the callbacks.
     */
    private GPPurchasesListener mListener;

    private YREGooglePay(Activity activity) {
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public static synchronized YREGooglePay getInstance(Activity activity) {
        if (instance == null) {
            instance = new YREGooglePay(activity);
        }
        // Updated even when the instance already exists, so the flow opens over the current
        // screen.
        instance.mActivity = activity;
        return instance;
    }

    public void startBilling(String productId, String orderId, GPPurchasesListener listener) {
        mListener = listener;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup ends the attempt with the library's debug message.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFailed(billingResult.getDebugMessage());
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (result, productDetailsList) -> {
                    // A non-OK answer or an empty list ends with the id named, e.g. "Product not
                    // available: vip_month".
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                        listener.onFailed("Product not available: " + productId);
                        return;
                    }
                    // Only the first returned product is bought; the order id rides along so the
                    // purchase can be tied to the backend order.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList.get(0))
                                    .build()))
                            .setObfuscatedAccountId(orderId)
                            .build();
                    BillingResult launch = billingClient.launchBillingFlow(mActivity, flowParams);
                    // Only a failed launch is reported here; a launched flow answers later in
                    // onPurchasesUpdated.
                    if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onFailed(launch.getDebugMessage());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection ends the current attempt as a failure.
                listener.onFailed("Google Play Billing disconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // OK with a null list falls through to onFailed below.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Each purchase is consumed on its own, so one in-app product can be bought again,
                // and a list of two gives two listener calls.
                billingClient.consumeAsync(consumeParams, (result, purchaseToken) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Success is reported only after consumption, with the purchase's
                        // signature and original JSON.
                        mListener.onSuccess(purchase.getSignature(), purchase.getOriginalJson());
                    } else {
                        mListener.onFailed(result.getDebugMessage());
                    }
                });
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            mListener.onCancel();
        } else {
            mListener.onFailed(billingResult.getDebugMessage());
        }
    }

    /**
     * Results of startBilling: onSuccess after consumption, onFailed with a message from any
     * failing step, onCancel when the user backs out.
     */
    public interface GPPurchasesListener {
        void onSuccess(String signature, String orderData);

        void onFailed(String errorMessage);

        void onCancel();
    }
}
