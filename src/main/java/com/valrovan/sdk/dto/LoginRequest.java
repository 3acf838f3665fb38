package com.valrovan.sdk.dto;

import org.json.JSONObject;

/**
 * Fusion login with the platform's login params (getLoginParam) as "data".
 */
public class LoginRequest extends BaseRequest {

    public LoginRequest(JSONObject loginParam) {
        params.put("data", loginParam.toString());
    }

    @Override
    public String getApiUrl() {
        return "/user/login";
    }
}
