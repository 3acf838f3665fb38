/*
 * The invite page. Its button opens the system share chooser with the "gift_share_link" text and,
 * at the same time, requests the invite gift using the dialog's server, role, uid and content. The
 * answer comes back through InviteCallback to handleInviteResponse. That method passes it to the
 * gift helper with the "fbinvite" key and the page's tip label.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * The invite page: the button sends the game's link to friends through the system's share sheet
 * and asks for the invite gift. Status "1" grants it and clears "fbinvite".
 */
class UIInviteLayout implements View.OnClickListener {
    final Activity activity;
    final GiftDialog giftDialog;
    final View view;
    private final TextView tipText;

    UIInviteLayout(GiftDialog giftDialog) {
        this.giftDialog = giftDialog;
        activity = giftDialog.activity;
        // The page is inflated with no parent because TitleLayoutTask adds it to the ViewPager.
        view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "gift_invite_page"), null);
        tipText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_invite_tip"));
        view.findViewById(MResource.getIdByName(activity, "id", "btn_gift_invite")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(MResource.getIdByName(activity, "string", "gift_share_link")));
        // The chooser is started without waiting, so the gift request below is sent whether or not
        // the user actually shares.
        activity.startActivity(Intent.createChooser(intent, null));
        giftDialog.giftHelper.requestInviteGift(giftDialog.serverId, giftDialog.roleId, giftDialog.sdkUid, giftDialog.content, new InviteCallback(this));
    }

    void handleInviteResponse(String response) {
        giftDialog.giftHelper.showAnswer(response, "fbinvite", tipText);
    }
}
