/*
 * Robolectric tests of start-up against the local test backend: init stores is_init and merges the
 * remote config over SDKConfig.json, an init that answers not open stores false and opens nothing,
 * and an unreachable init host still answers on the main thread.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrovik.sdk.config.AppInfoConfig;
import com.zalrovik.sdk.utils.LogUtils;
import com.zalrovik.sdklun.MainActivity;
import com.zalrovik.sdklun.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void startInitsThenOpensTheLoginPage() throws Exception {
        MainActivity game = TestGame.start();
        assertTrue(SharedPreferencesSingleton.getInstance(game).getBoolean("is_init", false));
        // the remote config is merged over SDKConfig.json: its blank host keeps the local one
        Phone.await(() -> "apps".equals(AppInfoConfig.yf_apps));
        assertEquals("http://127.0.0.1:18765/", AppInfoConfig.host);

        // gc, pck and lang come from YREHost and the package, so ZRV, com.zalrovik.sdklun and en
        // follow from the loaded config.
        YRELoginActivity login = Phone.<YRELoginActivity>start(TestGame.loginScreen).get();
        assertEquals("http://127.0.0.1:18765/login?gc=ZRV&pck=com.zalrovik.sdklun&lang=en",
                shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void initNotOpenStoresItAndDoesNotLogIn() throws Exception {
        // open is a shared backend flag; the finally block restores it so later tests find an open
        // backend.
        Phone.backend().open = false;
        try {
            Phone.launch();
            Phone.await(() -> ShadowLog.getLogsForTag(LogUtils.TAG).stream().anyMatch(l -> l.msg.equals("init: isOpen=false")));
            // The default is true, so this passes only when is_init was stored as false, not when
            // it is missing.
            assertFalse(SharedPreferencesSingleton.getInstance(RuntimeEnvironment.getApplication()).getBoolean("is_init", true));
            // No started activity shows login was never called.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Phone.backend().open = true;
        }
    }

    @Test
    public void initOfflineAnswersOnTheMainThread() throws Exception {
        MainActivity game = TestGame.start();
        String init = YREHost.YF_INIT;
        // Nothing is expected to listen on port 1, so the init request fails; YREHost is static
        // and shared, so finally puts the real URL back.
        YREHost.YF_INIT = "http://127.0.0.1:1/sdk/init.do";
        try {
            // A one-element array lets the lambda record the thread it ran on.
            Thread[] answeredOn = new Thread[1];
            new YREVersion().init(game, isOpen -> answeredOn[0] = Thread.currentThread());
            Phone.await(() -> answeredOn[0] != null);
            assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        } finally {
            YREHost.YF_INIT = init;
        }
    }
}
