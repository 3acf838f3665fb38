package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's gift endpoints (like, share, invite): one gift of each kind per
 * role (server id + role id), granted the first time ("Status" "1") and refused after ("2").
 * Also answers the fan page the gift dialog links to.
 */
final class GiftRoutes {
    private static final Set<String> granted = ConcurrentHashMap.newKeySet();

    static void register(StandInServer server) {
        for (String kind : new String[]{"like", "share", "invite"}) {
            server.route("/api/gift/" + kind, (form, exchange) -> gift(kind, form));
        }
        server.route("/fanpage", (form, exchange) -> "<html><body>Fan page</body></html>");
    }

    private static String gift(String kind, Map<String, String> form) {
        String serverId = form.getOrDefault("Serverid", "");
        String roleId = form.getOrDefault("Roleid", "");
        if (serverId.isEmpty() || roleId.isEmpty() || form.getOrDefault("Uid", "").isEmpty()) {
            return "{\"Status\":\"0\",\"Msg\":\"missing role\"}";
        }
        if (granted.add(kind + "|" + serverId + "|" + roleId)) {
            return "{\"Status\":\"1\",\"Msg\":\"" + kind + " gift granted\"}";
        }
        return "{\"Status\":\"2\",\"Msg\":\"" + kind + " gift already received\"}";
    }
}
