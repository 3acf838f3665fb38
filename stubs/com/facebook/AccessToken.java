package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token. The token text is "fb-" + the Facebook user id,
 * which the stand-in server's Graph call reads back.
 */
public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return "fb-" + userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return false;
    }
}
