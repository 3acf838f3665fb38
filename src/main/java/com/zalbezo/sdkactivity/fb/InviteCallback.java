/*
 * Passes the invite request result to a UIInviteLayout. The response string goes to
 * handleInviteResponse, and a failed call only shows the network_error string as a short toast;
 * the id argument is unused.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class InviteCallback implements EyouCallBack {
    final UIInviteLayout layout;

    InviteCallback(UIInviteLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(String response, int id) {
          layout.handleInviteResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Toast.makeText(layout.activity, MResource.getIdByName(layout.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
    }
    
}
