/*
 * Each public static field here becomes an event name for trackEvent through AdjustName's
 * reflection, so adding, renaming or removing a field changes the names games can pass. Fields
 * stay null until the config is loaded.
 */
package com.zalrovik.sdk.config;

/**
 * Adjust's app token and event tokens from AdjustConfig.json (see AessetsUtils). The field names are
 * the event names that trackEvent takes.
 */
public class AdjustEventConfig {
    /**
     * Read by reflection like the others, so it also appears in AdjustName's map under its own
     * name.
     */
    public static String APP_TOKEN;
    /**
     * A field left null or empty makes addEvent log and send nothing, as the test shows for
     * ADJUST_chat.
     */
    public static String ADJUST_active_100;
    public static String ADJUST_active_50;
    public static String ADJUST_barrier_level;
    public static String ADJUST_CALL_LOGIN_KEY;
    public static String ADJUST_cdn_30;
    public static String ADJUST_cdn_5;
    public static String ADJUST_cdn_60;
    public static String ADJUST_cdn_failed;
    public static String ADJUST_cdn_finish;
    public static String ADJUST_chat;
    public static String ADJUST_consume_100;
    public static String ADJUST_consume_1000;
    public static String ADJUST_consume_500;
    /**
     * trackEvent(game, "ADJUST_create_role") finds this field's token, crr001 in the test config.
     */
    public static String ADJUST_create_role;
    public static String ADJUST_enter_game;
    public static String ADJUST_First_recharge;
    public static String ADJUST_LOGIN_KEY;
    public static String ADJUST_PAY_KEY;
    public static String ADJUST_pull_version;
    public static String ADJUST_register;
    public static String ADJUST_role_Level;
    public static String ADJUST_start_cdn;
    public static String ADJUST_start_game;
    public static String ADJUST_tutorial_complete;
    public static String ADJUST_user_retention;
    public static String ADJUST_First_recharge_1;
    public static String ADJUST_2;
    public static String ADJUST_3;
}
