/*
 * Keeps one process-wide wrapper around the private preferences file "zalrovik_sdk", with typed
 * save and read helpers and a clear that removes every key. Writes use apply, so a read right
 * after a save already sees the new value while the disk write happens later.
 */
package com.zalrovik.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state (is_init, first_pay).
 */
public class SharedPreferencesSingleton {
    private static SharedPreferencesSingleton instance;
    private final SharedPreferences preferences;

    private SharedPreferencesSingleton(Context context) {
        preferences = context.getSharedPreferences("zalrovik_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesSingleton getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the singleton never holds on
            // to an Activity; synchronized stops two threads from making two instances.
            instance = new SharedPreferencesSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void clear() {
        // Removes all keys, is_init and first_pay included, not only the SDK's own.
        preferences.edit().clear().apply();
    }
}
