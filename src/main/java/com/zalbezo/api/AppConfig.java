package com.zalbezo.api;

import android.content.Context;

import java.util.HashMap;

import com.zalbezo.pushlib.R;

/**
 * Settings of the platform SDK: the string resources named in com.zalbezo.pushlib.R (server,
 * client id and secret, game id) and the paths, relative to the base URL, that ApiClient and its
 * callers post to. configValue is what the server's init answer gives.
 */
public class AppConfig {
    private static AppConfig instance;
    private final Context context;
    private String baseUrl;
    public String clientId, clientSecret, gameId, configValue;

    public String initPath = "api/sdk/init";
    public String registerPath = "api/user/register";
    public String loginPath = "api/user/login";
    public String googleLoginPath = "api/user/google";
    public String facebookBindPath = "api/user/facebook";
    public String graphPath = "graph/ids_for_business";
    public String imTokenPath = "api/im/token";
    public String currencyPath = "api/currency";
    public String payLockPath = "api/pay/lock";
    public String activatePath = "api/role/activate";
    public String logoutPath = "api/user/logout";
    public String bindAccountPath = "api/user/bind";
    public String submitDataPath = "api/role/data";
    public String createOrderPath = "api/order/create";
    public String verifyPurchasePath = "api/order/verify";
    public String orderQueryPath = "api/order/query";
    public String payPagePath = "pay/index.html";
    public String likeGiftPath = "api/gift/like";
    public String shareGiftPath = "api/gift/share";
    public String inviteGiftPath = "api/gift/invite";

    private AppConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public void load() {
        baseUrl = context.getString(R.string.zalbezo_url);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        clientId = context.getString(R.string.zalbezo_id);
        clientSecret = context.getString(R.string.zalbezo_client_secret);
        gameId = context.getString(R.string.game_app_id);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A new form holding the client id and secret, which every request to the server carries.
     */
    public HashMap<String, String> clientForm() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Client_id", clientId);
        map.put("Client_secret", clientSecret);
        return map;
    }
}
