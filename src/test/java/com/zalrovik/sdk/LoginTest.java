/*
 * Drives YRELoginActivity through its result paths: a real login on the test backend, malformed
 * JSON in the deep link, and a return to the screen with no data. Each path must make one callback
 * and finish the screen.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdklun.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Each callback adds one entry, so a one-element list also shows only one callback fired.
     */
    private final List<String> results = new ArrayList<>();
    private ActivityController<YRELoginActivity> login;

    @Before
    public void openLoginPage() throws Exception {
        ZALROVIK.getInstance().login(TestGame.start(), new ZALROVIK.YFSDKLoginCallBack() {
            @Override
            public void onLoginSuccess(YRELoginBean item) {
                results.add(item.getUid() + " " + item.getToken());
            }

            @Override
            public void onLoginError() {
                results.add("error");
            }
        });
        // Starts the activity from the intent login produced, so onCreate opens the Custom Tab.
        login = Phone.start(Phone.nextStarted());
    }

    @Test
    public void thePageLetsTheUserIn() throws Exception {
        String page = Phone.nextStarted().getDataString();
        // Logs in as alice on the page and returns by deep link; the backend gives the uid a zrv_
        // prefix.
        Phone.backTo(login, Phone.logIn(page, "alice"));
        assertEquals(List.of("zrv_alice " + Phone.backend().users.get("zrv_alice")), results);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void badDataIsAnError() {
        // %7B decodes to "{", so data is "{not-json" and JSONObject throws.
        Phone.backTo(login, "com.zalrovik.sdklun://login?data=%7Bnot-json");
        assertEquals(List.of("error"), results);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void comingBackWithoutAnAccountIsAnError() {
        // Pausing and resuming with no data stands for closing the tab; mUrl is set, so onResume
        // reports an error.
        login.pause().resume();
        assertEquals(List.of("error"), results);
        assertTrue(login.get().isFinishing());
    }
}
