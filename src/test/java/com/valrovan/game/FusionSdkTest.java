/*
 * Robolectric tests of the game's MainActivity bridge to the fusion SDK and the platform SDK
 * beneath it, run against the local server from Robo.startServer. Each test builds and initialises
 * a fresh MainActivity, and tearDown destroys it. The helpers register a new account and log it in
 * through the real login dialog, step the main looper in growing time slices, read ShadowLog
 * messages by tag, and call bridge methods that must open a dialog. Checks use the messages
 * Robo.unityHeard records, along with logs and toasts.
 */
package com.valrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.oknet.OkHttpUtil;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnCallBackListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {
    /**
     * ROLE carries every key setRoleInfo reads, and one test removes vip from it to reach the
     * failure log.
     */
    private static final String ROLE = "{'balance':'0','channel':'c','level':'9','mountName':'m','guildName':'g',"
            + "'roleId':'fr1','roleName':'Fu','serverId':'s_12','sex':'1','sword':'1','type':'t','vip':'0',"
            + "'timeStamp':'1','serverName':'S12','extension':'x'}";
    /**
     * PAY is left without its closing brace, so a test can append either the missing extension key
     * or just the brace.
     */
    private static final String PAY = "{'orderId':'fo1','goodsName':'60 gems','amount':6,'serverId':'s_12',"
            + "'roleName':'Fu','roleLevel':'9','isFixed':true";
    /** ButtonUtil keeps its last tap across tests while the clock restarts: each tick lands later. */
    private static int ticks;
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void setUp() {
        Robo.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        game.init();
    }

    /** Ends the platform session too (EyouSdk.onDestroySdk), so no test inherits a pending payment. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void tick() {
        // Each call idles one minute longer than the previous one, so after three ticks the clock
        // has moved 1+2+3 = 6 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++ticks));
    }

    /**
     * View ids are resolved by name, the same way MResource does, because the login dialog's ids
     * come from the platform's resources.
     */
    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** A new platform account, logged in through the login dialog; returns its uid once Unity heard the login. */
    private String login() {
        final String[] uid = new String[1];
        // Taking nanoTime modulo 100000000 keeps the name short while still giving a new account
        // per run.
        String name = "fus" + System.nanoTime() % 100000000;
        EyouSdk.getInstance().registerByUsername(game, name, "pw123456", "", new OnCallBackListener() {
            public void onSuccess(String s) { uid[0] = s; }
            public void onFaile(String e) { uid[0] = "failed " + e; }
        });
        assertTrue(Robo.waitFor(() -> uid[0] != null));
        // On failure the text carries the server's message, so this assertion reports why
        // registration failed.
        assertFalse(uid[0], uid[0].startsWith("failed"));
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("edt_login_username"))).setText(name);
        ((EditText) dialog.findViewById(id("edt_login_psw"))).setText("pw123456");
        // The tick before the tap moves it clear of any tap recorded earlier.
        tick();
        dialog.findViewById(id("btn_login")).performClick();
        assertNotNull(Robo.unityHeard("OnSdkListener.LoginCallback"));
        return uid[0];
    }

    /** Runs a Unity call and waits for it to open a new dialog. */
    private void opensDialog(String method) {
        tick();
        final Dialog before = ShadowDialog.getLatestDialog();
        game.valroVanInvokeMethod(method, "");
        // The check compares by identity with the dialog that was latest before the call, so a
        // dialog that was already open does not count.
        assertTrue(method, Robo.waitFor(() -> ShadowDialog.getLatestDialog() != before));
    }

    @Test
    public void initTellsUnity() {
        assertNotNull(Robo.unityHeard("OnSdkListener.InitCallback({\"ret\":0"));
    }

    @Test
    public void loginGetsFusionAnswer() throws Exception {
        String uid = login();
        String heard = Robo.unityHeard("LoginCallback");
        // The JSON is cut from the first brace up to the last character, which drops the closing
        // parenthesis of the callback text.
        JSONObject answer = new JSONObject(heard.substring(heard.indexOf('{'), heard.length() - 1));
        assertEquals(0, answer.getInt("ret"));
        assertEquals(uid, answer.getString("uid"));
    }

    @Test
    public void badSignatureRefusesLogin() {
        String key = FusionSdkContext.fusionAppKey;
        // A wrong app key makes the login signature fail to match. The finally block restores the
        // real key for the other tests.
        FusionSdkContext.fusionAppKey = "not the key";
        try {
            login();
            assertTrue(Robo.unityHeard("LoginCallback").contains("{\"ret\":1"));
        } finally {
            FusionSdkContext.fusionAppKey = key;
        }
    }

    @Test
    public void logoutAndCallsOnceLoggedIn() {
        game.logout();
        // Before any login, logout produces no LogoutCallback, and the bridge call below logs no
        // failure under SdkHelper.
        assertNull(Robo.unityHeard("LogoutCallback"));
        game.valroVanInvokeMethod("isTWDCurrency", "");
        assertTrue(logs("SdkHelper").stream().noneMatch(l -> l.contains("failed")));
        login();
        game.logout();
        assertNotNull(Robo.unityHeard("OnSdkListener.LogoutCallback({\"ret\":0"));
    }

    @Test
    public void setRoleInfoNeedsEveryKey() {
        login();
        game.setRoleInfo(ROLE.replace("'vip':'0',", ""));
        // The first missing key is logged under mycs and no role is set, so startForGift then
        // refuses with the check toast.
        assertEquals("setRoleInfo Failed: No value for vip", logs("mycs").get(0));
        tick();
        game.valroVanInvokeMethod("startForGift", "");
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        game.setRoleInfo(ROLE);
        // With the full role, the same call opens a dialog.
        opensDialog("startForGift");
    }

    @Test
    public void escapeTellsUnity() {
        game.escape();
        assertNotNull(Robo.unityHeard("OnSdkListener.ExitCallback({\"ret\":0"));
    }

    @Test
    public void payOrdersThenPays() {
        login();
        game.setRoleInfo(ROLE);
        game.pay(PAY + "}");
        // A PAY without extension fails and logs the missing key, and the order then goes out once
        // extension is appended.
        assertEquals("pay Failed: No value for extension", logs("mycs").get(0));
        game.pay(PAY + ",'extension':'x'}");
        // The platform's Google payment gets the order's sku, and ends unpaid (billing stand-in).
        assertTrue(Robo.waitFor(() -> logs("EyouSdkPlatform").contains("sku:myzx_gold_6")
                && logs("ZalbeZo").contains("google pay failed myzx_gold_6")));
    }

    @Test
    public void invokeMethodVariants() {
        login();
        game.setRoleInfo(ROLE);
        game.valroVanInvokeMethod("isTWDCurrency", "");
        assertNotNull(Robo.unityHeard("OnFBListener.isTWDCurrency({\"istwd\":0})"));
        game.valroVanInvokeMethod("getFacebookQuantity", "");
        String count = Robo.unityHeard("OnFBListener.FbCountCallback");
        // The count reply is checked only by its shape: each flag is one digit and istwd is 0.
        assertTrue(count, count.matches(".*\\{\"facebook\":\\d,\"five\":\\d,\"morepay\":\\d,\"istwd\":0}.*"));
        tick();
        game.valroVanInvokeMethod("goGooglePlay", "");
        // goGooglePlay starts an intent whose data names the game's own package.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains(game.getPackageName()));
        opensDialog("morePay");
        opensDialog("getEyouService");
    }

    @Test
    public void hostsRotateFromLastGood() throws Exception {
        List<HostList.Host> hosts = Constant.Api.getHosts();
        String good = hosts.get(0).url + "/user/login";
        // A dead host under the local server is put first in the shared list. The finally block
        // removes it, so later tests see the list unchanged.
        hosts.add(0, new HostList.Host("http://127.0.0.1:18089/fusion-gone", 5, ""));
        try {
            OkHttpUtil http = OkHttpUtil.getInstance(game);
            for (int i = 0; i < 2; i++) {
                http.doPost(new LoginRequest(new JSONObject().put("uid", "fusrot")));
            }
        } finally {
            hosts.remove(0);
        }
        List<String> posts = logs("OkHttpUtil-post");
        // Two requests produce three posts. The first request tries the dead host and then the
        // good one, and the second starts from the host that last worked.
        assertEquals(3, posts.size());
        assertTrue(posts.get(0).endsWith("fusion-gone/user/login"));
        assertTrue(posts.get(1).endsWith(good) && posts.get(2).endsWith(good));
    }
}
