package app.core.gift.helper;

import android.app.Activity;
import android.widget.TextView;

import com.zalbezo.api.AppConfig;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server for the like, share or invite gift of one role. The answer reaches the page's
 * callback on the main thread.
 */
public class GiftHelper {
    private final Activity activity;

    public GiftHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestLikeGift(String serverId, String roleId, String sdkUid, String content, EyouCallBack callBack) {
        post(AppConfig.getInstance(activity).likeGiftPath, serverId, roleId, sdkUid, content, callBack);
    }

    public void requestShareGift(String serverId, String roleId, String sdkUid, String content, EyouCallBack callBack) {
        post(AppConfig.getInstance(activity).shareGiftPath, serverId, roleId, sdkUid, content, callBack);
    }

    public void requestInviteGift(String serverId, String roleId, String sdkUid, String content, EyouCallBack callBack) {
        post(AppConfig.getInstance(activity).inviteGiftPath, serverId, roleId, sdkUid, content, callBack);
    }

    private void post(String path, String serverId, String roleId, String sdkUid, String content, EyouCallBack callBack) {
        HashMap<String, String> map = AppConfig.getInstance(activity).clientForm();
        map.put("Serverid", serverId);
        map.put("Roleid", roleId);
        map.put("Uid", sdkUid);
        map.put("Ctext", content == null ? "" : content);
        EyouHttpUtil.post(AppConfig.getInstance(activity).getBaseUrl() + path, map, callBack);
    }

    /**
     * Shows a gift answer on the page's tip: Status "1" grants the gift and clears the page's
     * stored flag, so the dialog's icon hides; any other answer is a refusal.
     */
    public void showAnswer(String response, String flag, TextView tipText) {
        boolean granted = false;
        try {
            granted = new JSONObject(response).optString("Status").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (granted) {
            SharedPreferencesUtils.setParam(activity, flag, "0");
        }
        tipText.setText(MResource.getIdByName(activity, "string", granted ? "gift_granted" : "gift_refused"));
    }
}
