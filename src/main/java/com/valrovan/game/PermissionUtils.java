/*
 * Checks and requests the storage permissions the game needs, and handles the repeat request after
 * a denial. The permissions array is shared static state. On API 16 and up, each check or request
 * first widens it to write plus read storage. RequestLeftPermission sorts the missing permissions
 * into two groups. Those the user blocked lead to the app settings page and set
 * MainActivity.bRequestPermissionOut. The others are asked for again, and
 * MainActivity.bPermissionAllow is set true when none are missing.
 */
package com.valrovan.game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {


    /**
     * 多权限申请回调
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Starts with one entry, and AddAdditionPermission may later replace it with two.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean CheckPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AddAdditionPermission();
        }
        return CheckPermissionAllGranted(activity, permissions);
    }

    public static void RequestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AddAdditionPermission();
        }
        ActivityCompat.requestPermissions(activity, permissions, CODE_MULTI_PERMISSION);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void AddAdditionPermission(){
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first time, the one-slot array is too small, so toArray allocates a new two-slot
        // array. Later calls fill that array in place, so it keeps exactly write and read storage
        // however often this runs.
        permissions = list.toArray(permissions);
    }

    /**
     * Returns true only if every entry is granted. An empty array would also give true.
     */
    private static boolean CheckPermissionAllGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void RequestLeftPermission(Activity activity) {
        String[] leftPermission = new String[]{};
        ArrayList<String> leftlist = new ArrayList<>();
        ArrayList<String> banlist = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //应用没有被授予权限
                leftlist.add(permission);
                // After a denial, a false result here is taken as "do not ask again", so that
                // permission goes on the banned list.
                boolean ret = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (!ret) {
                    banlist.add(permission);
                }
            }
        }
        // One banned permission is enough to open the settings page instead of asking again. The
        // flag lets MainActivity.onResume recheck on return.
        if (banlist.size() > 0) {
                //权限被禁止 进入app设置界面
                MainActivity.bRequestPermissionOut = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
        } else {
            if (leftlist.size() > 0) {
                String[] leftpermissions = leftlist.toArray(leftPermission);
                // Uses the same request code 100, so the answer comes back to
                // MainActivity.onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, leftpermissions, CODE_MULTI_PERMISSION);
            } else{
                MainActivity.bPermissionAllow = true;
            }
        }
    }
}
