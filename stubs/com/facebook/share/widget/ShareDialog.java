package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK's ShareDialog: shares a link through FacebookActivity's result. */
public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String postId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_POST_ID);
                        if (resultCode != Activity.RESULT_OK) {
                            callback.onCancel();
                        } else if (postId == null) {
                            callback.onError(new FacebookException("share failed"));
                        } else {
                            callback.onSuccess(new Sharer.Result(postId));
                        }
                        return true;
                    }
                });
    }

    /**
     * Always opens FacebookActivity for a result; the SDK's dialog picks a native app or web share
     * mode.
     */
    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_MODE, FacebookActivity.MODE_SHARE);
        intent.putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
