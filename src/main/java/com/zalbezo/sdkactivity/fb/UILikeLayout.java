package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * The like page: the button opens the fan page and asks for the like gift. Status "1" grants it
 * and clears "isLiked"; any other answer means it was already taken.
 */
class UILikeLayout implements View.OnClickListener {
    static Activity activity;
    final GiftDialog giftDialog;
    final View view;
    private final Button likeButton;
    private final TextView tipText;

    UILikeLayout(GiftDialog giftDialog) {
        this.giftDialog = giftDialog;
        activity = giftDialog.activity;
        view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "gift_like_page"), null);
        likeButton = (Button) view.findViewById(MResource.getIdByName(activity, "id", "btn_gift_like"));
        tipText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_like_tip"));
        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(MResource.getIdByName(activity, "string", "gift_like_url")))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Disabled until the answer comes; a network failure enables it again.
        likeButton.setEnabled(false);
        giftDialog.giftHelper.requestLikeGift(giftDialog.serverId, giftDialog.roleId, giftDialog.sdkUid, giftDialog.content, new LikeCallback(this));
    }

    void handleLikeResponse(String response) {
        giftDialog.giftHelper.showAnswer(response, "isLiked", tipText);
    }

    void onLikeRequestFailed() {
        likeButton.setEnabled(true);
    }
}
