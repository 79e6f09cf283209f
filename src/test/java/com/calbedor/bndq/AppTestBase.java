package com.calbedor.bndq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.bndq.activity.UseLoginActivity;
import com.calbedor.bndq.server.BackendServer;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's tests: starts the backend stand-in on a loopback port and points the app at it
 * (system property bndq.server), and waits for the app's background requests to come back on the main looper.
 */
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port.
        server = BackendServer.start(0);
        System.setProperty("bndq.server", server.origin());
    }

    /**
     * The app's requests go out one at a time on one thread that outlives the test: those still queued
     * are answered here, so that none comes back into the next test's main looper.
     */
    @After
    public void stopServer() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Finishing requests posts their answers to the main looper, and its handlers may send
        // more requests, so this repeats until the looper stays idle.
        do {
            main.idle();
            finishRequests();
        } while (!main.isIdle());
        System.clearProperty("bndq.server");
        server.stop();
    }

    /** Waits until the requests made so far have been sent; their answers wait on the main looper. */
    protected static void finishRequests() throws Exception {
        // An empty task on the single thread completes only after every request queued before it.
        // Waiting longer than 10 seconds throws TimeoutException.
        sender().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /** Holds the app's requests back (their one thread waits) until the latch is counted down. */
    protected static CountDownLatch holdRequests() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // The latch wait times out after 10 seconds, so a held sender frees itself even if the
        // latch is never counted down.
        sender().submit(() -> held.await(10, TimeUnit.SECONDS));
        return held;
    }

    private static ExecutorService sender() throws Exception {
        // Read by reflection: renaming SENDER in XutilsRequestUtil breaks every helper here.
        Field sender = XutilsRequestUtil.class.getDeclaredField("SENDER");
        sender.setAccessible(true);
        return (ExecutorService) sender.get(null);
    }

    /** Logs in through the app's login screen and waits for the token; the seed's users have password 123456. */
    protected void logIn(String mobile) {
        // Cleared first, so the wait below sees the new token and not one from an earlier login.
        SharePreferences.setToken(RuntimeEnvironment.getApplication(), "");
        UseLoginActivity login = Robolectric.buildActivity(UseLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> !"".equals(SharePreferences.getToken(RuntimeEnvironment.getApplication(), "")));
    }

    /** Asks the backend stand-in directly (a form POST with the logged-in user's token), e.g. to see what it stored. */
    protected JsonObject api(String path, String... nameValues) {
        try {
            StringBuilder form = new StringBuilder("token=").append(URLEncoder.encode(
                    (String) SharePreferences.getToken(RuntimeEnvironment.getApplication(), ""), "UTF-8"));
            // nameValues holds name, value pairs, and an odd count throws
            // ArrayIndexOutOfBoundsException. Names go in as given; only values are encoded.
            for (int i = 0; i < nameValues.length; i += 2) {
                form.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status outside 2xx makes getInputStream throw, which surfaces as an
            // AssertionError.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread), or fails. */
    public static void waitFor(Callable<Boolean> condition) {
        // A 10 second limit. Each round runs the main looper, checks the condition, then sleeps 20
        // ms so the request thread can move on.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                main.idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /** The texts a person sees on the activity's screen, one line each. */
    public static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown inside the view (an empty field's hint in brackets), one line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** Builds the activity the given one started last (the app's own intent), checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes the shown tab's view again, as the system does: its fragment is detached and attached. */
    public static void remakeTabView(FragmentActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment tab = fm.findFragmentById(R.id.frame_container);
        // Two transactions, each run at once, so detach destroys the view before attach makes a
        // new one. With no fragment in frame_container, detach fails.
        fm.beginTransaction().detach(tab).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(tab).commit();
        fm.executePendingTransactions();
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
