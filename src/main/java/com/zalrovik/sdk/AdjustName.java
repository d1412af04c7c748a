/*
 * Builds a fresh map from each public field name of AdjustEventConfig to its current value, read
 * by reflection on every call, so tokens loaded after start-up are seen.
 */
package com.zalrovik.sdk;

import com.zalrovik.sdk.config.AdjustEventConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Event names (AdjustEventConfig's field names) to the tokens that AdjustConfig.json gives them.
 */
public class AdjustName {
    public static Map<String, String> getStringKeyMap() {
        Map<String, String> map = new HashMap<>();
        for (Field field : AdjustEventConfig.class.getFields()) {
            try {
                // field.get(null) works because the fields are static; a field never loaded maps
                // to null.
                map.put(field.getName(), (String) field.get(null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
