/*
 * Gives each Robolectric test a freshly started local account server, and points ApiClient.baseUrl
 * at it. Login singletons and the current user are cleared before each test, and OkDownload's
 * singleton is cleared after. Subclasses call launch() to build MainActivity, drive it with
 * click(), waitUntil() and settle(), and read the results from the event codes the launcher logs
 * under the MainActivity tag. Requests answer on other threads, so every wait sleeps briefly and
 * then idles the main looper to deliver their callbacks.
 */
package com.quavalin.cs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.liulishuo.okdownload.OkDownload;
import com.pridevio.AccountLoginDialog;
import com.pridevio.AccountRegisterDialog;
import com.pridevio.ApiClient;
import com.pridevio.HeartbeatManager;
import com.pridevio.LoginManager;
import com.pridevio.UserCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import accountserver.AccountServer;

/** Starts the account server stand-in and the app's launcher under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AccountServer server;
    protected MainActivity activity;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, so the URL must be read from server.url() and
        // set on ApiClient before any request is sent.
        server = AccountServer.start(0);
        ApiClient.baseUrl = server.url();
        // These are static and outlive one test in the same JVM; nulling them keeps one test's
        // dialogs, login state or user out of the next.
        LoginManager.instance = null;
        AccountRegisterDialog.instance = null;
        AccountLoginDialog.instance = null;
        YLManager.getInstance().setUserBean(null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Reflection sets OkDownload's private static singleton to null, so a later launch does
        // not pick up the instance built during this test.
        Field f = OkDownload.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launches MainActivity and waits for its PlatformSDK init to answer. */
    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait also ends on isFinishing(), so a launch whose init never answers returns
        // instead of running into the 10 s timeout.
        waitUntil(() -> events().contains("6") || activity.isFinishing());
        HeartbeatManager.instance = new HeartbeatManager();
        return activity;
    }

    /** Event codes the launcher's listener logged, in order. */
    protected List<String> events() {
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // The message is split on spaces and the second token is taken as the code; a message
            // with no space would throw ArrayIndexOutOfBoundsException here.
            codes.add(item.msg.split(" ")[1]);
        }
        return codes;
    }

    /** The JSON text of the last event with that code. */
    protected String lastEvent(String code) {
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // A limit of 3 keeps any spaces inside the JSON in the third part. Later matches
            // overwrite earlier ones, so the last event wins, and null is returned when no event
            // has that code.
            String[] parts = item.msg.split(" ", 3);
            if (parts[1].equals(code)) json = parts[2];
        }
        return json;
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    protected void waitUntil(Callable<Boolean> condition) {
        // The deadline uses the wall clock, not the shadow clock, because the requests run on real
        // threads. The condition is checked first, so one that already holds returns without
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // fail() throws AssertionError, which is not an Exception, so a timeout passes through
            // unchanged; only exceptions from the condition or an interrupted sleep get wrapped.
            throw new AssertionError(e);
        }
    }

    /** Lets the requests in flight answer. */
    protected void settle() {
        // Runs 40 rounds of a 5 ms sleep plus a looper idle, roughly 200 ms in all, for checks
        // that have no condition to wait on, such as proving that nothing more arrives.
        for (int i = 0; i < 40; i++) {
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A click past DebounceClickListener's 2 s window. */
    protected void click(View v) {
        // Moving the shadow clock 3 s ahead before every click puts it past the 2 s debounce
        // window, so back-to-back clicks in one test all register.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user created on the server through ApiClient. */
    protected UserBean registerOnServer(String name, String password) {
        // The one-element array lets the anonymous callback hand back the bean; if registration
        // never succeeds, waitUntil fails after 10 s.
        final UserBean[] out = new UserBean[1];
        new ApiClient().register(name, password, new UserCallback() {
            @Override
            public void onRegisterSuccess(UserBean bean) {
                out[0] = bean;
            }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }
}
