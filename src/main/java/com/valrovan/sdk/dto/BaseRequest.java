package com.valrovan.sdk.dto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * One call to the fusion server: the path below a host's url and the form it posts.
 */
public abstract class BaseRequest {
    protected TreeMap<String, String> params = new TreeMap<String, String>();

    public abstract String getApiUrl();

    /**
     * The params url-encoded, e.g. "amount=6&goods_name=gem%20pack".
     */
    public String getHttpPostContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
