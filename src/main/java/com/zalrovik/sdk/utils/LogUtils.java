/*
 * Writes info messages to Logcat under the tag "ZALROVIK", which tests filter on.
 */
package com.zalrovik.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "ZALROVIK";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
