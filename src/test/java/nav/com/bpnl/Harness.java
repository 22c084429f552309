package nav.com.bpnl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import server.BackendServer;

/** Runs each test against a fresh backend stand-in; AsyncTasks and rx's io work run in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    private static final int PORT;

    static {
        try {
            if (System.getProperty("bpnl.server") == null) {
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("bpnl.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                }
            }
            PORT = URI.create(System.getProperty("bpnl.server")).getPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected BackendServer server;
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(PORT, new PrintStream(sms, true, "UTF-8"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The last OTP that the server "sent" to this mobile. */
    protected String otp(String mobile) {
        Matcher m = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(sms.toString(StandardCharsets.UTF_8));
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        assertNotNull("no OTP sent to " + mobile, otp);
        return otp;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(TextView view, String text) {
        view.setText(text);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Starts the activity that this one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    /** Picks the named item of the popup menu that the view opens. */
    protected static void pick(View view, String title) {
        click(view);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        fail("no " + title + " in the menu of " + view);
    }

    /** The message of the last AppUtils alert, or null when none is showing. */
    protected static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }
}
