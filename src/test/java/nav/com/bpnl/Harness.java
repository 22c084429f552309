/*
 * Gives every UI test a newly started BackendServer on one port that stays fixed for the JVM, and
 * pins the default zone to UTC before each test. AsyncTask and rx io work run on the calling
 * thread. Helpers do four jobs: seed users on the server through the app's own RESTInteraction,
 * fill the session as the sign-in screens do, read OTPs from the server's output, and drive views,
 * popup menus, dialogs and started activities. Since background work runs in line, a click
 * followed by idle() leaves the screen settled, so tests can assert straight after it.
 * serverDown() removes the server for the rest of a test, and the @After hook then has nothing to
 * stop.
 */
package nav.com.bpnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import server.BackendServer;

/** Runs each test against a fresh backend stand-in; AsyncTasks and rx's io work run in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Port that every test's BackendServer binds, read once from the bpnl.server property when the
     * class loads.
     */
    private static final int PORT;

    static {
        // When bpnl.server is unset, a socket bound to port 0 lets the system pick a free port.
        // The socket is closed before the property is set, so the server can bind that port later.
        // A value set outside the run is kept, and only its port is read.
        try {
            if (System.getProperty("bpnl.server") == null) {
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("bpnl.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                }
            }
            PORT = URI.create(System.getProperty("bpnl.server")).getPort();
        } catch (Exception e) {
            // Any failure here stops the class from loading, so every test of every subclass
            // fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Null after serverDown(); JUnit makes a new instance for each test, so each test has its own.
     */
    protected BackendServer server;
    /**
     * Holds everything the server writes, such as the OTP lines that otps() searches. Each test
     * instance gets a new buffer, so the codes of one test never show up in another.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        // Fixes the zone so dates turned into and out of seconds come out the same on any machine.
        // A test that needs another zone sets it after this runs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = new BackendServer(PORT, new PrintStream(sms, true, "UTF-8"));
        // AsyncTask background work now runs at once on the calling thread; only the results
        // posted to the main looper wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Work scheduled on rx's io scheduler runs at once as well, so a request finishes inside
        // the click that starts it.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void stopServer() {
        // serverDown() may already have stopped and cleared the server.
        if (server != null) {
            server.stop();
        }
    }

    /** Takes the backend away: every request then answers "". */
    protected void serverDown() {
        // Clearing the field after stopping keeps stopServer() from stopping it a second time.
        server.stop();
        server = null;
    }

    /**
     * The app's shared REST client for the Robolectric application, used here to reach the server
     * directly, with no screen involved.
     */
    protected static RESTInteraction api() {
        return RESTInteraction.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A user as RegistrationActivity sends it, in Bagru (Sanganer, Jaipur, Rajasthan). */
    protected static JSONObject user(String name, String mobile, int type) throws Exception {
        // BirthDay is in seconds, as the tests multiply it by 1000 to read it. Email is built from
        // the name. Callers change single fields with put() before registering.
        return new JSONObject().put("Id", 0).put("Name", name).put("Mobile", mobile).put("Email", name + "@app.example")
                .put("BirthDay", 631152000).put("Address", "Main road").put("State", "Rajasthan").put("District", "Jaipur")
                .put("Tehsil", "Sanganer").put("GramPanchayat", "Bagru").put("IsMobileVerified", true).put("IsEmailVerified", false)
                .put("IsRural", true).put("Locality", "").put("ProfileImage", "").put("Status", 3).put("UserType", type);
    }

    /** Stores the user on the server through CREATEUSER. */
    protected static JSONObject register(JSONObject user) throws Exception {
        // NO_WRAP keeps the Base64 text free of line breaks, since it is appended to the request
        // URL as it stands.
        String data = Base64.encodeToString(user.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Returns the "result" object, which carries the Id the server assigned; an answer without
        // it throws JSONException.
        return new JSONObject(api().sendRegistrationRequest(ApiUrl.CREATEUSER + data)).getJSONObject("result");
    }

    protected static JSONObject register(String name, String mobile, int type) throws Exception {
        return register(user(name, mobile, type));
    }

    /** What the server holds of the user now. */
    protected static JSONObject stored(JSONObject user) throws Exception {
        // Looks the user up by the Id of the object given, so that object must be the one
        // register() returned.
        return new JSONObject(api().getState(ApiUrl.USERDETAIL + user.getString("Id"))).getJSONObject("result");
    }

    /** Stores the user in the session as LoginActivity does. */
    protected static void signIn(JSONObject u) throws Exception {
        // getString turns numbers and booleans into their text, so UserType 1 arrives as "1"; only
        // IsRural is passed as a boolean. Every key read here must be present, or JSONException
        // ends the test.
        SessionManager.setUserInfoLogin(RuntimeEnvironment.getApplication(), u.getString("Id"), u.getString("Name"), u.getString("Mobile"),
                u.getString("Email"), u.getString("IsMobileVerified"), u.getString("IsEmailVerified"), u.getString("BirthDay"),
                u.getString("Address"), u.getString("State"), u.getString("District"), u.getString("Tehsil"),
                u.getString("GramPanchayat"), u.getString("ProfileImage"), u.getString("Status"), u.getString("UserType"),
                u.getBoolean("IsRural"), u.getString("Locality"));
    }

    /** The OTPs that the server "sent" to this mobile, the last one last. */
    protected List<String> otps(String mobile) {
        // Searches the whole output again on each call, so the list only grows; after a resend,
        // for example, it holds two codes. No match gives an empty list.
        Matcher m = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(sms.toString(StandardCharsets.UTF_8));
        List<String> otps = new ArrayList<>();
        while (m.find()) {
            otps.add(m.group(1));
        }
        return otps;
    }

    protected String otp(String mobile) {
        List<String> otps = otps(mobile);
        // Fails the test rather than returning nothing when no code was sent.
        assertFalse("no OTP sent to " + mobile, otps.isEmpty());
        // The newest code, the one a resend made valid.
        return otps.get(otps.size() - 1);
    }

    protected static void idle() {
        // Runs everything queued on the main looper, including AsyncTask results and work that a
        // click has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For work on other threads (Picasso's): lets the clock run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, each of 25 ms real sleep and 100 ms of looper time, so about 5
        // s real and 20 s simulated. The loop stops early once the condition holds, and the assert
        // fails the test if it never did.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void click(View view) {
        // performClick runs the listener directly; idle() then lets whatever it posted reach the
        // screen.
        view.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(TextView view, String text) {
        // Sets the text only; no key events or focus changes happen.
        view.setText(text);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then drains what those steps posted.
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
        // Taking the intent removes it from the shadow's queue. The next call therefore sees a
        // later intent, and assertNull on getNextStartedActivity sees none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // Starting with the very same intent keeps its extras, which the tests that read
        // UserTypeActivity's intent rely on.
        return start(expected, intent);
    }

    /** Picks the named item of the popup menu that the view opens. */
    protected static void pick(View view, String title) {
        // Assumes the click opens a popup; the latest popup is then searched for an exact title
        // match.
        click(view);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // Calls the listener directly, as tapping the item would, then settles the looper.
                // Only the first item with that title is chosen.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        fail("no " + title + " in the menu of " + view);
    }

    /** Chooses the item of the "Add Photo!" list, then answers the gallery with a new image. */
    protected static void pickImage(Activity activity, int item) throws Exception {
        // Every permission in AppUtils.ALL_PERMISSIONS is granted before the click, so the screen
        // finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.ALL_PERMISSIONS);
        // item is a position in the list of the latest AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        // Takes the activity's last startActivityForResult and answers it with RESULT_OK and a
        // file Uri from image(), the way a gallery would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        idle();
    }

    /** RegistrationActivity and EditProfile ask for each of their profile fields in turn, and go no further. */
    protected static void assertEachFieldIsAskedFor(Activity screen) {
        // Fields and their messages pair up by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.bpName, R.id.bpPhone, R.id.bpDob, R.id.bpEmail, R.id.bpAddress};
        String[] messages = {"Enter you name", "Enter you phone", "Select your DOB", "Enter you email", "Enter you Address"};
        for (int i = 0; i < fields.length; i++) {
            TextView field = (TextView) screen.findViewById(fields[i]);
            String value = field.getText().toString();
            // A single space must count as empty for the check to pass. Only one field is blank
            // per round, because the old value is put back at the end of it.
            type(field, " ");
            click(screen.findViewById(R.id.register));
            assertEquals(messages[i], alert());
            // Dismissing the alert lets the next round's alert() find the new dialog instead of
            // this one.
            dialogWith(R.id.message).dismiss();
            type(field, value);
        }
        // None of the rounds may have started another activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A new PNG file, as a gallery would hand it on. */
    protected static File image() throws Exception {
        // The same file in the cache directory, overwritten on each call.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 16 by 16 bitmap is enough to give a valid PNG.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** The last dialog shown that holds the view, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back and skips dismissed ones, so a stale dialog holding
        // the same view is never returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The message of the last AppUtils alert that is showing, or null. */
    protected static String alert() {
        Dialog dialog = dialogWith(R.id.message);
        // Reads the message through the root of the message view, reusing text(View, int).
        return dialog == null ? null : text(dialog.findViewById(R.id.message).getRootView(), R.id.message);
    }
}
