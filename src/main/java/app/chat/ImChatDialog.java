package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalbezo.api.AppConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import app.crypto.AesCipher;
import app.crypto.ByteEncoder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows a chat page in a WebView inside a Dialog. The six-argument constructor shows it at once.
 * The one-argument constructor leaves the IDs and token null, and showChatDialog then throws at
 * token.getBytes().
 */
public class ImChatDialog {
    Activity activity;
    private String token, gameId, sdkUid, roleId, serverId, customText;
    Dialog dialog;
    WebView webView;


    public ImChatDialog(Activity activity) {
        this.activity = activity;
    }

    public ImChatDialog(Activity activity, String serverid, String roleid, String sdkuid, String token, String Ctext) {
        this.activity = activity;
        gameId = AppConfig.getInstance(activity).gameId;               //gameId
        sdkUid = sdkuid;                                //sdkId
        roleId = roleid;                               //游戏角色id
        serverId = serverid;                            //游戏服务器id
        customText = Ctext;
        this.token = token;
        showChatDialog();
    }

    public void showChatDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); // 设置窗口弹出动画
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must come before setContentView, or the window feature request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.show();
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
        webView.setWebChromeClient(new FileChooserChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new ImWebViewClient(this));

        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", sdkUid);
        map.put("roleid", roleId);
        map.put("ctype", 1 + "");
        map.put("Ctext", customText);
        map.put("OS", 1 + "");
        map.put("token", ByteEncoder.encode(token.getBytes()));
        JSONObject jsonObject = new JSONObject(map);

        // If encryption throws, this is empty and the page still loads with an empty secret.
        String encryptSecret = encryptSecret(jsonObject.toString()).trim();

        // Encoding keeps characters such as '+', '/' and '=' intact as one query value.
        String http = "https://imserver.vendor.example/player/dist/index.html?secret=" + URLEncoder.encode(encryptSecret);
        // Runs immediately when already on the UI thread; otherwise it is queued.
        activity.runOnUiThread(new LoadUrlTask(this, http));
    }

    class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to every origin for this request only; the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * openFileChooser serves older WebViews, onShowFileChooser newer ones. All three open the
         * same image picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            openImagePicker();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImagePicker();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            openImagePicker();
            // Returning true takes ownership of the callback. It must be answered, even with null,
            // or the page cannot open another chooser.
            return true;
        }


    }

    /**
     * Static, so shared by every instance. A newer chooser request replaces a pending one.
     */
    private static ValueCallback<Uri> fileCallback;
    private static ValueCallback<Uri[]> fileCallbackArray;

    /**
     * Answers pending callbacks with null, which the page treats as a cancelled pick, and clears
     * them.
     */
    public static void clearFileCallbacks() {
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    // 相册选择方法
    public void openImagePicker() {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 must match the check in handleActivityResult.
        activity.startActivityForResult(intent, 2);
    }

    // 将用户选择的图片或者文件返回
    public void deliverFileResult(Uri uri) {
        // The array callback takes priority. Each callback is answered once and then cleared.
        if (fileCallbackArray != null) {
            Uri[] uris = {uri};
            fileCallbackArray.onReceiveValue(uris);
            fileCallbackArray = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        } else {
            Toast.makeText(activity, "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult" + requestCode + "resultCode" + resultCode);
        if (requestCode == 2) {
            // A cancelled pick has no data, and nothing is delivered.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    deliverFileResult(uri);
                } else {
                    Toast.makeText(activity, "获取数据为空", Toast.LENGTH_LONG).show();
                }
            }
            // A callback still pending (nothing delivered) is answered with null.
            clearFileCallbacks();
        }
    }

    public static void start(Activity activity, String serverid, String roleid, String sdkuid, String token, String Ctext) {
        // The instance is not kept here; the dialog and its listeners hold it.
        new ImChatDialog(activity, serverid, roleid, sdkuid, token, Ctext);
    }

    //销毁 WebView
    public void destroyWebView() {
        LogUtil.d("点击了");
        if (activity != null) {
            // The WebView is only touched on the UI thread, so destroy is posted there.
            activity.runOnUiThread(new WebViewDestroyer(this));
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    final class JsBridge {
        /**
         * Lets NewMessageNotifier reach the enclosing dialog.
         */
        final ImChatDialog outer = ImChatDialog.this;

        ///监听 js 点击事件,关闭浮层

        @JavascriptInterface
        public void closeJs() {
            dismissDialog();
        }

        //有用户新消息到达提醒
        @JavascriptInterface
        public void smsnotify() {
            // JavaScript interface calls arrive off the UI thread, so the UI work is posted.
            activity.runOnUiThread(new NewMessageNotifier(this));
            LogUtil.d("收到新消息了");
        }

        //网页点击关闭按钮,销毁 Webview
        @JavascriptInterface
        public void closeIM() {
            destroyWebView();
        }
    }

    /**
     * Returns the trimmed cipher text, or "" if encryption throws.
     */
    private String encryptSecret(String plain) {
        String secret = "";
        try {
            AesCipher cipher = new AesCipher();
            secret = cipher.encrypt(plain).trim();// 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secret;
    }

}
