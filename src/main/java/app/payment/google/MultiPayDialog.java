/*
 * Builds the pay page URL from AppConfig's base URL and payPagePath plus the game, server, role,
 * user and Ctext values. It then shows that page full screen in a title-less Dialog whose WebView
 * has JavaScript and DOM storage turned on. Creating the object is what shows the page, and show()
 * does only that without returning the instance.
 */
package app.payment.google;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.AppConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The web payment page (AppConfig's base URL + payPagePath) for one role, in a WebView inside a
 * Dialog. The constructor shows it.
 */
public class MultiPayDialog {
    Activity activity;
    Dialog dialog;
    WebView webView;

    public MultiPayDialog(Activity activity, String serverid, String roleid, String sdkuid, String ctext) {
        this.activity = activity;
        AppConfig config = AppConfig.getInstance(activity);
        // Each value is URL-encoded as UTF-8, so a role id "a b" becomes "a+b", and a null value
        // becomes empty.
        String url = config.getBaseUrl() + config.payPagePath
                + "?gameid=" + encode(config.gameId)
                + "&serverid=" + encode(serverid)
                + "&roleid=" + encode(roleid)
                + "&uid=" + encode(sdkuid)
                + "&Ctext=" + encode(ctext);
        LogUtil.d("pay page " + url);
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));
        // The layout dialog_web must hold a WebView with the id web; all three resources are found
        // by name through MResource.
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links of the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.show();
    }

    public static void show(Activity activity, String serverid, String roleid, String sdkuid, String ctext) {
        new MultiPayDialog(activity, serverid, roleid, sdkuid, ctext);
    }

    private static String encode(String value) {
        try {
            // Java requires every runtime to support UTF-8, so the empty result of the catch is
            // not expected to be reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
