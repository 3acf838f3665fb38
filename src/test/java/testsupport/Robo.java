package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** What the tests share: the stand-in server, waiting on the main looper, and what reached Unity. */
public final class Robo {
    private Robo() {
    }

    public static void startServer() {
        StandInServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds (10 s at most); returns the last answer. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every "object.method(message)" that reached Unity so far. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits until a Unity message contains the text; returns that message, or null. */
    public static String unityHeard(final String text) {
        final String[] found = new String[1];
        waitFor(() -> {
            for (String message : unity()) {
                if (message.contains(text)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
