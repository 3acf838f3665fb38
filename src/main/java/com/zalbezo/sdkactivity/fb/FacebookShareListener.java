/*
 * Passes Facebook share results to a UIShareLayout. Success calls its onShareSuccess, while cancel
 * and error only show a short toast through the application context; the error text given to
 * onError is not shown.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.gp.listener.OnFacebookShareListener;

class FacebookShareListener implements OnFacebookShareListener {
    final UIShareLayout layout;

    FacebookShareListener(UIShareLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess() {
        layout.onShareSuccess();
    }

    @Override
    public void onCancel() {
        Toast.makeText(layout.activity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(layout.activity.getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
    }
    
}
