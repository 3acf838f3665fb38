/*
 * Passes the like request result to a UILikeLayout. The response is logged and given to
 * handleLikeResponse. A failed call shows the network_error toast through the static
 * UILikeLayout.activity, then calls onLikeRequestFailed.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class LikeCallback implements EyouCallBack {
    final UILikeLayout layout;

    LikeCallback(UILikeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("FACEBOOK_LIKE" + response);
        layout.handleLikeResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Toast.makeText(UILikeLayout.activity, MResource.getIdByName(UILikeLayout.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
        layout.onLikeRequestFailed();
    }
    
}
