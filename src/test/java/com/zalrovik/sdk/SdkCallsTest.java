/*
 * Robolectric tests of the SDK's other public calls: Adjust events by name, logout clearing the
 * stored state, the customer-service page in a Custom Tab and in AiHelpActivity, the community
 * page, and pay being blocked right after aiHelp.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrovik.sdklun.MainActivity;
import com.zalrovik.sdklun.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private MainActivity game;
    private final ZALROVIK sdk = ZALROVIK.getInstance();

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
    }

    @Test
    public void trackEventSendsTheTokenOfItsName() throws Exception {
        // Clears earlier Adjust events so the list holds only this test's two.
        TestGame.ADJUST.clear();
        sdk.trackEvent(game, "ADJUST_create_role");
        // Only two events reach Adjust, in call order: crr001 for create_role and ent001 for
        // enter_game.
        sdk.trackEvent(game, "ADJUST_chat"); // no token in AdjustConfig.json
        sdk.trackEvent(game, "ADJUST_enter_game");
        Phone.await(() -> TestGame.adjustEventTokens().size() == 2);
        assertEquals(List.of("crr001", "ent001"), TestGame.adjustEventTokens());
    }

    @Test
    public void logoutClearsTheStoredStateOnlyAfterInit() {
        SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance(game);
        preferences.saveString("first_pay", "1");
        // The first logout after init clears every key; the second, with is_init now gone, must
        // leave a newly saved first_pay alone.
        sdk.logout(game);
        assertFalse(preferences.getBoolean("is_init", false));
        assertEquals("", preferences.getString("first_pay", ""));

        preferences.saveString("first_pay", "1");
        sdk.logout(game);
        assertEquals("1", preferences.getString("first_pay", ""));
    }

    @Test
    public void kfOpensTheCustomerServicePage() throws Exception {
        // kf opens a Custom Tab (ACTION_VIEW) on the kf URL with game, language, platform and role
        // details as query parameters.
        sdk.kf(game, "googleplay", "12", "role1", "30");
        Intent tab = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        Uri page = tab.getData();
        assertEquals("http://127.0.0.1:18765/kf", page.buildUpon().clearQuery().build().toString());
        // The expected values show sc getting a zrv prefix ("12" becomes "zrv12"), pn and ealPck
        // both carrying the package name, os "android" and ps the first argument.
        assertEquals("ZRV en android googleplay com.zalrovik.sdklun com.zalrovik.sdklun zrv12 role1 30",
                String.join(" ", page.getQueryParameter("gc"), page.getQueryParameter("lang"), page.getQueryParameter("os"),
                        page.getQueryParameter("ps"), page.getQueryParameter("pn"), page.getQueryParameter("ealPck"),
                        page.getQueryParameter("sc"), page.getQueryParameter("ri"), page.getQueryParameter("rl")));
    }

    @Test
    public void communityAndOpenCommunityOpenTheCommunityPage() throws Exception {
        sdk.community(game);
        assertEquals("http://127.0.0.1:18765/community", Phone.nextStarted().getDataString());
        // openCommunity must land on the same URL as community.
        sdk.openCommunity(game);
        assertEquals("http://127.0.0.1:18765/community", Phone.nextStarted().getDataString());
    }

    @Test
    public void aiHelpShowsTheCustomerServicePageAndBlocksPayFor5Seconds() throws Exception {
        sdk.aiHelp(game, "zrv_ann", "12", "role1", "30", "vip2");
        AiHelpActivity help = Phone.<AiHelpActivity>start(Phone.nextStarted()).get();
        // setContentView made the WebView the content view's child, so it is read back at index 0.
        WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18765/kf?uid=zrv_ann&sc=12&ri=role1&rl=30&vl=vip2", shadowOf(page).getLastLoadedUrl());

        sdk.aiHelp(game, "zrv_ann", "12", "role1", "30", "vip2");
        // A pay call made straight after aiHelp must leave no started activity behind.
        sdk.pay(game, "gem_60", "gems", "zrv_ann", "12", "Gems", "role1", "30", "token", () -> { });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
