/*
 * Sends an Adjust event under the token that the AdjustName map gives the event name; names
 * without a token are only logged.
 */
package com.zalrovik.sdk;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zalrovik.sdk.utils.LogUtils;

/**
 * Sends a game event to Adjust under the token that AdjustConfig.json gives its name.
 */
public class YREBaseEvent {
    private static YREBaseEvent instance;

    public static synchronized YREBaseEvent getInstance() {
        if (instance == null) {
            instance = new YREBaseEvent();
        }
        return instance;
    }

    public void addEvent(String event, String value) {
        String token = AdjustName.getStringKeyMap().get(event);
        // isEmpty covers names with no field and fields left null or empty; ADJUST_chat, which has
        // no token in the test config, sends nothing.
        if (TextUtils.isEmpty(token)) {
            LogUtils.logInfo("no Adjust token for event " + event);
            return;
        }
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
