package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.network.IActivityPackageSender;
import com.zalrovik.sdk.config.AppInfoConfig;
import com.zalrovik.sdklun.MainActivity;
import com.zalrovik.sdklun.Phone;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * What the tests share: the game started as the phone starts it, users that the login page let in,
 * and the packages that Adjust queues (kept through Adjust's own AdjustFactory, not sent).
 */
class TestGame {
    static final List<ActivityPackage> ADJUST = new CopyOnWriteArrayList<>();
    /** What the game asked for once init answered open. */
    static Intent loginScreen;

    static {
        AdjustFactory.setPackageHandler(new IPackageHandler() {
            public void init(IActivityHandler handler, Context context, boolean startsSending, IActivityPackageSender sender) {
            }

            public void addPackage(ActivityPackage activityPackage) {
                ADJUST.add(activityPackage);
            }

            public void sendFirstPackage() {
            }

            public void pauseSending() {
            }

            public void resumeSending() {
            }

            public void flush() {
            }

            public void teardown() {
            }
        });
    }

    /** MainActivity once init has answered open (it then asks for the login screen), with no call in the last 5 s. */
    static MainActivity start() throws Exception {
        Phone.backend().open = true;
        forgetLastCall();
        MainActivity game = Phone.launch();
        loginScreen = Phone.nextStarted();
        assertEquals(YRELoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        return game;
    }

    /** Forgets the last pay or aiHelp call, which would drop the next one for 5 s. */
    static void forgetLastCall() throws Exception {
        Field lastClick = ZALROVIK.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** A user that the login page let in: {uid, token}. */
    static String[] user(String name) throws Exception {
        String deepLink = Phone.logIn(AppInfoConfig.yf_login + "?gc=ZRV&pck=com.zalrovik.sdklun", name);
        JSONObject account = new JSONObject(Uri.parse(deepLink).getQueryParameter("data"));
        return new String[]{account.getString("uid"), account.getString("token")};
    }

    /** The event packages that Adjust queued. */
    static List<ActivityPackage> adjustEvents() {
        return ADJUST.stream().filter(p -> p.getActivityKind() == ActivityKind.EVENT).collect(Collectors.toList());
    }

    static List<String> adjustEventTokens() {
        return adjustEvents().stream().map(p -> p.getParameters().get("event_token")).collect(Collectors.toList());
    }
}
