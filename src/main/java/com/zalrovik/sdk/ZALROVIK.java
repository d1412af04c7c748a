/*
 * Serves as the single entry point the game calls. init loads asset and remote settings, starts
 * Adjust, and then runs the network init. login and pay store the caller's callback in public
 * fields of this singleton before opening an SDK activity. pay and aiHelp share one static
 * timestamp, so a launch of either blocks both for five seconds. kf builds a query URL and opens
 * it in a Custom Tab, community opens a fixed URL the same way, and logout clears preferences only
 * after a successful init.
 */
package com.zalrovik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.zalrovik.sdk.bean.YREAdBean;
import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.config.AdjustEventConfig;
import com.zalrovik.sdk.utils.AessetsUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK entry point.
 * - methods: init/login/trackEvent/logout/pay/kf/community/aiHelp
 * - callbacks: YFSDKInitCallBack/YFSDKLoginCallBack(onLoginSuccess/onLoginError)/YFSDKPayCallBack(onPaySuccess only)
 */
public class ZALROVIK {
    /**
     * Hold the latest callbacks passed to login and pay; each new call replaces the previous one,
     * and both are null until the first call.
     */
    public YFSDKLoginCallBack mYFSDKLoginCallBack;
    public YFSDKPayCallBack mYFSDKPayCallBack;
    public YFSDKLoginCallBack getYFSDKLoginCallBack() {
        return mYFSDKLoginCallBack;
    }
    public void setYFSDKLoginCallBack(YFSDKLoginCallBack mYFSDKLoginCallBack) {
        this.mYFSDKLoginCallBack = mYFSDKLoginCallBack;
    }
    public void openCommunity(Activity activity) {
        YRECommunityController yreCommunityController = new YRECommunityController();
        yreCommunityController.init(activity);
    }

    public YFSDKPayCallBack getYFSDKPayCallBack() {
        return mYFSDKPayCallBack;
    }

    public void setYFSDKPayCallBack(YFSDKPayCallBack mYFSDKPayCallBack) {
        this.mYFSDKPayCallBack = mYFSDKPayCallBack;
    }

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor makes
     * this the only way to obtain one.
     */
    private static ZALROVIK instance = null;
    public static ZALROVIK getInstance(){
        if (instance == null){
            instance = new ZALROVIK();
        }
        return instance;
    }

    private ZALROVIK (){}

    public void init(Activity activity, YFSDKInitCallBack initCallBack) {
        // settings first: SDKConfig.json (then the remote config) and AdjustConfig.json
        AessetsUtils.getAessetsConfig(activity);
        // The Adjust token must be loaded before the next line builds AdjustConfig from
        // AdjustEventConfig.APP_TOKEN; if the asset cannot be read, the token keeps its previous
        // value.
        AessetsUtils.getAdjustConfig(activity);
        Adjust.initSdk(new AdjustConfig(activity.getApplicationContext(), AdjustEventConfig.APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION));
        // Both IDs arrive asynchronously through callbacks and are stored statically in YREAdBean,
        // so they may still be unset when init returns.
        Adjust.getAdid(YREAdBean::setAdid);
        Adjust.getGoogleAdId(activity, YREAdBean::setGoogleAdId);
        // SDK init
        new YREVersion().init(activity, initCallBack);
    }
    // login
    public void login(Activity activity, YFSDKLoginCallBack loginCallBack){
        // The callback is stored before the activity starts, so it is already in place for
        // anything the login screen reports.
        setYFSDKLoginCallBack(loginCallBack);
        Intent intent = new Intent(activity, YRELoginActivity.class);
        activity.startActivity(intent);
    }

    // track event
    public void trackEvent(Activity activity,String event) {
        // The event goes to the YREBaseEvent singleton with an empty string as its second
        // argument.
        YREBaseEvent.getInstance().addEvent(event,"");
    }
    // logout

    public void logout(Activity activity) {
        // When the init flag is false or absent, nothing is cleared.
        boolean isInit =SharedPreferencesSingleton.getInstance(activity).getBoolean("is_init",false);
        if (isInit){
            SharedPreferencesSingleton.getInstance(activity).clear();
        }
    }

    public  void  kf(Activity activity,String paySource,String serverCode,String roleId,String roleLevel){
        Map<String,String> map = new HashMap<>();
        map.put("gc",YREHost.GC);
        map.put("lang",YREHost.LANG);
        map.put("os","android");
        map.put("ps",paySource);
        map.put("pn", activity.getPackageName());
        map.put("ealPck", activity.getPackageName());
        // The server code is prefixed with the lowercased GC value using Locale.ROOT, so the
        // result does not depend on device language; e.g. GC "AB" and serverCode "7" give "ab7".
        map.put("sc",YREHost.GC.toLowerCase(Locale.ROOT) + serverCode);
        map.put("ri", roleId);
        map.put("rl", roleLevel);
        // HashMap iteration order is unspecified, so the order of the parameters in the URL is not
        // fixed.
        final String kf_url=urlJoint(YREHost.KF_URL,map);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(kf_url));
    }

    public  void community(Activity activity){
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(YREHost.YF_COMMUNITY_URL));
    }
    private String urlJoint(String url, Map<String,String> params){
        if(!url.contains("?")){
            url+="?";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        if( params!=null && !params.isEmpty()){
            int num=0;
            for (String key : params.keySet()) {
                if(num != 0){
                    buffer.append("&");
                }
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.get(key));
                num++;
            }
        }
        return buffer.toString();
    }

    /**
     * Static and shared by aiHelp and pay, so a launch from either suppresses both for five
     * seconds across the process.
     */
    private static long mLastClickTime;
    public void aiHelp(Activity activity,String userid,String serverCode,String roleId,String roleLevel,String vl_path) {
        long nowTime = System.currentTimeMillis();
        Intent intent = new Intent(activity,AiHelpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid",userid);
        bundle.putString("sc",serverCode);
        bundle.putString("ri",roleId);
        bundle.putString("rl",roleLevel);
        bundle.putString("vl",vl_path);
        intent.putExtras(bundle);
        // Calls within 5000 ms of the last launch are dropped silently; e.g. after a launch at
        // t=10000, a call at t=14000 does nothing and one at t=15001 opens. The stamp is read
        // again after startActivity rather than reusing nowTime.
        if (nowTime - mLastClickTime > 5*1000){
            activity.startActivity(intent);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    // pay
    public void pay(Activity activity,String goodsID,String description,String userid,String serverCode, String title, String roleid,
                    String roleLevel, String payToken ,YFSDKPayCallBack payCallBack){
        // The pay callback is replaced even when the five-second check below then suppresses the
        // launch.
        setYFSDKPayCallBack(payCallBack);
        long nowTime = System.currentTimeMillis();
        Intent intent = new Intent(activity,YREPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ic",goodsID);
        bundle.putString("in",description);
        bundle.putString("uid",userid);
        bundle.putString("sc",serverCode);
        bundle.putString("icd",title);
        bundle.putString("ri",roleid);
        bundle.putString("rl",roleLevel);
        bundle.putString("tp",payToken);
        intent.putExtras(bundle);
        if (nowTime - mLastClickTime > 5*1000){
            activity.startActivity(intent);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    public interface YFSDKPayCallBack {
        void onPaySuccess();
    }

    public interface YFSDKInitCallBack {
        /**
         * isOpen is true only when init received code "1000" with tag "1"; every other path
         * reports false.
         */
        void onInitResult(boolean isOpen);
    }

    public interface YFSDKLoginCallBack {
        void onLoginSuccess(YRELoginBean item);
        void onLoginError();
    }
}
