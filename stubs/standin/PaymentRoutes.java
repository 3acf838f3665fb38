package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbezo.google.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's payment server: Google order creation, the purchase check (Play's
 * signed purchase against the order named in its payload), the role's order query and the web pay
 * page. Orders live in memory. Answers are {status, code, message, data}; codes: 100 ok,
 * 101 missing field, 102 bad client, 103 bad amount, 201 bad purchase, 202 not signed by Play,
 * 203 order does not match, 204 purchase already credited to another order.
 */
final class PaymentRoutes {
    static final class Order {
        final String id, uid, gameId, serverId, roleId, roleName, roleLevel, amount, product, sku, ctext;
        String state = "created";
        String purchaseToken = "";

        Order(String id, Map<String, String> f) {
            this.id = id;
            uid = get(f, "Uid");
            gameId = get(f, "Gameid");
            serverId = get(f, "Serverid");
            roleId = get(f, "Roleid");
            roleName = get(f, "Rolename");
            roleLevel = get(f, "Rolelevel");
            amount = get(f, "Amount");
            product = get(f, "Product");
            sku = get(f, "Sku");
            ctext = get(f, "Ctext");
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("ey_order_id", id);
            o.addProperty("cp_order_id", "");
            o.addProperty("serverid", serverId);
            o.addProperty("roleid", roleId);
            o.addProperty("product", product);
            o.addProperty("sku", sku);
            o.addProperty("amount", amount);
            o.addProperty("state", state);
            return o;
        }
    }

    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> creditedTokens = new HashMap<>();
    private static int nextOrder = 1;

    private PaymentRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/api/order/create", (form, exchange) -> create(form));
        server.route("/api/order/verify", (form, exchange) -> verify(form));
        server.route("/api/order/query", (form, exchange) -> query(form));
        server.route("/pay/index.html", (form, exchange) -> page(form));
    }

    private static String get(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static String answer(String status, String code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    private static String refuse(String code, String message) {
        return answer("0", code, message, null);
    }

    private static boolean client(Map<String, String> form) {
        return !get(form, "Client_id").isEmpty() && !get(form, "Client_secret").isEmpty();
    }

    private static synchronized String create(Map<String, String> form) {
        if (!client(form)) {
            return refuse("102", "bad client");
        }
        for (String key : new String[]{"Uid", "Gameid", "Serverid", "Roleid", "Sku"}) {
            if (get(form, key).isEmpty()) {
                return refuse("101", key + " is missing");
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(get(form, "Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return refuse("103", "invalid amount " + get(form, "Amount"));
        }
        Order order = new Order("EY" + get(form, "Gameid") + "-" + (nextOrder++), form);
        orders.put(order.id, order);
        return answer("1", "100", "order created", order.toJson());
    }

    /**
     * The purchase must be signed by Play, paid, and carry the 12-field payload of an order kept
     * here for the same user and sku (field 0 the uid, 8 the sku, 10 the order id). A purchase
     * already credited to that order is confirmed again, so an owned purchase can be retried.
     */
    private static synchronized String verify(Map<String, String> form) {
        if (!client(form)) {
            return refuse("102", "bad client");
        }
        String data = get(form, "Purchasedata");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return refuse("201", "bad purchase data");
        }
        if (!Purchase.isSignedByPlay(data, form.get("Signature"))) {
            return refuse("202", "purchase not signed by Google Play");
        }
        String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
        String sku = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
        String payload = purchase.has("developerPayload") ? purchase.get("developerPayload").getAsString() : "";
        String[] fields = payload.split("\\$", -1);
        Order order = fields.length >= 12 ? orders.get(fields[10]) : null;
        if (token.isEmpty() || order == null || !order.uid.equals(fields[0]) || !order.uid.equals(get(form, "Uid"))
                || !order.sku.equals(sku) || !fields[8].equals(sku)) {
            return refuse("203", "purchase does not match an order");
        }
        String credited = creditedTokens.get(token);
        if ((credited != null && !credited.equals(order.id)) || (!order.purchaseToken.isEmpty() && !order.purchaseToken.equals(token))) {
            return refuse("204", "purchase already credited");
        }
        creditedTokens.put(token, order.id);
        order.purchaseToken = token;
        order.state = "paid";
        return answer("1", "100", "purchase confirmed", order.toJson());
    }

    private static synchronized List<Order> ordersOf(Map<String, String> form) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(get(form, "Uid")) && order.serverId.equals(get(form, "Serverid"))
                    && order.roleId.equals(get(form, "Roleid"))) {
                list.add(order);
            }
        }
        list.sort((a, b) -> a.id.compareTo(b.id));
        return list;
    }

    /** The role's orders, oldest first. */
    private static String query(Map<String, String> form) {
        if (!client(form)) {
            return refuse("102", "bad client");
        }
        for (String key : new String[]{"Uid", "Serverid", "Roleid"}) {
            if (get(form, key).isEmpty()) {
                return refuse("101", key + " is missing");
            }
        }
        JsonArray list = new JsonArray();
        for (Order order : ordersOf(form)) {
            list.add(order.toJson());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("code", "100");
        o.addProperty("message", list.size() + " orders");
        o.add("data", list);
        return o.toString();
    }

    /** The web pay page of one role: its ids and its orders. */
    private static String page(Map<String, String> form) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>");
        sb.append("<h1>Recharge</h1><p>Server ").append(html(get(form, "serverid")))
                .append(", role ").append(html(get(form, "roleid")))
                .append(", account ").append(html(get(form, "uid"))).append("</p><ul>");
        Map<String, String> ids = new HashMap<>();
        ids.put("Uid", get(form, "uid"));
        ids.put("Serverid", get(form, "serverid"));
        ids.put("Roleid", get(form, "roleid"));
        for (Order order : ordersOf(ids)) {
            sb.append("<li>").append(html(order.id)).append(' ').append(html(order.product)).append(' ')
                    .append(html(order.amount)).append(' ').append(order.state).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
