/*
 * Builds the form for an order-create call; the params go into BaseRequest's TreeMap, so
 * getHttpPostContent posts them sorted by key.
 */
package com.valrovan.sdk.dto;

/**
 * Asks the fusion server for an order for the game's own order.
 */
public class OrderRequest extends BaseRequest {

    public OrderRequest(String orderId, String goodsName, long amount, String serverId, String roleName,
                        String roleLevel, boolean isFixed, String extension) {
        params.put("cp_order_id", orderId);
        params.put("goods_name", goodsName);
        // Sent as decimal text, e.g. 600 becomes "600".
        params.put("amount", String.valueOf(amount));
        params.put("server_id", serverId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        // The flag is sent as "1" or "0".
        params.put("is_fixed", isFixed ? "1" : "0");
        params.put("extension", extension);
    }

    @Override
    public String getApiUrl() {
        return "/order/create";
    }
}
