/*
 * Walks the app's launch under Robolectric. It starts StandInServer, grants the phone and storage
 * permissions, and builds SplashActivity, then follows each started activity through
 * EyouPermissionActivity to MainActivity. It then calls the game's public methods by reflection in
 * the order the game uses them: init and login, then role data, payment, device queries and exit.
 * After each step heard() prints any "Unity" log entries and any toast not printed before. Between
 * polls, idle() runs the main looper's queued work so that posted callbacks get delivered.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrovan.activity.SplashActivity;
import com.valrovan.game.MainActivity;
import com.valrovan.sdk.platform.EyouPermissionActivity;
import com.zalbezo.myzx.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: runs the launch chain under Robolectric with the stand-in server, then plays Unity's
 * part, calling MainActivity's public methods by name as the game does, and prints what reaches
 * Unity. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Number of "Unity" log entries already printed; it is kept across heard() calls so each entry
     * is printed once.
     */
    private int shown;
    /**
     * Last toast reported, compared by identity so the same toast is not printed twice.
     */
    private android.widget.Toast toast;

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        // Granted on the application's shadow so the app's checks report these three permissions
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The splash starts its next activity after background work, so this loop sleeps, runs the
        // main looper and checks again; it has no limit and ends only once an activity has been
        // started.
        while (next == null) {
            Thread.sleep(100);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("SplashActivity -> " + next.getComponent().getShortClassName());
        EyouPermissionActivity permission = Robolectric.buildActivity(EyouPermissionActivity.class, next).setup().get();
        // Clicking btn_next on the permission screen's latest dialog starts the next activity,
        // which is then built as MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        next = shadowOf(permission).getNextStartedActivity();
        System.out.println("EyouPermissionActivity -> " + next.getComponent().getShortClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        call(game, "init");
        call(game, "login");
        // The latest dialog here is the one opened by login, and its btn_tour button is the guest
        // choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tour).performClick();
        System.out.println("The player taps the login dialog's guest button");
        heard();
        call(game, "setRoleInfo", "{\"balance\":\"0\",\"channel\":\"google\",\"level\":\"12\",\"mountName\":\"-\","
                + "\"guildName\":\"-\",\"roleId\":\"r1\",\"roleName\":\"Ayla\",\"serverId\":\"s_1\",\"sex\":\"1\","
                + "\"sword\":\"0\",\"type\":\"enterServer\",\"vip\":\"0\",\"timeStamp\":\"0\",\"serverName\":\"One\","
                + "\"extension\":\"\"}");
        call(game, "valroVanInvokeMethod", "getFacebookQuantity", "");
        call(game, "valroVanInvokeMethod", "isTWDCurrency", "");
        call(game, "pay", "{\"orderId\":\"cp-1\",\"goodsName\":\"Gold\",\"amount\":6,\"serverId\":\"s_1\","
                + "\"roleName\":\"Ayla\",\"roleLevel\":\"12\",\"isFixed\":true,\"extension\":\"\"}");
        call(game, "GetPackageInfo");
        call(game, "getBatteryStatus");
        call(game, "logout");
        call(game, "escape");
    }

    /** Calls a public method of MainActivity by name, as Unity does, and prints what reaches Unity. */
    private void call(Activity game, String method, String... args) throws Exception {
        // Every argument is typed String, so the lookup finds only the overload whose parameters
        // are all String, e.g. pay(String) for the one JSON argument or
        // valroVanInvokeMethod(String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The cast passes args as the argument list rather than as a single array argument.
        Object answer = game.getClass().getMethod(method, types).invoke(game, (Object[]) args);
        System.out.println("Unity calls " + method + (answer == null ? "" : " -> " + answer));
        heard();
    }

    /** Waits up to 8 s for the next message to Unity and prints every new one. */
    private void heard() throws Exception {
        java.util.List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // Stops as soon as an entry beyond shown exists, so a step that has already answered costs
        // no wait.
        for (int i = 0; i < 80 && unity.size() <= shown; i++) {
            Thread.sleep(100);
            idle();
            unity = ShadowLog.getLogsForTag("Unity");
        }
        for (; shown < unity.size(); shown++) {
            System.out.println("  Unity hears " + unity.get(shown).msg);
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  the player sees the toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /**
     * Runs the tasks queued on the main looper, including runnables posted from worker threads
     * such as the order answer in SdkHelper.pay.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
