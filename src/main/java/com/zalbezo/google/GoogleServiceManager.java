package com.zalbezo.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.UUID;

/**
 * Google sign-in. Stands in for Google Play services' sign-in: Android's account chooser picks a
 * Google account, and the account id is made from its e-mail, so one account always gets the same
 * id. The answer comes through the activity result (request code 9001).
 */
public class GoogleServiceManager {
    public static final int RC_SIGN_IN = 9001;
    private static GoogleServiceManager instance;
    private Activity activity;
    private OnGooglePLoginLinistener listener;

    public static GoogleServiceManager getInstance() {
        if (instance == null) {
            synchronized (GoogleServiceManager.class) {
                if (instance == null) {
                    instance = new GoogleServiceManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the account chooser; the account last signed in (until signOut) is offered first.
     */
    public void signIn(Activity activity, OnGooglePLoginLinistener listener) {
        this.activity = activity;
        this.listener = listener;
        String last = SharedPreferencesUtils.getParam(activity, "googleAccount", "");
        Account account = last.isEmpty() ? null : new Account(last, "com.google");
        Intent intent = AccountManager.newChooseAccountIntent(account, null, new String[]{"com.google"},
                null, null, null, null);
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        OnGooglePLoginLinistener l = listener;
        listener = null;
        if (resultCode != Activity.RESULT_OK) {
            l.onCancel();
            return;
        }
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            l.onError("no google account");
            return;
        }
        SharedPreferencesUtils.setParam(activity, "googleAccount", email);
        String puid = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes()).toString();
        LogUtil.d("google sign in:" + email);
        l.onSuccess(puid, email);
    }

    public void signOut() {
        if (activity != null) {
            SharedPreferencesUtils.setParam(activity, "googleAccount", "");
        }
    }
}
