/*
 * Drives the game shell under Robolectric, from the splash screen to MainActivity, and then
 * through MainActivity's device, voice and photo calls and the SDK's own permission request.
 * Permission prompts are played out by hand. A screen's started intent is taken from its shadow,
 * and a bridge PermissionActivity is started with it where needed. systemAnswers then feeds back a
 * results array in which 0 means granted and -1 denied. grant and rationale set the shadow state
 * that the screens read when they recheck, so they run before the answer or resume they should
 * affect; Unity messages are read back through Robo, and callbacks from the SDK land in log.
 */
package com.valrovan.game;

import static android.Manifest.permission.*;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.media.MediaRecorder;
import android.net.*;
import android.provider.*;
import android.widget.*;

import com.valrovan.activity.SplashActivity;
import com.valrovan.sdk.platform.EyouPermissionActivity;
import com.yanzhenjie.permission.PermissionActivity;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.myzx.en.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest implements OnPermissionListener {
    /**
     * Short aliases for the two storage permissions that the splash, permission screen and
     * MainActivity tests grant, deny or set a rationale for together.
     */
    static final String WRITE = WRITE_EXTERNAL_STORAGE, READ = READ_EXTERNAL_STORAGE;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Application files folder; the voice and photo tests pass it as the persistent data path and
     * resolve the paths reported to Unity against it.
     */
    String dir = app.getFilesDir().getPath();

    /**
     * One letter per listener callback in call order, 'S' for success and 'F' for failure;
     * sdkRequestPermissions checks the whole sequence.
     */
    StringBuilder log = new StringBuilder();

    public void onSuccess() {
        log.append('S');
    }

    public void onFail() {
        log.append('F');
    }

    @Before
    public void setUp() {
        // Robo.startServer runs before every test, ahead of any screen or SDK call the test makes.
        Robo.startServer();
    }

    void grant(String... p) {
        // Checks made afterwards by the code under test see these as granted, which is why callers
        // grant before answering a request or resuming a screen.
        shadowOf(app).grantPermissions(p);
    }

    void rationale(boolean show, String... p) {
        // Sets per permission what shouldShowRequestPermissionRationale reports; the tests turn it
        // on to reach the ask-again path and leave it off to reach the app settings path after a
        // denial.
        for (String s : p) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(s, show);
    }

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs create, start and resume and makes the activity visible, so dialogs and
        // permission requests made on start already exist when this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    Intent last(Activity a) {
        // Takes the next started intent off the shadow's queue, so each call moves on to the
        // following one; it gives null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    void entered(Activity a) {
        // Passes only if the next started activity is MainActivity, that is, the shell has entered
        // the game.
        assertEquals(MainActivity.class.getName(), last(a).getComponent().getClassName());
    }

    /** The system answers a's permission request with r. */
    void systemAnswers(Activity a, int... r) {
        // The request answered is the intent the activity last started; the copy keeps its extras,
        // adds the results under the platform's results key and comes back with code -1
        // (RESULT_OK).
        Intent q = last(a);
        shadowOf(a).receiveResult(q, -1, new Intent(q).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, r));
    }

    void idle() {
        // Calls Robo.waitFor with a condition that is already true; tests use it after a click or
        // a queued call, before asserting on its effects.
        Robo.waitFor(() -> true);
    }

    Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * An id of -1 is AlertDialog.BUTTON_POSITIVE and picks the alert's positive button; any other
     * id is looked up as a view in the dialog.
     */
    void click(Dialog d, int id) {
        (id == -1 ? ((AlertDialog) d).getButton(id) : d.findViewById(id)).performClick();
        idle();
    }

    String lastUnity() {
        // Messages sent to Unity, in order; the last is the reply to the latest call, and an empty
        // list throws.
        List<String> u = Robo.unity();
        return u.get(u.size() - 1);
    }

    /** The system answers the request of the bridge a started. */
    void answer(Activity a, boolean granted, String... p) {
        // Left as zeros when granted, 0 being PERMISSION_GRANTED; a denial fills every entry with
        // -1.
        int[] r = new int[p.length];
        // Granting on the shadow first means the bridge and the screen that asked see the
        // permission when they recheck after the answer.
        if (granted) grant(p);
        else Arrays.fill(r, -1);
        // The bridge is started with the intent a launched, and the system request the bridge
        // makes is the one answered.
        systemAnswers(start(PermissionActivity.class, last(a)), r);
    }

    EyouPermissionActivity pressNext(Intent i) {
        // i may be null, as most tests open the permission screen directly; the next button on its
        // first dialog starts the storage request.
        EyouPermissionActivity e = start(EyouPermissionActivity.class, i);
        click(latestDialog(), R.id.btn_next);
        return e;
    }

    /**
     * With everything granted, the splash shows its image, finishes, and its permission screen
     * leads straight to MainActivity; then the manifest value is changed and the splash must halt
     * on the overlay prompt.
     */
    @Test
    public void launchEntersGame() {
        grant(READ_PHONE_STATE, WRITE, READ);
        SplashActivity s = start(SplashActivity.class, null);
        assertNotNull(((ImageView) s.findViewById(R.id.ln_splash_img)).getDrawable());
        assertTrue(Robo.waitFor(s::isFinishing));
        entered(pressNext(last(s)));
        // With the default metadata the splash reads the value without logging a type complaint
        // and logs it as 0 under tag pipa.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("is_request_window expected"));
        assertTrue(ShadowLog.getLogsForTag("pipa").stream().anyMatch(l -> l.msg.equals("is_request_window :0")));
        // The string "1" without overlay permission: the splash asks for it and stays.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("is_request_window", "1");
        s = start(SplashActivity.class, null);
        assertEquals(app.getString(R.string.permission_alert_window), shadowOf((AlertDialog) latestDialog()).getMessage());
        assertNull(last(s));
    }

    /**
     * Nothing granted and the splash's request denied with a single -1: the splash still shows its
     * image and finishes, but hands over to the permission screen rather than the game.
     */
    @Test
    public void phoneStateDeniedStillGoesOn() {
        SplashActivity s = start(SplashActivity.class, null);
        systemAnswers(s, -1);
        assertNotNull(((ImageView) s.findViewById(R.id.ln_splash_img)).getDrawable());
        assertTrue(Robo.waitFor(s::isFinishing));
        assertEquals(EyouPermissionActivity.class.getName(), last(s).getComponent().getClassName());
    }

    @Test
    public void storageDeniedRationale() {
        // Rationale is on for both storage permissions, so each denial brings up the dialog whose
        // two buttons are tried on two fresh screens.
        rationale(true, WRITE, READ);
        EyouPermissionActivity e = pressNext(null);
        answer(e, false, WRITE, READ);
        // Positive goes on into the game even though storage stays denied.
        click(latestDialog(), R.id.md_positive);
        entered(e);
        answer(e = pressNext(null), false, WRITE, READ);
        // Negative on the same dialog, on a second screen, kills the app process.
        click(latestDialog(), R.id.md_negative);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * No rationale is set, so the denial counts as final: the first dialog's close button appears
     * and positive opens the app's settings page.
     */
    @Test
    public void storageAlwaysDeniedBackFromSettings() {
        EyouPermissionActivity e = pressNext(null);
        Dialog startDialog = latestDialog();
        answer(e, false, WRITE, READ);
        assertTrue(startDialog.findViewById(R.id.btn_close).isShown());
        click(latestDialog(), R.id.md_positive);
        Intent settings = last(e);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Storage is granted while in settings and the return carries RESULT_CANCELED, as a
        // settings screen gives; the game is still entered, so that result code alone does not
        // block entry.
        grant(WRITE, READ);
        shadowOf(e).receiveResult(settings, Activity.RESULT_CANCELED, null);
        entered(e);
    }

    @Test
    public void mainActivityAsksForStorage() {
        // MainActivity asks for storage on its own, with request code 100, as soon as it is set
        // up.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        assertEquals(100, r.requestCode);
        // Both denied: a toast asks for authorization and an alert is left up.
        systemAnswers(m, -1, -1);
        assertEquals(app.getString(R.string.authorize_please), ShadowToast.getTextOfLatestToast());
        // With rationale on, the alert's positive button makes a new request rather than opening
        // settings.
        rationale(true, WRITE, READ);
        click(ShadowAlertDialog.getLatestAlertDialog(), -1);
        assertNotSame(r, shadowOf(m).getLastRequestedPermission());
        systemAnswers(m, -1, -1);
        // With rationale off after the second denial, positive opens the app settings page
        // instead.
        rationale(false, WRITE, READ);
        click(ShadowAlertDialog.getLatestAlertDialog(), -1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, last(m).getAction());
        assertFalse(m.isAllowPermission());
        grant(WRITE, READ);
        // isAllowPermission only turns true after pause and resume, so the grants made while away
        // are picked up on resume.
        c.pause().resume();
        assertTrue(m.isAllowPermission());
    }

    @Test
    public void deviceCalls() throws Exception {
        MainActivity m = start(MainActivity.class, null);
        m.CopyTextToClipboard("player42");
        // MakeToast's second argument 0 gives a short toast and 1 a long one, as the checks below
        // show.
        m.MakeToast("short", 0);
        idle();
        assertEquals("player42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        m.MakeToast("long", 1);
        idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), m.GetPushId());
        // getBatteryStatus reads the sticky battery broadcast: level 40 of scale 50 is reported as
        // 80 percent, and the charging status as 1.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 40)
                .putExtra(EXTRA_SCALE, 50).putExtra(EXTRA_STATUS, BATTERY_STATUS_CHARGING));
        m.getBatteryStatus();
        assertNotNull(Robo.unityHeard("AndroidTools.OnBatteryStatus(80,1)"));
        // Wi-Fi is marked connected on the connectivity shadow, so getWifiStatus reports 1 as its
        // first value.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        m.getWifiStatus();
        assertNotNull(Robo.unityHeard("OnWifiStatus(1,"));
        // GetPackageInfo answers with a JSON string returned to the caller rather than a Unity
        // message.
        JSONObject o = new JSONObject(m.GetPackageInfo());
        assertEquals("com.zalbezo.myzx.en Valrovan 1.0 1", o.get("packageName") + " " + o.get("apkName") + " " + o.get("versionName") + " " + o.get("codeName"));
    }

    @Test
    public void voice() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // Recordings are named relative to this path, which is why the reported file is later
        // joined to dir.
        m.SetPersistentDataPath(dir);
        // Without RECORD_AUDIO the first start asks for it with request code 114 instead of
        // recording.
        m.RecordVoice("Start");
        assertEquals(114, shadowOf(m).getLastRequestedPermission().requestCode);
        grant(RECORD_AUDIO);
        m.RecordVoice("Start");
        m.RecordVoice("Stop");
        // A stop reports a number and the recording's path under /record, relative to the data
        // path.
        assertTrue(lastUnity().matches("AndroidTools.OnRecordVoiceEnd\\(\\d+,/record/game_voice_record_\\d.amr\\)"));
        m.RecordVoice("Start");
        m.RecordVoice("Cancel");
        m.RecordVoice("Stop");
        // The file to play is cut from the last Unity message, which must read (0,path) for the
        // regex to leave only the path.
        String file = lastUnity().replaceAll(".*\\(0,(.*)\\)", "$1");
        // The shadow player needs media info for this exact data source, here 500 ms long, before
        // it plays the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + file), new ShadowMediaPlayer.MediaInfo(500, 0));
        m.PlayVoice(file);
        // AudioRecoderUtils is shared through Instance(), so its player is checked directly.
        assertTrue(AudioRecoderUtils.Instance().mp.isPlaying());
        m.StopVoice();
        assertFalse(AudioRecoderUtils.Instance().mp.isPlaying());
        c.destroy();
    }

    /** MediaRecorder as a device runs it: a source is set only on a new or reset recorder, prepare
     * needs the output folder, and stop before any audio was captured throws. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can read and reset it; releases of every recorder instance are
         * counted together.
         */
        static int released;

        @Implementation
        protected void setAudioSource(int source) {
            // A source may be set only in the initial state, so a recorder reused without a reset
            // makes the next start fail here.
            if (getState() != STATE_INITIAL) throw new IllegalStateException("setAudioSource");
            super.setAudioSource(source);
        }

        @Implementation
        protected void prepare() {
            // Fails when the output file's folder is not a directory, as with a data path that is
            // a plain file.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) throw new IllegalStateException("prepare");
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // Throwing on every stop lets the test check that the recorder is released anyway.
            throw new IllegalStateException("stop failed");
        }

        @Implementation
        protected void release() {
            released++;
            super.release();
        }
    }

    /**
     * With DeviceRecorder installed, each way a recording ends must release its recorder, even
     * when stop throws.
     */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void voiceRecorderIsReleasedWhenStopFails() throws IOException {
        grant(RECORD_AUDIO);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // a file where the data folder should be: the first start fails at prepare
        File plain = new File(dir, "plain");
        plain.createNewFile();
        // Only the next start matters: it must still succeed with a working folder, which under
        // DeviceRecorder means a recorder whose source can be set again.
        m.SetPersistentDataPath(plain.getPath());
        m.RecordVoice("Start");
        m.SetPersistentDataPath(dir);
        // Reset after the failed start, so only releases from the three endings below are counted.
        DeviceRecorder.released = 0;
        m.RecordVoice("Start");
        m.RecordVoice("Stop");
        // A throwing stop still releases: one.
        assertEquals(1, DeviceRecorder.released);
        m.RecordVoice("Start");
        m.RecordVoice("Cancel");
        // A cancel releases: two.
        assertEquals(2, DeviceRecorder.released);
        m.RecordVoice("Start");
        c.destroy();
        // A recording still running when the activity is destroyed is released too: three.
        assertEquals(3, DeviceRecorder.released);
    }

    /** TakePhoto(type), the picker answering result (null: cancel); gives the picker's intent. */
    Intent photo(MainActivity m, String type, Intent result) {
        // TakePhoto starts TakePhotoActivity, which in turn starts the camera or album picker for
        // result; the picker's reply is fed back by hand.
        m.TakePhoto(type);
        TakePhotoActivity t = start(TakePhotoActivity.class, last(m));
        ShadowActivity.IntentForResult r = shadowOf(t).getNextStartedActivityForResult();
        // A null result is sent with code 0 (RESULT_CANCELED), any other with -1 (RESULT_OK).
        shadowOf(t).receiveResult(r.intent, result == null ? 0 : -1, result);
        // The photo activity closes itself after either answer.
        assertTrue(t.isFinishing());
        return r.intent;
    }

    String heardFile() {
        // Returns the text after the last '(' and before the final ')' of the last Unity message,
        // here a file path.
        return lastUnity().replaceAll(".*\\((.*)\\)", "$1");
    }

    @Test
    public void photos() throws Exception {
        MainActivity m = start(MainActivity.class, null);
        m.SetPersistentDataPath(dir);
        // The camera answers with an 8 by 8 bitmap in the data extra; the shell writes it to a
        // file and reports that file's path.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(m, "camera", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).getAction());
        assertTrue(new File(heardFile()).length() > 0);
        Uri u = Uri.parse("content://media/external/images/media/7");
        // The content URI is backed by the bytes of the word png, so the copied file can be
        // compared byte for byte.
        shadowOf(app.getContentResolver()).registerInputStream(u, new ByteArrayInputStream("png".getBytes()));
        Intent pick = photo(m, "album", new Intent().setData(u));
        assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " image/*", pick.getAction() + " " + pick.getData() + " " + pick.getType());
        assertEquals("png", new String(Files.readAllBytes(new File(heardFile()).toPath())));
        // A cancelled pick reports OnTakePhoto with no path.
        photo(m, "album", null);
        assertEquals("AndroidTools.OnTakePhoto()", lastUnity());
        // dst lies in a folder s that does not exist yet; the result is decoded from there, so the
        // cut must create it.
        File src = new File(dir, "big.png"), dst = new File(dir, "s/small.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, 1), "png", src);
        // CutSmallImage takes source and target joined by ';' and reports the target; the 400
        // pixel wide source comes out 200 wide.
        m.CutSmallImage(src + ";" + dst);
        assertEquals("AndroidTools.OnCutSmallImage(" + dst + ")", lastUnity());
        assertEquals(200, BitmapFactory.decodeFile(dst.getPath()).getWidth());
    }

    /**
     * The SDK's request on a plain activity also goes through the bridge; this class is the
     * listener, so outcomes land in log.
     */
    @Test
    public void sdkRequestPermissions() {
        Activity a = start(Activity.class, null);
        EyouSdk sdk = EyouSdk.getInstance();
        String[] p = {RECORD_AUDIO};
        rationale(true, p);
        sdk.requestPermissions(a, p, this);
        // First denial, with rationale shown.
        answer(a, false, p);
        rationale(false, p);
        // Second denial, without rationale, brings up the settings dialog, whose positive button
        // opens app settings for result with request code 300.
        sdk.requestPermissions(a, p, this);
        answer(a, false, p);
        click(latestDialog(), R.id.md_positive);
        ShadowActivity.IntentForResult s = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + 300, s.intent.getAction() + s.requestCode);
        sdk.requestPermissions(a, p, this);
        // Granted through the bridge, then asked again while already granted.
        answer(a, true, p);
        sdk.requestPermissions(a, p, this);
        // Four requests leave three letters: one failure, then two successes.
        assertEquals("FSS", log.toString());
    }
}
