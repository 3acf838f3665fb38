package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

/**
 * Passes the like response to the layout. On failure it shows a toast and also calls
 * onLikeRequestFailed so the layout can react.
 */
class LikeCallback implements EyouCallBack {
    final UILikeLayout layout;

    LikeCallback(UILikeLayout uilikelayout) {
        layout = uilikelayout;
    }

    @Override
    public void onResponse(String arg0, int arg1) {
        LogUtil.d("FACEBOOK_LIKE" + arg0);
        layout.handleLikeResponse(arg0);
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        Toast.makeText(UILikeLayout.activity, MResource.getIdByName(UILikeLayout.activity, "string", "network_error"), 0).show();
        layout.onLikeRequestFailed();
    }
    
}
