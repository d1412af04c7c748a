package com.zalrovik.sdklun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.zalrovik.sdk.YRELoginActivity;
import com.zalrovik.sdk.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The start: plays the phone under Robolectric (mvn -q test -Dtest=Phone). It starts the stand-in
 * backend, launches MainActivity, starts the activities that the app asks for, plays the browser on
 * the login page that opens in a Custom Tab, hands its deep link back to the app and prints the
 * SDK's log. The tests take its other methods.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private static BackendServer backend;
    private static Intent next;

    @Test
    public void start() throws Exception {
        backend();
        try {
            launch();
            ActivityController<YRELoginActivity> login = start(nextStarted());
            String page = nextStarted().getDataString();
            System.out.println("phone: the login page opens in a Custom Tab: " + page);
            String deepLink = logIn(page, "player1");
            System.out.println("phone: the page sends the user back: " + deepLink);
            backTo(login, deepLink);
            await(() -> login.get().isFinishing());
        } finally {
            backend.stop();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtils.TAG)) {
            System.out.println("SDK log: " + item.msg);
        }
    }

    /** The stand-in backend, started once for the tests of this JVM. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = new BackendServer().start(BackendServer.PORT);
        }
        return backend;
    }

    /** Launches the app as the phone does, with the normal permissions of its manifest granted. */
    public static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds: the network answers on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next activity that the app asks for. */
    public static Intent nextStarted() throws InterruptedException {
        await(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next;
    }

    /** Starts the activity that the intent names, as the phone would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The browser on the login page: the user logs in under the name; gives the deep link the page sends back. */
    public static String logIn(String page, String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page + "&name=" + name).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection.getHeaderField("Location");
    }

    /** The user comes back from the browser through the deep link, which the manifest routes to the activity. */
    public static void backTo(ActivityController<? extends Activity> controller, String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(controller.get().getClass().getName(), target.activityInfo.name);
        controller.pause().newIntent(intent).resume();
    }
}
