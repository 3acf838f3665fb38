/*
 * Stores and reads values in one private SharedPreferences file. setParam and getParam pick the
 * typed setter or getter from the runtime class of the value or the default. Boolean, Integer,
 * Long and Float keep their own types, and anything else is stored as its string form. Because of
 * this, a key must be read with a default of the same type it was written with.
 */
package com.zalbezo.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings file. A value is stored and read back typed as the value or default given.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_date";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other object falls here, null included, and is stored through String.valueOf. A
            // null value therefore becomes the text "null", not a removed key.
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk asynchronously, but it updates the in-memory copy first, so a
        // getParam right after already sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getParam(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value;
        try {
            if (defaultObject instanceof Boolean) {
                value = sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Integer) {
                value = sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Long) {
                value = sp.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                value = sp.getFloat(key, (Float) defaultObject);
            } else {
                // A null default also lands here and returns null for a missing key. A default of
                // an unlisted type, such as a Double, fails this cast and is returned by the
                // catch.
                value = sp.getString(key, (String) defaultObject);
            }
        } catch (ClassCastException e) {
            // The catch is reached when the stored type differs from the default's type. For
            // example, an int stored under a key and read with a String default returns that
            // default.
            value = defaultObject;
        }
        return (T) value;
    }
}
