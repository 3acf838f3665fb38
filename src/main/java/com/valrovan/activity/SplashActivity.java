/*
 * Shows a splash screen, gets READ_PHONE_STATE at runtime where it applies, then hands the
 * launching intent to the game activity named in manifest meta-data. onCreate sets up the views
 * and the permission helper. Each onStart reads the application flag is_request_window and calls
 * requestPermission, which either asks for the permission or goes straight to jump. jump shows
 * assets/splash.png and sets a daemon Timer to run jumpToGame later; that starts the target
 * activity and finishes this one. Permission results go to the NicePermissionUtils singleton,
 * which onDestroy tears down.
 */
package com.valrovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrovan.sdk.util.NicePermissionUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Meta-data key on this activity's own manifest entry; its value must be the fully qualified
     * class name that jumpToGame starts.
     */
    private static final String META_KEY = "mainActivity";

    /**
     * Stays at M (23) if the package lookup in requestPermission fails. The N check then fails and
     * the permission request is skipped.
     */
    private int mTargetSdkVersion = Build.VERSION_CODES.M;

    private ImageView mSplashImg;
    
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime, so these resource names must exist
        // in the app's own package.
        this.setContentView(getResources().getIdentifier("ln_splash_activity",
                "layout", getPackageName()));
        mSplashImg = (ImageView) findViewById(getResources().getIdentifier(
                "ln_splash_img", "id", getPackageName()));
        // The helper must be initialised with this activity before onStart makes its request; the
        // destroy call in onDestroy pairs with it.
        NicePermissionUtils.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NicePermissionUtils.getInstance().destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NicePermissionUtils.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reuses the intent that launched the splash and changes only its target class, so its extras
     * and data reach the game. Any exception ends in a toast instead, such as a missing metaData
     * bundle or key or an unknown class name. close runs either way.
     */
    public void jumpToGame() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);
            String mainActivityName = info.metaData.getString(META_KEY);
            Intent mainIntent = this.getIntent();
            mainIntent.setClass(this, Class.forName(mainActivityName));
            if (!isFinishing()) {
                this.startActivity(mainIntent);
            }
        } catch (Exception e) {
            // The timed jump runs on the timer thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SplashActivity.this, "No entry for game", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
        this.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            String isRequestWindow = appInfo.metaData
                    .getString("is_request_window");
            // A missing key counts as 0. Only the exact string 1 turns on the overlay check below,
            // so values such as true or 01 do not.
            if (isRequestWindow == null) {
                isRequestWindow = "0";
            }
            value = isRequestWindow;
            Log.d("pipa", "is_request_window :" + value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "0";
        }
        boolean isRequestWindow = false;
        if ("1".equals(value)) {
            isRequestWindow = true;
        }
        requestPermission(isRequestWindow, this);
    }

    private void requestPermission(final boolean isRequestWindow,
            final Activity activity) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            mTargetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Asks at runtime only when both the app's target and the device are N (24) or later. For
        // example, target 23 on an API 28 device jumps without asking.
        boolean isGoOn = mTargetSdkVersion >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (isGoOn) {
            NicePermissionUtils.getInstance().requestPermissions(
                    new String[] { Manifest.permission.READ_PHONE_STATE },
                    new NicePermissionUtils.PermissionCallBack() {

                        @Override
                        public void success(
                                ArrayList<String> grantedPermissions) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("grantedPermissions:");
                            sb.append("\n");
                            for (String per : grantedPermissions) {
                                sb.append(per);
                                sb.append("\n");
                            }
                            Log.d("pipa", sb.toString());

                            // canDrawOverlays needs API 23, which isGoOn already ensures. Without
                            // overlay rights the dialog is shown and this path never jumps.
                            if (isRequestWindow) {
                                if (!Settings.canDrawOverlays(activity)) {
                                    NicePermissionUtils.getInstance()
                                            .showAlertWindowPermissionDialog(
                                                    activity).show();
                                    return;
                                }
                            }
                            // 读取手机状态
                            if (grantedPermissions
                                    .contains(Manifest.permission.READ_PHONE_STATE)) {
                                Log.d("pipa", "jump to game");
                                jump();
                            }

                        }

                        // Denial still goes on to the game, without the phone state.
                        @Override
                        public void fail(ArrayList<String> deniedPermissions) {
                            jump();
                        }
                    });
        }else{
            jump();
        } 
    }
    
    /**
     * A missing asset makes open throw, which jumps at once. Undecodable data gives a null bitmap
     * without throwing, so the 2000 ms delay still applies.
     */
    private void jump() {
        try {
            InputStream in = this.getAssets().open("splash.png");
            Bitmap bmp = BitmapFactory.decodeStream(in);
            mSplashImg.setImageBitmap(bmp);
            in.close();
            jumpToGame(2000);
        } catch (Exception e) {
            e.printStackTrace();
            jumpToGame();
        }
    }

    /**
     * The task runs on the Timer's background thread. The second close does nothing because
     * jumpToGame has already finished the activity and close checks isFinishing.
     */
    public void jumpToGame(long timeSpan) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                jumpToGame();
                close();
            }
        };
        Timer timer = new Timer(true);
        timer.schedule(timerTask, timeSpan);
    }

    public void close() {
        if (!isFinishing()) {
            this.finish();
        }
    }
}
