/*
 * Passes the share request result to a UIShareLayout. The response is logged and given to
 * handleShareResponse, while a failed call only shows the network_error string as a short toast.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class ShareCallback implements EyouCallBack {
    final UIShareLayout layout;

    ShareCallback(UIShareLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("facebook share response:" + response);
        layout.handleShareResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Toast.makeText(layout.activity, MResource.getIdByName(layout.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
    }
    
}
