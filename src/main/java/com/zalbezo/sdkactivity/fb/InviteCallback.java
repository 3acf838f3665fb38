package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

/**
 * Sends the invite response body to the layout. A network failure only shows a toast, and the
 * layout is not told.
 */
class InviteCallback implements EyouCallBack {
    final UIInviteLayout layout;

    InviteCallback(UIInviteLayout uiinvitelayout) {
        layout = uiinvitelayout;
    }

    @Override
    public void onResponse(String arg0, int arg1) {
          layout.handleInviteResponse(arg0);
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        Toast.makeText(layout.activity, MResource.getIdByName(layout.activity, "string", "network_error"), 0).show();
    }
    
}
