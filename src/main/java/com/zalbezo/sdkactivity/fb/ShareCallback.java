package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

/**
 * Hands the share response body to the owning UIShareLayout. A network failure only shows a toast,
 * and the layout is not told.
 */
class ShareCallback implements EyouCallBack {
    final UIShareLayout layout;

    ShareCallback(UIShareLayout uisharelayout) {
        layout = uisharelayout;
    }

    @Override
    public void onResponse(String arg0, int arg1) {
        LogUtil.d("facebook share response:" + arg0);
        layout.handleShareResponse(arg0);
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        Toast.makeText(layout.activity, MResource.getIdByName(layout.activity, "string", "network_error"), 0).show();
    }
    
}
