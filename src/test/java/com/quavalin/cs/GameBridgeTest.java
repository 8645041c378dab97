/*
 * Tests the launcher's PlatformSDK bridge for pay, role reporting, back-to-exit, lifecycle
 * forwarding to ad plugins, and the OAID. A recording MWADs is added to XJADs' private plugin
 * list, so every forwarded call shows up in calls. Server-side effects are read from the local
 * server's orders, roles and reports collections. wxLogin logs in through the login dialog's
 * WeChat button; it needs launch() to have run first, because it uses the activity's platformSDK.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YJToken;
import com.hnyl.core.YLManager;
import com.pridevio.PermissionRequester;
import com.pridevio.sdk.base.BaseMethodPasser;
import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class GameBridgeTest extends AppTestBase {

    /**
     * The order uses loose single-quoted JSON. Its amount of 600 is stored by the server as money
     * 600 and appears in the pay report as 6.
     */
    private static final String PAY = "{productId:'p1',roleId:'r1',roleName:'n',gameLevel:3,extraData:'x',"
            + "zoneId:'s1',zoneName:'z',cpOrderId:'c1',vipLevel:0,amount:600,developerUrl:'u',productName:'gem'}";
    /**
     * The two %d slots take gameLv and action in that order; a test passes the same number to
     * both, so each record's level shows which action produced it.
     */
    private static final String ROLE = "{guildName:'g',guildId:'g1',roleName:'hero',roleId:'r1',zoneId:'s1',"
            + "zoneName:'z',roleCTime:1,vipLv:2,nowTime:1,balance:'9',power:5,professionId:1,profession:'p',"
            + "gender:'m',guildTitleId:1,guildTitleName:'t',guildLv:1,gameLv:%d,action:%d}";

    /**
     * calls holds what the recording plugin receives and answers holds what the permission
     * callbacks receive; both start empty for each test instance.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    /** Adds an ad plugin that records in calls what XJADs hands it. */
    @SuppressWarnings("unchecked")
    private void addRecorder() throws Exception {
        // Reflection reaches the private sdkADs list on the XJADs singleton, and the recorder is
        // appended after any plugins already in it.
        Field f = XJADs.class.getDeclaredField("sdkADs");
        f.setAccessible(true);
        ((List<MWADs>) f.get(XJADs.getInstance())).add(new MWADs() {
            public void onResume(Activity a) { calls.add("resume"); }
            public void onPause(Activity a) { calls.add("pause"); }
            public void onDestroy(Activity a) { calls.add("destroy"); }
            public void onActivityResult(int req, int res, Intent d) { calls.add("result" + req); }
            public void onRequestPermissionsResult(int req, String[] p, int[] g) { calls.add("perm" + req); }
            public void onNewIntent(Intent i) { calls.add("intent"); }
            public void onSaveInstanceState(Bundle b) { calls.add("save"); }
            public void onRestoreInstanceState(Bundle b) { calls.add("restore"); }
            public void onConfigurationChanged(Configuration c) { calls.add("config"); }
            public void onPay(String id, String g, String n, boolean s, int p, String src) { calls.add("pay " + id); }
        });
    }

    /**
     * Writes XJADs' private isInit flag directly, so a test can put the plugins back into the
     * not-initialised state without rebuilding the singleton.
     */
    private void setPluginsInited(boolean done) throws Exception {
        Field f = XJADs.class.getDeclaredField("isInit");
        f.setAccessible(true);
        f.set(XJADs.getInstance(), done);
    }

    /** Asks for a permission through PermissionRequester and answers it through the launcher. */
    private void askPermission(Activity a, int grant) {
        // The request comes first so PermissionRequester holds the callback. The result is then
        // fed to the activity under REQUEST_CODE; in the lifecycle test a grant of 0 records pass
        // and -1 records fail.
        PermissionRequester.request(a, Manifest.permission.CAMERA, "t", "r", new BaseMethodPasser() {
            public void onPass() { answers.add("pass"); }
            public void onFail() { answers.add("fail"); }
        });
        a.onRequestPermissionsResult(PermissionRequester.REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{grant});
    }

    /** Logs in through the login screen's WeChat button (the sign-in stand-in answers at once). */
    private String wxLogin() {
        // The event count is taken before the login, and the wait needs a newer event whose latest
        // code is "0", so an earlier login's "0" cannot satisfy it.
        int before = events().size();
        activity.platformSDK.sdkLogin();
        click(ShadowDialog.getLatestDialog().findViewById(activity.getResources()
                .getIdentifier("lin_xj_wx_login", "id", activity.getPackageName())));
        waitUntil(() -> events().size() > before && events().get(events().size() - 1).equals("0"));
        // Returns the uid of the user bean the login stored, which tests compare with what the
        // server recorded.
        return YLManager.getInstance().getUserBean().getUid();
    }

    /** The JRTTSDK reports (/report data) of that sdk_type. */
    private List<Map<?, ?>> reports(String type) {
        List<Map<?, ?>> out = new ArrayList<>();
        // Iterates while holding the list's monitor and keeps each report's data map only when its
        // sdk_type matches exactly.
        synchronized (server.reports) {
            for (Map<String, Object> r : server.reports) {
                Map<?, ?> data = (Map<?, ?>) r.get("data");
                if (type.equals(data.get("sdk_type"))) out.add(data);
            }
        }
        return out;
    }

    @Test
    public void payKeepsAnUnpaidOrderAndTheNextLoginReportsThePaidOne() throws Exception {
        server.authtype = 3;
        launch();
        addRecorder();
        // Paying before any login should only show a toast and log nothing under sdkPay, so no
        // order reaches the server.
        activity.platformSDK.sdkPay(PAY);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("sdkPay----->>").isEmpty());
        String uid = wxLogin();

        // An order with only productId is expected to store nothing on the server and to log a
        // payError.
        activity.platformSDK.sdkPay("{productId:'p1'}");
        settle();
        assertTrue(server.orders.isEmpty());
        assertFalse(ShadowLog.getLogsForTag("payError====").isEmpty());

        // The two full orders are sent one after the other, each waited for by its PAY_FAILED log
        // count, so the server numbers them O1 and O2 in order; the first logged code is -150.
        activity.platformSDK.sdkPay(PAY);
        waitUntil(() -> ShadowLog.getLogsForTag("PAY_FAILED---------").size() == 1);
        activity.platformSDK.sdkPay(PAY);
        waitUntil(() -> ShadowLog.getLogsForTag("PAY_FAILED---------").size() == 2);
        assertEquals("-150", ShadowLog.getLogsForTag("PAY_FAILED---------").get(0).msg);
        // The unpaid O1 is stored with money 600, status 0, and the uid from the WeChat login.
        Map<String, Object> order = server.orders.get("O1");
        assertEquals(Arrays.asList(600L, "p1", "gem", "r1", "s1", uid, 0L), Arrays.asList(order.get("money"),
                order.get("productId"), order.get("productName"), order.get("roleId"), order.get("serverId"),
                order.get("uid"), order.get("status")));
        // Both unpaid orders are kept locally under the uid; a TreeSet sorts the keys so the check
        // does not depend on map order.
        assertEquals("[O1, O2]", new TreeSet<>(SharedPreferencesUtil.getPayBeans(uid).keySet()).toString());
        assertTrue(reports("pay").isEmpty());

        // Only O1 is marked paid. The next login should then clear O1 from local storage, forward
        // one pay call to the plugins and send one pay report with amount 6, while O2 stays
        // pending.
        server.markPaid("O1");
        wxLogin();
        waitUntil(() -> SharedPreferencesUtil.getPayBeans(uid).size() == 1);
        settle();
        assertTrue(SharedPreferencesUtil.getPayBeans(uid).containsKey("O2"));
        assertEquals("[pay O1]", calls.toString());
        assertEquals(1, reports("pay").size());
        assertEquals("O1 p1 6", reports("pay").get(0).get("out_trade_no") + " "
                + reports("pay").get(0).get("goodsId") + " " + reports("pay").get(0).get("amount"));
    }

    @Test
    public void roleDataReachesTheServerAndCreateRoleAndLevelUpReachThePlugins() {
        server.authtype = 3;
        launch();
        String uid = wxLogin();
        // Each action is also used as the level, so levels 5, 2, 0, 1 and 11 tell apart the five
        // role records the server stores.
        int[] actions = {5, 2, 0, 1, 11};
        for (int a : actions) {
            activity.platformSDK.subUserInfo(String.format(ROLE, a, a));
        }
        // Waits for all five role posts and the single levelLog report before reading anything.
        waitUntil(() -> server.roles.size() == 5 && reports("levelLog").size() == 1);
        Map<Long, Long> types = new HashMap<>();
        for (Map<String, Object> r : server.roles) {
            types.put((Long) r.get("roleLevel"), (Long) r.get("dataType"));
            assertEquals(uid + " r1 hero s1", r.get("uid") + " " + r.get("roleID") + " " + r.get("roleName")
                    + " " + r.get("serverID"));
        }
        // Traced from the expected map: action 5 gives dataType 1, 2 gives 2, 0 gives 3, 1 gives 4
        // and 11 gives 5. The TreeMap sorts by level so the string comparison is stable.
        assertEquals("{0=3, 1=4, 2=2, 5=1, 11=5}", new TreeMap<>(types).toString());
        assertEquals("hero", reports("creatingRole").get(0).get("roleName"));
        assertEquals("1", reports("levelLog").get(0).get("level"));

        // A payload lacking the other fields makes subUserInfo throw a RuntimeException around a
        // JSONException, and afterwards no extra role record or creatingRole report appears.
        try {
            activity.platformSDK.subUserInfo("{roleName:'hero'}");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }
        settle();
        assertEquals(5, server.roles.size());
        assertEquals(1, reports("creatingRole").size());
    }

    @Test
    public void backAsksBeforeExitingAndCancelKeepsTheGame() {
        launch();
        final boolean[] exited = {false};
        // Keeps the game's own callback so the wrapper installed below can pass every call except
        // onExit through to it.
        final YJAPI.SDKCallBack game = YLManager.getInstance().sdkCallBack;
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏?", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button must dismiss the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // confirm: the game's onExit would end the process, so stop at the callback it is handed
        YLManager.getInstance().sdkCallBack = new YJAPI.SDKCallBack() {
            public void onInitResult(int code) { game.onInitResult(code); }
            public void onLoginResult(YJToken token) { game.onLoginResult(token); }
            public void onLogoutResult(int code) { game.onLogoutResult(code); }
            public void onPayResult(int code) { game.onPayResult(code); }
            public void onExit() { exited[0] = true; }
        };
        // A second back press opens a new dialog, and only its positive button should reach onExit
        // and set the flag.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
    }

    @Test
    public void lifecycleReachesThePluginsOnlyAfterInitAndPermissionResultsReachTheWaitingCallback() throws Exception {
        addRecorder();
        // The controller is kept so pause, resume and destroy can be driven one by one. The
        // recorder is added before setup, and calls is cleared once init answers, so only the
        // steps below are checked.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        activity = c.get();
        waitUntil(() -> events().contains("6"));
        calls.clear();
        // Each step adds one entry. The recorder appends the request code, so the activity result
        // and permission result show up as result7 and perm1441.
        c.pause().resume().saveInstanceState(new Bundle()).newIntent(new Intent());
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onRestoreInstanceState(new Bundle());
        askPermission(activity, 0);
        // The expected list ends with pause and destroy and has no entry for stop, so stop is not
        // forwarded.
        c.pause().stop().destroy();
        assertEquals("[pass]", answers.toString());
        assertEquals("[pause, resume, save, intent, result7, config, restore, perm1441, pause, destroy]",
                calls.toString());

        // before init (here it never answers): the permission result still reaches its callback, the plugins get nothing
        calls.clear();
        // With isInit false and the server stopped, the second launch finishes without init. It is
        // still driven through a configuration change, a permission result and teardown, to show
        // that none of these reach the plugins.
        setPluginsInited(false);
        server.stop();
        ActivityController<MainActivity> d = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> d.get().isFinishing());
        d.get().onConfigurationChanged(new Configuration());
        askPermission(d.get(), -1);
        d.pause().stop().destroy();
        assertTrue(calls.toString(), calls.isEmpty());
        // answers accumulates across both halves: pass comes from the first activity and fail from
        // the -1 grant on the second.
        assertEquals("[pass, fail]", answers.toString());
    }

    @Test
    public void msaInfoPassesYjapisOaidThrough() {
        launch();
        // ANDROID_ID is written only after launch, and both YJAPI and MsaInfo are expected to
        // return it, so each reads the value when called.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", YJAPI.getInstance().getOAID());
        assertEquals("a1b2c3", new MsaInfo().getOAID(activity));
    }
}
