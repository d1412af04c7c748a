package com.zalrovik.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.config.AppInfoConfig;

import org.json.JSONObject;

/**
 * Opens the login page in a Custom Tab. The page sends the account back through the deep link as
 * JSON ({"uid":..., "token":...}); the game's login callback gets it, or onLoginError on bad data
 * or when the user comes back without any. The screen then finishes.
 */
public class YRELoginActivity extends YREBaseActivity {
    private String mUrl;
    private String mData;
    private boolean mIsShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = Uri.parse(AppInfoConfig.yf_login).buildUpon()
                .appendQueryParameter("gc", YREHost.GC)
                .appendQueryParameter("pck", getPackageName())
                .appendQueryParameter("lang", YREHost.LANG)
                .build().toString();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(mUrl));
    }

    @Override
    protected void onChromeResult(String data) {
        mData = data;
        super.onChromeResult(data);
        ZALROVIK.YFSDKLoginCallBack callBack = ZALROVIK.getInstance().getYFSDKLoginCallBack();
        try {
            JSONObject jsonObject = new JSONObject(data);
            callBack.onLoginSuccess(new YRELoginBean(jsonObject.getString("uid"), jsonObject.getString("token")));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onLoginError();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowed = mUrl != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the page without an account.
        if (mIsShowed && TextUtils.isEmpty(mData) && !isFinishing()) {
            ZALROVIK.getInstance().getYFSDKLoginCallBack().onLoginError();
            finish();
        }
    }
}
