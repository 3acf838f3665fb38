/*
 * A full-screen, untitled launcher step that runs the EyouPermission flow and then opens the
 * activity whose class name is set in this activity's manifest meta-data under "mainActivity".
 * Both the success and the failure callbacks lead to enterGame, which starts that activity and
 * finishes this one. Results from screens opened by the permission flow are passed back to the
 * library through onActivityResult. The other lifecycle methods only log.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.permission.EyouPermission;

public class EyouPermissionActivity extends Activity {
    private static final String TAG = "EyouPermissionActivity";
    private static final String META_KEY = "mainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // A failed permission request still enters the game, so a denial does not block
            // start-up.
            EyouPermission.init(this, new OnPermissionListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG,"EyouPermission.init onSuccess");
                    enterGame();
                }

                @Override
                public void onFail() {
                    Log.i(TAG,"EyouPermission.init onFail");
                    enterGame();
                }
            });
            Log.i(TAG,"EyouSDK.sdkInitialize(this);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG,"onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG,"onRestart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app-settings screen opened by the permission flow returns here.
        EyouPermission.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"onDestroy");
    }

    private void enterGame() {
        Log.i(TAG,"enterGame");
        try {
            // Reads the meta-data of this activity's own manifest entry. The value must be a fully
            // qualified class name.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String mainActivity = info.metaData.getString(META_KEY);
            final Intent intent = new Intent();
            intent.setClass(this, Class.forName(mainActivity));
            // The start is skipped if the activity is already finishing, but finish() is still
            // called.
            if (!isFinishing())
                startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"Exception e");
        }
    }

}
