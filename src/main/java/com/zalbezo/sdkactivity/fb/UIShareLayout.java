/*
 * Builds the share page of the gift dialog and runs its share flow. A tap on the button reads the
 * share link from the app's string resources and hands it to FacebookManager with a
 * FacebookShareListener bound to this page. onShareSuccess sends the dialog's server, role, uid
 * and content to the gift helper's share-gift request with a ShareCallback. handleShareResponse
 * passes the reply to showAnswer with the key "fbshare" and the page's tip text view.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.tool.MResource;

/**
 * The share page: the button shares the game's link through Facebook, and a finished share asks
 * for the share gift. Status "1" grants it and clears "fbshare".
 */
class UIShareLayout implements View.OnClickListener {
    final Activity activity;
    final GiftDialog giftDialog;
    final View view;
    private final TextView tipText;

    UIShareLayout(GiftDialog giftDialog) {
        this.giftDialog = giftDialog;
        activity = giftDialog.activity;
        // The page is inflated with a null parent, so its root layout params only take effect once
        // the dialog attaches the view.
        view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "gift_share_page"), null);
        tipText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_share_tip"));
        view.findViewById(MResource.getIdByName(activity, "id", "btn_gift_share")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String link = activity.getString(MResource.getIdByName(activity, "string", "gift_share_link"));
        FacebookManager.getInstance().share(activity, link, new FacebookShareListener(this));
    }

    void onShareSuccess() {
        // serverId, roleId, sdkUid and content are read from the dialog at call time, so they must
        // already be set when a share completes.
        giftDialog.giftHelper.requestShareGift(giftDialog.serverId, giftDialog.roleId, giftDialog.sdkUid, giftDialog.content, new ShareCallback(this));
    }

    void handleShareResponse(String response) {
        giftDialog.giftHelper.showAnswer(response, "fbshare", tipText);
    }
}
