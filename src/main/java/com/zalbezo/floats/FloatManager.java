package com.zalbezo.floats;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * The floating chat button, laid over the game in the activity's own window. createView adds it
 * hidden, showView shows it (for a role, once activated), removeView takes it out of the window
 * until the next showView. A tap opens the IM chat of the role it was shown for.
 */
public class FloatManager implements View.OnClickListener {
    private static FloatManager instance;
    private final Activity activity;
    private Button floatView;
    private String serverId, roleId, sdkUid;

    private FloatManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One manager per activity: another activity gets a fresh one.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    public void createView() {
        if (floatView != null) {
            return;
        }
        floatView = (Button) LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "float_button"), null);
        floatView.setOnClickListener(this);
        floatView.setVisibility(View.GONE);
        attach();
        upUIView();
    }

    public void showView(String serverid, String roleid, String sdkuid) {
        serverId = serverid;
        roleId = roleid;
        sdkUid = sdkuid;
        showView();
    }

    /**
     * Does nothing when createView never ran ("isShowFloat" off).
     */
    public void showView() {
        if (floatView == null) {
            return;
        }
        attach();
        floatView.setVisibility(View.VISIBLE);
        upUIView();
    }

    public void removeView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public void clean() {
        removeView();
        floatView = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Marks the button while "isnew" (an unread IM message) is true.
     */
    public void upUIView() {
        if (floatView == null) {
            return;
        }
        boolean isNew = SharedPreferencesUtils.getParam(activity, "isnew", false);
        floatView.setText(MResource.getIdByName(activity, "string", isNew ? "float_text_new" : "float_text"));
    }

    @Override
    public void onClick(View v) {
        SharedPreferencesUtils.setParam(activity, "isnew", false);
        upUIView();
        EyouSdk.getInstance().requestImToken(activity, serverId, roleId, sdkUid, new OnIMLoadingListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaile(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void attach() {
        if (floatView.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }
}
