/*
 * Robolectric tests of the pay screen, run against the test backend and BillingClient's test
 * purchase response. They cover the H5 page and its JavaScript bridge, a Google Play purchase that
 * the backend verifies and Adjust reports, a cancel, a server error and an empty user id.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.ActivityPackage;
import com.android.billingclient.api.BillingClient;
import com.zalrovik.sdklun.MainActivity;
import com.zalrovik.sdklun.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity game;
    /**
     * Counts calls of the success callback passed to pay; unpaid and cancelled purchases must
     * leave it at 0.
     */
    private int paid;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
    }

    /**
     * user[0] goes in as the user id and user[1] as the token; the other arguments are fixed for
     * every test.
     */
    private YREPayActivity pay(String item, String[] user) throws Exception {
        ZALROVIK.getInstance().pay(game, item, "gems", user[0], "12", "Gems", "role1", "10", user[1], () -> paid++);
        // The activity is built from the last intent pay sent, so Robolectric runs its lifecycle.
        return Phone.<YREPayActivity>start(Phone.nextStarted()).get();
    }

    private YREPayActivity openH5Page(String[] user) throws Exception {
        YREPayActivity pay = pay("gem_60", user);
        // The WebView appears later, so the test waits for it before reading the loaded URL.
        Phone.await(() -> pay.mWebView != null);
        String page = shadowOf(pay.mWebView).getLastLoadedUrl();
        // Everything after "orderId=" (8 characters) is taken as the order id; that backend order
        // must belong to this user and item.
        BackendServer.Order order = Phone.backend().orders.get(page.substring(page.indexOf("orderId=") + 8));
        assertEquals(user[0] + " gem_60", order.uid + " " + order.item);
        return pay;
    }

    private static void callBridge(YREPayActivity pay, String method) throws Exception {
        // The page bridge is registered as "Callback"; its methods take one String, here the item
        // id.
        Object bridge = shadowOf(pay.mWebView).getJavascriptInterface("Callback");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, "gem_60");
    }

    @Test
    public void h5PageOpensAndClosesThroughTheBridge() throws Exception {
        YREPayActivity pay = openH5Page(TestGame.user("h5"));
        callBridge(pay, "closeWebView");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void bridgePayMakesAWebOrderAndUnpaidBillingAsksToConfirm() throws Exception {
        String[] user = TestGame.user("web");
        YREPayActivity pay = openH5Page(user);
        int orders = Phone.backend().orders.size();
        // The bridge's pay must add exactly one backend order; the unpaid purchase then shows a
        // confirm dialog, and the screen stays open until its positive button is pressed.
        callBridge(pay, "pay");
        Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(orders + 1, Phone.backend().orders.size());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Google Play is not available: the purchase was not paid",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertFalse(pay.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.await(pay::isFinishing);
        // Closing after an unpaid purchase must not call the success callback.
        assertEquals(0, paid);
    }

    @Test
    public void googlePlayPurchaseIsVerifiedAndReported() throws Exception {
        String[] user = TestGame.user("gp");
        // An OK test response lets the purchase complete without user input.
        BillingClient.setTestPurchaseResponse(BillingClient.BillingResponseCode.OK);
        YREPayActivity pay = pay("vip_month", user);
        Phone.await(pay::isFinishing);
        assertEquals(1, paid);
        assertEquals("Payment completed", ShadowToast.getTextOfLatestToast());
        BackendServer.Order order = Phone.backend().orders.values().stream().filter(o -> o.uid.equals(user[0])).findFirst().get();
        assertTrue(order.verified);
        // Adjust events arrive asynchronously; the first payment must send both frc001 and pay001.
        Phone.await(() -> TestGame.adjustEventTokens().containsAll(List.of("frc001", "pay001")));
        ActivityPackage revenue = TestGame.adjustEvents().stream().filter(p -> p.getParameters().get("event_token").equals("pay001")).findFirst().get();
        // Revenue must arrive as "9.99000" USD, and the order id as Adjust's deduplication id, so
        // a repeated report counts once.
        assertEquals("9.99000", revenue.getParameters().get("revenue"));
        assertEquals("USD", revenue.getParameters().get("currency"));
        assertEquals(order.id, revenue.getParameters().get("deduplication_id"));

        // the second payment of that user is not a first recharge
        TestGame.ADJUST.clear();
        // With the Adjust record cleared above, only the second payment's events remain to check.
        TestGame.forgetLastCall();
        BillingClient.setTestPurchaseResponse(BillingClient.BillingResponseCode.OK);
        YREPayActivity again = pay("vip_month", user);
        Phone.await(again::isFinishing);
        assertEquals(2, paid);
        Phone.await(() -> TestGame.adjustEventTokens().contains("pay001"));
        // Exactly pay001: the first-recharge token must not be sent again for the same user.
        assertEquals(List.of("pay001"), TestGame.adjustEventTokens());
    }

    @Test
    public void cancelledPurchaseEndsTheScreen() throws Exception {
        // A cancel must end the screen quietly: no confirm dialog and no success callback.
        BillingClient.setTestPurchaseResponse(BillingClient.BillingResponseCode.USER_CANCELED);
        YREPayActivity pay = pay("vip_month", TestGame.user("cancel"));
        Phone.await(pay::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, paid);
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // The backend rejects an unknown item, and its message must show as a toast before the
        // screen finishes.
        YREPayActivity pay = pay("no_such_item", TestGame.user("err"));
        Phone.await(pay::isFinishing);
        assertEquals("unknown item: no_such_item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUserIdEndsTheScreenWithoutARequest() throws Exception {
        int orders = Phone.backend().orders.size();
        // An empty user id must finish the screen at once, with no backend order and no loading
        // dialog.
        YREPayActivity pay = pay("gem_60", new String[]{"", "token"});
        assertTrue(pay.isFinishing());
        // The pause gives a stray request time to reach the backend, so an unchanged order count
        // means none was sent.
        Thread.sleep(300);
        assertEquals(orders, Phone.backend().orders.size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
