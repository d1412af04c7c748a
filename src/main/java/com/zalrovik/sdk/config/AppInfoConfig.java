/*
 * Mutable settings read at run time; YREHost copies several into its own statics when it loads,
 * and those copies do not follow later changes here.
 */
package com.zalrovik.sdk.config;

/**
 * The app's settings: SDKConfig.json, then the remote config (see AessetsUtils).
 */
public class AppInfoConfig {
    /**
     * Must end with "/", since YREHost appends paths such as "sdk/init.do" directly.
     */
    public static String host;
    public static String cdn;
    public static String gameCode;
    public static String lang;
    public static String yf_login;
    public static String yf_pay;
    public static String yf_apps;
    public static String yf_appsmobile;
    public static String yf_server_url;
    public static String yf_community_url;
    public static String yf_complaint_url;
    public static String pay_type;
}
