/*
 * Robolectric tests of EyouSdk's Google Play payment path, run against the local server from
 * Robo.startServer. IabHelper's static switches decide whether purchases go through and whether
 * billing is available. Each test drives EyouSdk.pay, the SDK's other pay calls or the game's
 * MainActivity, and reads the outcome from the words the pay listener adds to heard. tearDown
 * resets the switches and releases the GooglePayHandler singleton between tests.
 */
package app.payment.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.valrovan.game.MainActivity;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.myzx.en.R;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private Activity act;
    private final List<String> heard = new ArrayList<>();
    /**
     * A one-slot array lets the anonymous callbacks store a result that the test then waits on.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() {
        Robo.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is registered per test, and each of its callbacks records one word in
        // heard.
        EyouSdk.getInstance().setGooglePayListener(act, new OnGooglePayListener() {
            public void onPaySuccess() { heard.add("success"); }
            public void onPayFailed() { heard.add("failed"); }
        });
    }

    @After
    public void tearDown() {
        IabHelper.allowPurchases(false);
        IabHelper.setBillingAvailable(true);
        // The switches go back to purchases refused and billing available, and the handler
        // singleton is released before the next test.
        GooglePayHandler.getInstance().release();
    }

    /**
     * Every PayParam field gets a fixed server, role, product and order value, and only the uid,
     * sku and amount vary between calls.
     */
    private void pay(String uid, String sku, String amount) {
        PayParam p = new PayParam();
        p.serverId = "s6";
        p.roleid = "r6";
        p.sdkuid = uid;
        p.product = "Gold";
        p.amount = amount;
        p.cpOrderId = "cp6";
        p.googleSku = sku;
        EyouSdk.getInstance().pay(act, p);
    }

    private void hears(String what) {
        assertTrue(Robo.waitFor(() -> heard.contains(what)));
        // heard is cleared after a match, so the next hears waits for a new answer instead of
        // matching the old one.
        heard.clear();
    }

    @Test
    public void unpaidFailsAndNextPayIsAccepted() {
        pay("u6a", "myzx_gold_6", "0.99");
        // With purchases refused the flow fails, and a second pay for the same user and sku runs
        // again and fails the same way.
        hears("failed");
        pay("u6a", "myzx_gold_6", "0.99");
        hears("failed");
    }

    @Test
    public void allowedPayIsOrderedCheckedConsumedAndQueried() {
        IabHelper.allowPurchases(true);
        pay("u6b", "myzx_gold_30", "4.99");
        hears("success");
        EyouSdk.getInstance().checkOrder(act, "s6", "r6", "u6b", new OnCallBackListener() {
            public void onSuccess(String s) { answer[0] = s; }
            public void onFaile(String e) { answer[0] = "failed " + e; }
        });
        assertTrue(Robo.waitFor(() -> answer[0] != null));
        // The order check must report the sku, amount and paid state as adjacent JSON fields, in
        // that order.
        assertTrue(answer[0], answer[0].contains("\"sku\":\"myzx_gold_30\",\"amount\":\"4.99\",\"state\":\"paid\""));
    }

    @Test
    public void ownedPurchaseIsConsumedFirst() throws Exception {
        IabHelper.allowPurchases(true);
        pay("u6c", "myzx_gold_98", "14.99");
        // The game closes while Play's answer is on its way: the purchase stays owned.
        for (int i = 0; i < 2000 && ShadowLog.getLogsForTag("ZalbeZo").stream().noneMatch(l -> l.msg.startsWith("谷歌下单接口")); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        EyouSdk.getInstance().onDestroySdk(act);
        IabHelper.allowPurchases(false);
        pay("u6c", "myzx_gold_98", "14.99");
        // Purchases are refused at this point, so this success can only come from the purchase
        // left owned by the interrupted flow.
        hears("success");
    }

    @Test
    public void emptyParamLockAndWebPay() throws Exception {
        // An empty PayParam is refused with a toast before any request is sent.
        EyouSdk.getInstance().pay(act, new PayParam());
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        SharedPreferencesUtils.setParam(act, "locktime", TimeUtil.getInstance().getNowTime());
        // A locktime of now, together with "1" stored under the user's uid key, makes the next pay
        // for u6d stop with the paydb_error toast.
        SharedPreferencesUtils.setParam(act, "u6d", "1");
        pay("u6d", "myzx_gold_6", "0.99");
        assertEquals(act.getString(R.string.paydb_error), ShadowToast.getTextOfLatestToast());
        // An empty sku also counts as a missing parameter.
        pay("u6d", "", "0.99");
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());

        // An empty role id makes startPay refuse with the check toast.
        EyouSdk.getInstance().startPay(act, "s6", "", "u6e", "");
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        Bundle meta = new Bundle();
        meta.putString("eyoupay", "web");
        // Setting the application meta-data eyoupay to web makes pay open a dialog whose WebView
        // loads the web pay page, with the game, server, role and uid in its query.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = meta;
        pay("u6e", "myzx_gold_6", "0.99");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.web);
        assertEquals("http://127.0.0.1:18089/pay/index.html?gameid=88&serverid=s6&roleid=r6&uid=u6e&Ctext=",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pricesBySkuAndRechargePrices() {
        List<String> prices = new ArrayList<>();
        // Of the two skus, only myzx_gold_6 yields a price, so exactly one entry comes back.
        EyouSdk.getInstance().queryPricesBySku(act, new ArrayList<>(Arrays.asList("myzx_gold_6", "none")), new OnQueryPricesListener() {
            public void querySuccess(ArrayList<String> list) { prices.addAll(list); }
            public void queryFaile() { prices.add("failed"); }
        });
        assertTrue(Robo.waitFor(() -> prices.size() == 1));
        assertTrue(prices.get(0).contains("\"price\":\"$0.99\""));
        EyouSdk.getInstance().queryPrices(act);
        // queryPrices returns nothing to the caller, so the test waits for its results in the
        // stored recharge_prices and currency_code settings.
        assertTrue(Robo.waitFor(() -> SharedPreferencesUtils.getParam(act, "recharge_prices", "").contains("myzx_gold_198")));
        assertEquals("USD", SharedPreferencesUtils.getParam(act, "currency_code", ""));
    }

    @Test
    public void failureBranches() {
        // The three pays fail for different reasons: no billing, an unknown sku, and an amount of
        // 0, which also shows a toast.
        IabHelper.setBillingAvailable(false);
        pay("u6f", "myzx_gold_6", "0.99");
        hears("failed");
        IabHelper.setBillingAvailable(true);
        pay("u6f", "none", "0.99");
        hears("failed");
        pay("u6f", "myzx_gold_6", "0");
        hears("failed");
        assertEquals("invalid amount 0", ShadowToast.getTextOfLatestToast());

        // Each listener below is built directly against the handler singleton. Together, these
        // five calls must leave exactly five "failed" entries in heard, because heard was cleared
        // after the three pays.
        GooglePayHandler h = GooglePayHandler.getInstance();
        IabResult bad = new IabResult(6, "error");
        new InventoryQueryListener(h).onQueryInventoryFinished(bad, null);
        new PaymentResponseHandler(new PriceQueryListener(new InventoryQueryListener(h))).onFaile();
        new PurchaseCallback(h, null).onResponse("{\"status\":\"0\",\"message\":\"refused\"}", 0);
        // A transport error shows the network-retry toast checked below.
        new PurchaseCallback(h, null).onError(null, new IOException("down"), 0);
        assertEquals(act.getString(R.string.network_error_request_again), ShadowToast.getTextOfLatestToast());
        // A success result that carries no purchase still counts as a failed payment.
        new PurchaseFinishedListener(h).onIabPurchaseFinished(new IabResult(0, "ok"), null);
        assertEquals(Arrays.asList("failed", "failed", "failed", "failed", "failed"), heard);
    }

    @Test
    public void gameOrderReachesGoogleFlow() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.init();
        // The nanoTime suffix makes each run register a new account name.
        String name = "pay6" + System.nanoTime() % 100000000;
        EyouSdk.getInstance().registerByUsername(game, name, "pw123456", "", new OnCallBackListener() {
            public void onSuccess(String s) { answer[0] = s; }
            public void onFaile(String e) { answer[0] = e; }
        });
        assertTrue(Robo.waitFor(() -> answer[0] != null));
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_login_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_login_psw)).setText("pw123456");
        // Two seconds of main-looper time run before the login tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_login).performClick();
        Robo.unityHeard("LoginCallback");
        game.setRoleInfo("{'balance':'0','channel':'c','level':'9','mountName':'m','guildName':'g','roleId':'r6',"
                + "'roleName':'Fu','serverId':'s6','sex':'1','sword':'1','type':'t','vip':'0','timeStamp':'1',"
                + "'serverName':'S6','extension':'x'}");
        IabHelper.allowPurchases(true);
        // The game's order for role r6 on s6 reaches the same Google flow, which succeeds because
        // purchases are allowed.
        game.pay("{'orderId':'fo6','goodsName':'gold','amount':6,'serverId':'s6','roleName':'Fu','roleLevel':'9',"
                + "'isFixed':true,'extension':'x'}");
        hears("success");
    }
}
