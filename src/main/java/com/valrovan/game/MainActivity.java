/*
 * Hosts the Unity player and wraps the platform calls the game uses. These cover the SDK helper's
 * login, pay and role calls, clipboard, toasts, photos, voice recording, package info and
 * permission state. It forwards each lifecycle callback to SdkHelper and keeps the navigation bar
 * hidden. On Android 6.0 and up it asks for storage permissions through PermissionUtils at
 * startup. A denied result shows a blocking dialog that asks again or opens the app's settings
 * page. The static flags bPermissionAllow and bRequestPermissionOut are shared with
 * PermissionUtils, and onResume rechecks after a trip to settings.
 */
package com.valrovan.game;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrovan.push.ValroVanPush;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
    /**
     * 多权限申请回调
     */
    public static final int CODE_MULTI_PERMISSION = 100;
    private AndroidTools androidTools = new AndroidTools();
    private SdkHelper mSdkHelper = new SdkHelper();
    /**
     * Static and public, so PermissionUtils can set it true when nothing is missing. It is read
     * back through isAllowPermission.
     */
    public static boolean bPermissionAllow = false;
    /**
     * Set by PermissionUtils just before it opens the settings page. onResume clears it and checks
     * the permissions again.
     */
    public static boolean bRequestPermissionOut = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.HideNavigationBar();

        androidTools.onCreate(this);
        mSdkHelper.onCreate(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 版本大于等于android6.0
            RequestPermissions();
        } else {
            // Below API 23, permissions are granted at install, so no runtime request is made.
            bPermissionAllow = true;
        }
    }

    private void RequestPermissions() {
        if (PermissionUtils.CheckPermissions(this)) {
            bPermissionAllow = true;
        } else {
            bPermissionAllow = false;
            PermissionUtils.RequestPermissions(this);
        }
    }

    private void RequestLeftPermission() {
        PermissionUtils.RequestLeftPermission(this);
    }

    //权限申请结果回调  此监听为多权限同时申请回调
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_MULTI_PERMISSION) {
            boolean bAllGrant = true;
            // Stops at the first denied entry and shows the alert once. An empty grantResults
            // array leaves bAllGrant true, so the flag is set to allowed.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //未授权的
                    bAllGrant = false;
                    ShowPermissionAlert();
                    break;
                }
            }
            if (bAllGrant) {
                bPermissionAllow = true;
            }
        }
    }

    /**
     * Does nothing if every permission is now granted. Otherwise it shows a toast and a dialog
     * whose text comes from string resources looked up by name.
     */
    private void ShowPermissionAlert() {
        if (!PermissionUtils.CheckPermissions(this)) {
            AndroidTools.ShowErrorMsg(getString(getResources().getIdentifier("authorize_please", "string", getPackageName())));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = getString(getResources().getIdentifier("warn", "string", getPackageName()));
            String message = getString(getResources().getIdentifier("warn_content", "string", getPackageName()));
            String confirm = getString(getResources().getIdentifier("warn_confirm", "string", getPackageName()));
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirm leads to another request or to the settings page, which starts the
                    // denial loop again until every permission is granted.
                    RequestLeftPermission();
                    dialogInterface.dismiss();
                }
            });
            // The dialog cannot be dismissed by back or an outside tap, so confirm is the only way
            // out.
            builder.setCancelable(false);
            builder.show();
        }
    }


    /**
     * Immersive sticky mode lets swiped-in bars hide again by themselves. The call is repeated in
     * onResume and onWindowFocusChanged because the system can reset these flags.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void HideNavigationBar(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void init() {
        mSdkHelper.init(this);
    }

    public void login() {
        mSdkHelper.login(this);
    }

    public void logout(){
        mSdkHelper.logout(this);
    }

    public void setRoleInfo(String jsondata){
        // All fifteen keys are required and read as strings. A missing key throws JSONException,
        // so the helper is not called and only a log line remains.
        try{
            JSONObject jdata = new JSONObject(jsondata);
            String balance    = jdata.getString("balance");
            String channel    = jdata.getString("channel");
            String level      = jdata.getString("level");
            String mountName  = jdata.getString("mountName");
            String guildName  = jdata.getString("guildName");
            String roleId     = jdata.getString("roleId");
            String roleName   = jdata.getString("roleName");
            String serverId   = jdata.getString("serverId");
            String sex        = jdata.getString("sex");
            String sword      = jdata.getString("sword");
            String type       = jdata.getString("type");
            String vip        = jdata.getString("vip");
            String timeStamp  = jdata.getString("timeStamp");
            String serverName = jdata.getString("serverName");
            String extension  = jdata.getString("extension");
            mSdkHelper.setRoleInfo(this,balance,channel,level,mountName,guildName,roleId,roleName,serverId,
                    sex,sword,type,vip,timeStamp,serverName,extension);
        }catch (Exception e){
            Log.e("mycs", "setRoleInfo Failed: " + e.getMessage());
        }
    }

    public void pay(String jsondata){
        try{
            JSONObject jdata = new JSONObject(jsondata);

            String orderId = jdata.getString("orderId");
            String goodsName = jdata.getString("goodsName");
            // amount must be numeric and isFixed boolean. Values of another type make the whole
            // call fail into the catch below.
            long amount = jdata.getLong("amount");
            String serverId = jdata.getString("serverId");
            String roleName = jdata.getString("roleName");
            String roleLevel = jdata.getString("roleLevel");
            boolean isFixed = jdata.getBoolean("isFixed");
            String extension = jdata.getString("extension");

            mSdkHelper.pay(this, orderId, goodsName, amount, serverId, roleName, roleLevel, isFixed, extension);
        }catch (Exception e){
            Log.e("mycs", "pay Failed: " + e.getMessage());
        }
    }

    public void escape(){
        mSdkHelper.escape(this);
    }

    // just for VALROVAN
    public void valroVanInvokeMethod(String methodName,String params){
        mSdkHelper.valroVanInvokeMethod(this,methodName,params);
    }
    public void valroVanVerifiMobile(){
        mSdkHelper.valroVanVerifiMobile(this);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void CopyTextToClipboard(final String text) {
        // Clipboard access is posted to the UI thread, as are the toast, battery and wifi calls
        // below, since these public methods may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("playerId", text);
                cmb.setPrimaryClip(clipData);
            }
        });
    }

    public String GetPushId() {
        return ValroVanPush.getPushId(this);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void getBatteryStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidTools.getBatteryStatus();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void getWifiStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidTools.GetWifiStatus(MainActivity.this);
            }
        });
    }

    /**
     * Sets the shared base path used later by AudioRecoderUtils for record and play paths.
     */
    public void SetPersistentDataPath(String path) {
        PathManager.Instance().persistentDataPath = path;
    }

    public boolean isAllowPermission() {
        return bPermissionAllow;
    }

    /////////////////////////////////////////////////////// 相册 /////////////////////////////////////////////////////
    public void TakePhoto(String type) {
        Intent intent = new Intent(MainActivity.this,TakePhotoActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    //////////////////////////////////////////////////// 照片处理 ///////////////////////////////////////////////////
    public void CutSmallImage(String param) {
        String[] paths = param.split(";");
        PhotoTool.CutSmallImage(paths[0], paths[1], this);
    }
    //////////////////////////////////////////////////// 录音 ///////////////////////////////////////////////////////
    public void RecordVoice(String option) {
        AudioRecoderUtils.Instance().RecordVoice(option,this);
    }

    public void PlayVoice(String RecordFile) {
        AudioRecoderUtils.Instance().PlayRecord(RecordFile);
    }

    public void StopVoice(){
        AudioRecoderUtils.Instance().StopPlayRecord();
    }

    ///////////////////////////////////////////////// Toast ////////////////////////////////////////////////////////
    public void MakeToast(final String text, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 0 gives a short toast, and any other value gives a long one.
                if (type == 0) {
                    Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public String GetPackageInfo(){
        String jsonData = "";
        try {
            String packageName = getPackageName();
            String versionName = getPackageManager().getPackageInfo( packageName, 0 ).versionName;
            // The package info is fetched twice, once per field.
            int codeName = getPackageManager().getPackageInfo( packageName, 0 ).versionCode;

            String apkName = "";
            PackageManager pManager = getPackageManager();
            ApplicationInfo appInfo;
            appInfo = pManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                apkName = appInfo.loadLabel(pManager).toString();
            }

            // Yields e.g. {"packageName":...,"apkName":...,"versionName":"1.0","codeName":3}. If
            // any lookup throws, an empty string is returned instead.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", packageName);
            jsonObject.put("apkName", apkName);
            jsonObject.put("versionName", versionName);
            jsonObject.put("codeName", codeName);

            jsonData = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonData;
    }
    /*****************************************************************************************************************
     *                                                 Activity 生命周期
     ******************************************************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        this.HideNavigationBar();
        mSdkHelper.onResume(this);

        // True only on the first resume after PermissionUtils opened the settings page. Clearing
        // it first keeps later resumes from showing the alert again.
        if(bRequestPermissionOut){
            bRequestPermissionOut = false;
            bPermissionAllow = PermissionUtils.CheckPermissions(this);
            if (!bPermissionAllow) {
                ShowPermissionAlert();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdkHelper.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdkHelper.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdkHelper.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdkHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSdkHelper.onDestroy(this);
        androidTools.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.HideNavigationBar();
    }

}
