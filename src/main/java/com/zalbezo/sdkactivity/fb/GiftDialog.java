/*
 * Builds and shows, on construction, a dialog with like, share and invite tabs over a ViewPager,
 * plus a cancel button; every style, layout, id and drawable is resolved by name through
 * MResource. The constructor stores the server, role, user id and content values, calls
 * showDialog, then calls refreshIconVisibility, which needs the icon views that showDialog found.
 * onClick maps each tab to pager page 0, 1 or 2 and gives only that tab its click background.
 * Small badge icons on the tabs follow flags kept in shared preferences.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.gift.helper.GiftHelper;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class GiftDialog implements View.OnClickListener{
    String serverId,roleId,sdkUid,content;
    private Dialog dialog;
    private Button cancelButton;
    private RelativeLayout likeLayout,shareLayout,inviteLayout;
    Activity activity;
    private ImageView likeIcon,shareIcon,inviteIcon;
    ViewPager viewPager;
    LinearLayout titleLayout;
    GiftHelper giftHelper;

    public GiftDialog(Activity activity,String serverid,String roleid,String sdkuid,String cText) {
        this.activity=activity;
        this.serverId=serverid;
        this.roleId=roleid;
        this.sdkUid=sdkuid;
        this.content=cText;
        LogUtil.d("GiftDialog serverid"+serverid+" roleid"+roleid+" sdkuid"+sdkuid+" cText"+cText);
        showDialog();
        // 初始化图标的显示和不显示
        refreshIconVisibility();

    }

    public void showDialog(){
        // The dialog uses the custom_dialog style and the dialogAnim window animation, both looked
        // up by name each time showDialog runs.
        dialog=new Dialog(activity, MResource.getIdByName(activity,"style","custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations= MResource.getIdByName(activity,"style","dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity,"layout","dialog_gift"));
        dialog.setCancelable(true);
        // The icon views are kept for refreshIconVisibility, and the tab layouts below also serve
        // as the click targets in onClick.
        likeIcon= (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_like"));
        shareIcon= (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_share"));
        inviteIcon= (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_invite"));
        titleLayout= (LinearLayout) dialog.findViewById(MResource.getIdByName(activity,"id","gift_title"));
        viewPager=(ViewPager)dialog.findViewById(MResource.getIdByName(activity,"id","viewpager_gift"));
        likeLayout=(RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_like"));
        shareLayout=(RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_share"));
        inviteLayout= (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_invite"));
        cancelButton= (Button) dialog.findViewById(MResource.getIdByName(activity,"id","btn_cancel"));

        giftHelper=new GiftHelper(activity);

        likeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Posting puts TitleLayoutTask on the UI message queue, so it runs after dialog.show()
        // below has attached the title view.
        titleLayout.post(new TitleLayoutTask(this));


        dialog.show();

    }

    @Override
    public void onClick(View v) {

        // Ids are resolved by name on every click. For example, tapping btn_share moves to page 1,
        // and only the share tab gets its _click drawable while the others get _normal.
        if (v.getId()== MResource.getIdByName(activity,"id","btn_like")){
            viewPager.setCurrentItem(0);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","like_gift_click"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","share_gift_normal"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","invite_gift_normal"));
        }else if(v.getId()==MResource.getIdByName(activity,"id","btn_share")){
            viewPager.setCurrentItem(1);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","like_gift_normal"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","share_gift_click"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","invite_gift_normal"));

        }else if(v.getId()==MResource.getIdByName(activity,"id","btn_invite")){
            viewPager.setCurrentItem(2);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","like_gift_normal"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","share_gift_normal"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity,"drawable","invite_gift_click"));
        }else if(v.getId()==MResource.getIdByName(activity,"id","btn_cancel")){
            // Cancel only dismisses the dialog; setCancelable(true) in showDialog also lets the
            // back key close it.
            dialog.dismiss();
        }

    }

    /**
     * Only the exact value 1 shows a badge. isLiked defaults to 1 and the other two default to 0,
     * so on a fresh install only the like badge is visible.
     */
    private void refreshIconVisibility(){
        if (SharedPreferencesUtils.getParam(activity, "isLiked", "1").equals("1")){
            likeIcon.setVisibility(View.VISIBLE);
        }else {
            likeIcon.setVisibility(View.GONE);
        }
        if (SharedPreferencesUtils.getParam(activity, "fbshare", "0").equals("1")){
            shareIcon.setVisibility(View.VISIBLE);
        }else {
            shareIcon.setVisibility(View.GONE);
        }
        if (SharedPreferencesUtils.getParam(activity, "fbinvite", "0").equals("1")){
            inviteIcon.setVisibility(View.VISIBLE);
        }else {
            inviteIcon.setVisibility(View.GONE);
        }
    }

}
