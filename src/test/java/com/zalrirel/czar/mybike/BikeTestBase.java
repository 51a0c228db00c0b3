/*
 * Shared setup for the app's Robolectric tests: one server per JVM, started on first use on a free
 * port, with the system property mybike.server pointing InterfaceAll at it. Helpers drive screens
 * the way a user and the system would: type sets text, click performs a click and runs queued
 * main-looper work, next builds the activity the previous one started. offline and online swap the
 * property, and the @After hook restores it after every test so none leaves the app pointed at a
 * dead port.
 */
package com.zalrirel.czar.mybike;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.zalrirel.czar.mybike.login.LoginUser;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BikeServer;

/** Runs the app under Robolectric against the server stand-in on a free localhost port. */
@RunWith(RobolectricTestRunner.class)
public abstract class BikeTestBase {
    /**
     * Static, so every test class in the JVM shares one server and the accounts created on it.
     */
    static BikeServer server;
    static int phones;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back through port().
            server = BikeServer.start(0, "stubs/server/bikes.txt");
            System.setProperty("mybike.server", "http://localhost:" + server.port());
        }
    }

    @After
    public void online() {
        System.setProperty("mybike.server", "http://localhost:" + server.port());
    }

    /** Points the app at a free localhost port where no server listens, until the test ends. */
    protected static void offline() throws IOException {
        // The socket is closed when the block ends, so the port was free a moment ago and nothing
        // listens there; connections to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mybike.server", "http://localhost:" + free.getLocalPort());
        }
    }

    protected static String newPhone() {
        // Pre-increment makes the first number 13900000001; the counter is static, so numbers stay
        // unique for the JVM's whole run.
        return String.valueOf(13900000000L + ++phones);
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity found; an empty result throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activity = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Built with the started intent so its extras reach the new activity; setup runs create,
        // start and resume.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs tasks the click posted to the main looper without advancing the clock.
        idle(0);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits in real time, running what the app's threads post, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries 200 ms apart, 20 s in total; each idle runs what background threads
        // posted meanwhile.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
            idle(0);
        }
        assertTrue("waited 20 s in vain", condition.getAsBoolean());
    }

    /** Logs in on LoginUser's screen and returns that screen. */
    protected static Activity tryLogin(String phone, String password) {
        Activity login = start(LoginUser.class);
        type(login, R.id.text_uid, phone);
        type(login, R.id.text_ukey, password);
        click(login, R.id.btn_login);
        // Advances the main looper's clock 2 s so tasks LoginUser posts with a delay up to that
        // long run before returning.
        idle(2000);
        return login;
    }

    /** Logs in and opens the screen that LoginUser goes to. */
    protected static Activity login(String phone, String password) throws Exception {
        return next(tryLogin(phone, password));
    }

    /** A registered account whose identity the server has verified. */
    protected static void verifiedAccount(String phone, String password) throws Exception {
        InterfaceAll.Register(phone, password, "");
        JSONObject user = InterfaceAll.Login(phone, password).getJSONObject("Model").getJSONObject("User");
        // user_id comes back as a number and is sent as text, so 5 becomes "5".
        InterfaceAll.Up_IDCard_info(user.getInt("user_id") + "", "张三", "110101200001011234", "2020001");
    }
}
