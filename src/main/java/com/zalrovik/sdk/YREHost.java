package com.zalrovik.sdk;

import com.zalrovik.sdk.config.AppInfoConfig;

/**
 * The backend's addresses, taken from AppInfoConfig when this class is first used (at init, after
 * the local settings are loaded).
 */
public class YREHost {
    public static String GC = AppInfoConfig.gameCode;
    public static String LANG = AppInfoConfig.lang;
    public static String CDN = AppInfoConfig.cdn;
    public static String HOST = AppInfoConfig.host;
    public static String YF_INIT = HOST + "sdk/init.do";
    public static String YF_PAY = AppInfoConfig.yf_pay;
    public static String YF_PAY_CREATE_ORDER = HOST + "pay/createOrder.do";
    public static String YF_CALLBACK = HOST + "pay/callback.do";
    public static String KF_URL = AppInfoConfig.yf_server_url;
    public static String YF_COMMUNITY_URL = AppInfoConfig.yf_community_url;
}
