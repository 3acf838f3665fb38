/*
 * Posts AppConfig's client form to the order query path, adding game, server, role, user and Ctext
 * fields and using itself as the HTTP callback. It turns each answer into exactly one listener
 * call. Build it with create(), then call request().
 */
package app.payment.google;

import android.app.Activity;

import com.zalbezo.api.AppConfig;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.MResource;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for one role's orders. The listener gets the orders (the answer's data, a JSON
 * array) or the server's message; a network error gives the network_error text.
 */
public class OrderQuery implements EyouCallBack {
    final Activity activity;
    final String serverId, roleId, sdkUid, ctext;
    final OnCallBackListener listener;

    OrderQuery(Activity activity, String serverid, String roleid, String sdkuid, String ctext, OnCallBackListener listener) {
        this.activity = activity;
        this.serverId = serverid;
        this.roleId = roleid;
        this.sdkUid = sdkuid;
        this.ctext = ctext;
        this.listener = listener;
    }

    public static OrderQuery create(Activity activity, String serverid, String roleid, String sdkuid, String ctext, OnCallBackListener listener) {
        return new OrderQuery(activity, serverid, roleid, sdkuid, ctext, listener);
    }

    /**
     * Each call sends a new request, and the same object answers all of them.
     */
    public void request() {
        AppConfig config = AppConfig.getInstance(activity);
        HashMap<String, String> map = config.clientForm();
        map.put("Gameid", config.gameId);
        map.put("Serverid", serverId);
        map.put("Roleid", roleId);
        map.put("Uid", sdkUid);
        map.put("Ctext", ctext);
        EyouHttpUtil.post(config.getBaseUrl() + config.orderQueryPath, map, this);
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject jo = new JSONObject(response);
            // optString gives "" for a missing key, so an answer with no status counts as refused,
            // and one with no data hands the listener "".
            if (jo.optString("status").equals("1")) {
                listener.onSuccess(jo.optString("data"));
            } else {
                listener.onFaile(jo.optString("message"));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object reaches onFaile unchanged.
            listener.onFaile(response);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The exception is dropped, and the listener sees only the localized network_error string.
        listener.onFaile(activity.getString(MResource.getIdByName(activity, "string", "network_error")));
    }
}
