/*
 * Starts the SDK from the launcher: init runs first, and only when its callback reports isOpen
 * does the login screen open. Both login outcomes are written to the log, success with its uid and
 * token.
 */
package com.zalrovik.sdklun;

import android.app.Activity;
import android.os.Bundle;

import com.zalrovik.sdk.ZALROVIK;
import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.utils.LogUtils;

/**
 * The app's launcher: sets the SDK going (init, then login when init answers open).
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZALROVIK.getInstance().init(this, isOpen -> {
            // InitTest waits for this exact text, so changing it breaks that test.
            LogUtils.logInfo("init: isOpen=" + isOpen);
            if (isOpen) {
                // With isOpen false no login starts, which InitTest checks by finding no started
                // activity.
                ZALROVIK.getInstance().login(this, new ZALROVIK.YFSDKLoginCallBack() {
                    @Override
                    public void onLoginSuccess(YRELoginBean item) {
                        LogUtils.logInfo("login: uid=" + item.getUid() + " token=" + item.getToken());
                    }

                    @Override
                    public void onLoginError() {
                        LogUtils.logInfo("login: error");
                    }
                });
            }
        });
    }
}
