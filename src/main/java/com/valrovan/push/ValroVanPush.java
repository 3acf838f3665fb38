package com.valrovan.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Push helper for the game: the push id is the device's Firebase token.
 */
public class ValroVanPush {

    /**
     * Returns "" while the device has no token yet.
     */
    public static String getPushId(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            token = "";
        }
        return token;
    }
}
