package app.core.gift.helper;

import android.app.Activity;

import com.zalbezo.api.AppConfig;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;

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
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Client_id", AppConfig.getInstance(activity).clientId);
        map.put("Client_secret", AppConfig.getInstance(activity).clientSecret);
        map.put("Serverid", serverId);
        map.put("Roleid", roleId);
        map.put("Uid", sdkUid);
        map.put("Ctext", content == null ? "" : content);
        EyouHttpUtil.post(AppConfig.getInstance(activity).getBaseUrl() + path, map, callBack);
    }
}
