package com.zalbezo.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the Facebook ids of the last bind (fb_id_N and app_id_N of the posted map) and their
 * count, in their own settings file.
 */
public class FacebookInfoStore {
    private final Context context;
    private final HashMap map;

    public FacebookInfoStore(Context context, HashMap map) {
        this.context = context;
        this.map = map;
    }

    public void store() {
        SharedPreferences.Editor editor = context.getSharedPreferences("facebook_info", Context.MODE_PRIVATE).edit();
        editor.clear();
        int count = 0;
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = String.valueOf(entry.getKey());
            if (key.startsWith("fb_id_") || key.startsWith("app_id_")) {
                editor.putString(key, String.valueOf(entry.getValue()));
                if (key.startsWith("fb_id_")) {
                    count++;
                }
            }
        }
        editor.putInt("count", count);
        editor.apply();
    }
}
