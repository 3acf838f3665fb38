/*
 * Static helpers and per-activity hooks that report device state by sending text to the Unity game
 * object named in UNITY_OBJECT. onCreate stores the activity in a static field, which ShowErrorMsg
 * and getBatteryStatus read, and starts the voice helper. onDestroy stops the voice helper and
 * clears that field. Results are comma-joined numbers.
 */
package com.valrovan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Device helpers for the Unity side. Every result goes back to the game object "AndroidTools"
 * through UnitySendMessage.
 */
public class AndroidTools {
    private static final String TAG = "AndroidTools";
    public static final String UNITY_OBJECT = "AndroidTools";
    /**
     * Set by onCreate and cleared by onDestroy; while it is null there is no toast and the battery
     * answer is "-1,0".
     */
    private static Activity mActivity;

    public static void sendUnityMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
    }

    /**
     * Shown as a long toast on the current game activity; only logged before onCreate.
     */
    public static void ShowErrorMsg(final String msg) {
        Log.e(TAG, msg);
        // Read once into a local so the runnable uses the same activity even if onDestroy clears
        // the field in the meantime.
        final Activity activity = mActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Creates the voice player, which PlayRecord needs.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        AudioRecoderUtils.Instance().OnCreate();
    }

    public void onDestroy(Activity activity) {
        AudioRecoderUtils.Instance().OnDestroy();
        // Cleared only when it holds this same activity, so destroying an older activity does not
        // drop a newer one.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    /**
     * Sends "OnBatteryStatus" with "level,charging": level in percent (-1 when unknown), charging
     * 1 or 0, e.g. "85,1".
     */
    public void getBatteryStatus() {
        int level = -1;
        int charging = 0;
        if (mActivity != null) {
            // A null receiver registers nothing and returns the last sticky battery broadcast.
            Intent battery = mActivity.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (raw >= 0 && scale > 0) {
                    // Integer division truncates, so raw 170 of scale 200 gives 85, and raw 1 of
                    // scale 3 gives 33.
                    level = raw * 100 / scale;
                }
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery also counts as charging.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL) {
                    charging = 1;
                }
            }
        }
        sendUnityMessage("OnBatteryStatus", level + "," + charging);
    }

    /**
     * Sends "OnWifiStatus" with "connected,level": connected 1 or 0, signal level 0..4 (0 when not
     * connected), e.g. "1,3".
     */
    public void GetWifiStatus(Activity activity) {
        int connected = 0;
        int level = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                connected = 1;
                WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                if (wifiInfo != null) {
                    // Five buckets give a level from 0 to 4.
                    level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                }
            }
        } catch (Exception e) {
            // If a call fails after connected was set, Unity gets "1,0".
            e.printStackTrace();
        }
        sendUnityMessage("OnWifiStatus", connected + "," + level);
    }
}
