/*
 * Keeps one CallbackManager in a lazily created singleton. Login and share both register their
 * callbacks on it, and their results arrive only when the activity forwards its result through
 * onActivityResult. Each of them calls init first, so neither needs a separate setup call. logOut
 * and getCurrentAccessToken go straight to the Facebook SDK's shared login state.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.tool.LogUtil;

import java.util.Arrays;

/**
 * Facebook sign-in and sharing. Both answer through the activity result, which
 * EyouSdk.onActivityResult hands to {@link #onActivityResult(int, int, Intent)}.
 */
public class FacebookManager {
    private static FacebookManager instance;
    /**
     * Null until init runs; onActivityResult ignores results that arrive before then.
     */
    private CallbackManager callbackManager;

    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // Created only once, so the callbacks registered by earlier login or share calls stay on
        // the same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Signs in with Facebook. With a valid token already there, the listener hears success at
     * once.
     */
    public void login(Activity activity, final OnFacebookLoginistener listener) {
        // The manager must exist before registerCallback below is given it.
        init(activity);
        AccessToken token = getCurrentAccessToken();
        // An expired or absent token falls through to a fresh sign-in instead of reporting
        // success.
        if (token != null && !token.isExpired()) {
            listener.onSuccess();
            return;
        }
        // The callback is registered on each call, before the login screen opens, so the result
        // reaches this call's listener.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LogUtil.d("facebook login:" + result.getAccessToken().getUserId());
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());
            }
        });
        // Only public_profile is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public AccessToken getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Shares a link on Facebook.
     */
    public void share(Activity activity, String link, final OnFacebookShareListener listener) {
        init(activity);
        // A new dialog is made for each share, and its callback is bound before show so that the
        // result can be delivered.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());
            }
        });
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when neither login nor share has ever run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
