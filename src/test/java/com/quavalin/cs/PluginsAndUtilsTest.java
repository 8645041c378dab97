/*
 * Robolectric tests for the plugin layer and a few helpers, run against the account server and
 * activity that AppTestBase sets up. Before each test, reflection empties the plugin registry and
 * sets the XJADs and XJStatistics singletons back to not inited. Two recording plugins then go
 * around the loaded ad plugins: A first, answering false, and B last, answering true. An expected
 * string such as "[A.onPause, B.onPause]" therefore checks both which plugins a call reached and
 * in what order.
 */
package com.quavalin.cs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Bundle;
import android.view.View;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.pridevio.*;
import com.pridevio.other.sdk.*;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.base.*;
import com.pridevio.sdk.bean.MiddlewareParams;
import com.pridevio.sdk.callback.*;
import com.pridevio.sdk.plugins.*;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.*;
import java.time.Duration;
import java.util.*;

public class PluginsAndUtilsTest extends AppTestBase {
    /**
     * Each plugin call is recorded as the plugin name plus the call, for example "A.init", and
     * adErrors keeps every message adCb gets. JUnit builds a new test object per test, so both
     * lists start empty.
     */
    private final List<String> calls = new ArrayList<>(), adErrors = new ArrayList<>();
    private final ADCallback adCb = adErrors::add;
    /**
     * This is the very list XJADs holds in its sdkADs field, since reflection returns the
     * reference and not a copy. Adding or clearing entries here changes what XJADs forwards to.
     */
    private List<MWADs> adPlugins;

    /** An ad plugin put around the real ones: records calls, answers `yes`. */
    private class Rec implements MWADs {
        final String n;
        final boolean yes;

        Rec(String n, boolean yes) { this.n = n; this.yes = yes; }
        boolean log(String call) { calls.add(n + call); return yes; }
        @Override public void init(Activity a, ReportData r, MiddlewareParams p) { log(".init"); }
        @Override public void showRewardVideoAd(ADParams p, ADCallback c, ADDataCallBack d) { log(".ad"); }
        @Override public void onResume(Activity a) { log(".onResume"); }
        @Override public void onPause(Activity a) { log(".onPause"); }
        @Override public void registered(String tag, String uid) { log(".reg " + uid); }
        @Override public boolean isSupportMethod(String m) { return log(".support"); }
        @Override public boolean openTapTapReview() { return log(".review"); }
    }

    /** Fresh plugins and dispatchers not yet inited, loaded as YLGameApplication does. */
    @Before
    @SuppressWarnings("unchecked")
    public void freshPlugins() throws Exception {
        ((Map<?, ?>) field(PluginFactory.class, "INSTANCES").get(null)).clear();
        XJADs ads = XJADs.getInstance();
        XJStatistics st = XJStatistics.getInstance();
        // isInit goes back to false so that calls made before launch() meet dispatchers that are
        // not inited. The before-init checks in xjadsBeforeInitAndWithNoPlugin and
        // jrttReportsThroughXJStatisticsOnlyAfterInit depend on this.
        field(XJADs.class, "isInit").set(ads, false);
        field(XJStatistics.class, "isInit").set(st, false);
        // Cleared so that a promotion id set in an earlier test cannot reach the check on it in
        // jrttReportsThroughXJStatisticsOnlyAfterInit.
        YLManager.getInstance().setPromotionId(null);
        Application app = RuntimeEnvironment.getApplication();
        ads.attachBaseContext(app);
        st.attachBaseContext(app);
        ads.onApplicationInit(app);
        st.onApplicationInit(app);
        adPlugins = (List<MWADs>) field(XJADs.class, "sdkADs").get(ads);
        // A goes in front and B at the end, so the loaded plugins sit between them. A call
        // forwarded in list order therefore records A before B.
        adPlugins.add(0, new Rec("A", false));
        adPlugins.add(new Rec("B", true));
        // A failure armed in jrttActionKeepsPayloadUntilSentAndResendsAKnownFailedEvent must not
        // carry over into the next test.
        ConvertReportHelper.failNext = false;
        RegistrationReporter.instance = null;
    }

    @Test
    public void appLoadsPluginsAndXJADsForwardsToEachInOrderAfterInit() {
        launch();
        assertTrue(PluginFactory.isHaveRegistered("JRTTSDK") && PluginFactory.isHaveRegistered("DouYinSDK"));
        assertFalse(PluginFactory.isHaveRegistered("TapTapSDK"));
        List<MWStatistics> stats = PluginFactory.getPluginInstance(MWStatistics.class);
        List<MWADs> ads = PluginFactory.getPluginInstance(MWADs.class);
        assertTrue(stats.size() == 1 && stats.get(0) instanceof JRTTSDK);
        assertTrue(ads.size() == 1 && ads.get(0) instanceof DouYinSDK);
        // A second lookup must give the same DouYinSDK object, so the factory keeps one instance
        // per plugin class.
        assertSame(ads.get(0), PluginFactory.getPluginInstance(MWADs.class).get(0));
        // the activity resumed before init answered: that onResume was not forwarded
        assertEquals("[A.init, B.init]", calls.toString());
        calls.clear();
        activity.platformSDK.onPause();
        XJADs.getInstance().showRewardVideoAd(null, adCb, null);
        assertTrue(XJADs.getInstance().openTapTapReview());
        assertFalse(XJADs.getInstance().isSupportMethod("share"));
        // review is true because B answers true, even though A answered false first. For support,
        // only A shows up, so isSupportMethod is expected to ask A alone, return its false and
        // never reach B.
        assertEquals("[A.onPause, B.onPause, A.ad, B.ad, A.review, B.review, A.support]", calls.toString());
        assertTrue(adErrors.isEmpty());
    }

    @Test
    public void xjadsBeforeInitAndWithNoPlugin() {
        XJADs ads = XJADs.getInstance();
        // Before init, both ad calls must hand "暂无广告" to adCb, which makes up the two entries
        // checked below.
        ads.showRewardVideoAd(null, adCb, null);
        ads.protocolAssignment(null, adCb, null);
        // With a null activity this must not throw. Like openTapTapReview, it reaches no plugin
        // before init, since neither call appears in calls.
        ads.onResume(null);
        assertFalse(ads.openTapTapReview());
        ads.wxLogin(null, new LoginTypeCallback() {
            @Override
            public void onWXLoginSuccessResult(String openId, String accessToken) {
                calls.add(openId);
            }
        });
        // isSupportMethod reaches A even before init: the expected list holds "A.support".
        assertFalse(ads.isSupportMethod("share"));
        assertEquals("[暂无广告, 暂无广告]", adErrors.toString());
        assertEquals("[wx_device, A.support]", calls.toString());

        ads.init(null, null, new MiddlewareParams());
        adPlugins.clear();
        ads.protocolAssignment(null, adCb, null);
        // This count is the two messages from before init plus one from protocolAssignment once
        // the list is empty.
        assertEquals(3, adErrors.size());
        assertFalse(ads.isSupportMethod("share"));
    }

    @Test
    public void jrttReportsThroughXJStatisticsOnlyAfterInit() {
        assertEquals("", YLManager.getInstance().getPromotionId()); // HumeSDK's channel
        // Both the dispatcher and the JRTT plugin itself are called before launch(), and neither
        // may produce a report.
        for (MWStatistics s : new MWStatistics[]{XJStatistics.getInstance(),
                PluginFactory.getPluginInstance(MWStatistics.class).get(0)}) {
            s.registered("user", "u0");
            s.pay("gem", "g1", "o1", true, 650, "t1");
            s.creatingRole("r0");
            s.levelLog(3);
        }
        settle();
        assertTrue(server.reports.isEmpty());

        launch();
        waitUntil(() -> reports("init").size() == 1 && reports("onInitSuccess").size() == 1);
        XJStatistics st = XJStatistics.getInstance();
        st.registered("user", "u1");
        st.pay("gem", "g1", "o1", true, 650, "t1");
        st.pay("gem", "g2", "o2", false, 99, "t2");
        st.creatingRole("r1");
        st.levelLog(7);
        // The checks below look for exactly one registered and one creatingRole report, carrying
        // u1 and r1. This shows the pre-launch calls (u0, r0, level 3) were dropped, not held back
        // and sent after init.
        waitUntil(() -> reports("registered").size() == 1 && reports("pay").size() == 2
                && reports("creatingRole").size() == 1 && reports("levelLog").size() == 1);
        assertEquals("u1", reports("registered").get(0).get("uid"));
        // g1 (650, success true) must arrive with amount "6", and g2 (99, success false) with "0".
        // The amount is compared as a string.
        for (Map<String, Object> p : reports("pay")) assertEquals(p.get("goodsId").equals("g1") ? "6" : "0", p.get("amount"));
        assertEquals("r1", reports("creatingRole").get(0).get("roleName"));
        assertEquals("7", reports("levelLog").get(0).get("level"));
    }

    @Test
    public void jrttActionKeepsPayloadUntilSentAndResendsAKnownFailedEvent() {
        server.dyTurnendPkg = 1; // init then sends microgame_app_launch through action
        launch();
        waitUntil(() -> sent("onEventSendSuccess", "event_name", "microgame_app_launch") == 1);
        assertTrue(SharedPreferencesUtil.getEventSend("microgame_app_launch").isEmpty());

        ConvertReportHelper.failNext = true;
        // The HashMap wrapper gives action a mutable map, because Collections.singletonMap on its
        // own is immutable.
        XJStatistics.getInstance().action("microgame_app_login", new HashMap<>(Collections.singletonMap("k", "0")));
        // The test expects one failure report followed by one success for the same event, so the
        // failed send is retried with its kept payload. Success reports name the event under
        // event_name and failure reports under eventName, which is why sent takes the key as an
        // argument.
        waitUntil(() -> sent("onEventSendFailure", "eventName", "microgame_app_login") == 1
                && sent("onEventSendSuccess", "event_name", "microgame_app_login") == 1);
        assertTrue(SharedPreferencesUtil.getEventSend("microgame_app_login").isEmpty());
    }

    @Test
    public void registrationIsReportedWhenServerSaysNewOrCannotAnswer() {
        launch();
        UserBean user = registerOnServer("reguser01", "secret123");
        String uid = user.getUid();
        YLManager.getInstance().setUserBean(user);
        RegistrationReporter rr = RegistrationReporter.getInstance();
        rr.reportRegistration("user", uid);
        waitUntil(() -> reports("registered").size() == 1);
        assertEquals(uid, reports("registered").get(0).get("uid"));
        rr.reportRegistration("user", uid); // isReg 0 now
        settle();
        YLManager.getInstance().setUserBean(null); // the check fails: reported anyway
        rr.reportRegistration("user", "u9");
        waitUntil(() -> reports("registered").size() == 2);
        settle();
        // uid appears only once per plugin: the second report, answered with isReg 0, reached
        // neither the plugins nor the server. u9 was forwarded because the check could not run.
        assertEquals("[A.init, B.init, A.reg " + uid + ", B.reg " + uid + ", A.reg u9, B.reg u9]", calls.toString());
        assertEquals(2, reports("registered").size());
    }

    @Test
    public void gameConfigLoadsOnceAndManifestCsjIdsWin() {
        GameConfig.instance = new GameConfig();
        GameConfig.firstInit = true;
        launch();
        GameConfig gc = GameConfig.getInstance();
        assertEquals("1001/2001/1001", gc.getGameId() + "/" + gc.getPkgId() + "/" + gc.getAppConfigGameId());
        assertEquals("com.sghj19.ma.android/1.0.2/演示游戏",
                gc.getPackageName() + "/" + gc.getVersionName() + "/" + gc.getAppLabel());
        assertEquals("0/0", gc.getCsjAppId() + "/" + gc.getCsjRewardVideoId());
        gc.gameId = "changed";
        // A second init must keep the changed gameId, so the config is loaded only once.
        gc.init(activity);
        assertEquals("changed", gc.getGameId());

        Bundle meta = new Bundle();
        meta.putString("CSJ_AD_APPID", "5001");
        meta.putString("CSJ_AD_RVID", "9001");
        // This sets meta-data on Robolectric's package info after init. The ids then read
        // 5001/9001, which shows they are read from the manifest on each call rather than copied
        // during init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(gc.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals("5001/9001", gc.getCsjAppId() + "/" + gc.getCsjRewardVideoId());
    }

    @Test
    public void httpHeadersReadAndWriteARealConnection() throws Exception {
        HeaderMap headers = new HeaderMap(), more = new HeaderMap();
        headers.add("X-Test", "1");
        more.add("X-Http", "2");
        // openConnection does not connect yet, so request properties can still be set.
        // HttpURLConnection refuses setRequestProperty once connected, which is why both writes
        // come before readHeaders, which makes the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "init").openConnection();
        HttpHeaders.writeHeaders(conn, headers);
        HttpHeaders.writeHeadersHttp(conn, more);
        assertEquals("1/2", conn.getRequestProperty("X-Test") + "/" + conn.getRequestProperty("X-Http"));

        HeaderMap read = HttpHeaders.readHeaders(conn);
        assertEquals("HTTP/1.1 200 OK", read.getStatusLine());
        assertEquals("application/json; charset=utf-8", read.get("Content-Type"));
        assertThrows(IllegalArgumentException.class, () -> HttpHeaders.readHeaders(null));
        assertThrows(IllegalArgumentException.class, () -> HttpHeaders.writeHeaders(null, headers));
        assertThrows(IllegalArgumentException.class, () -> HttpHeaders.writeHeadersHttp(null, headers));
    }

    @Test
    public void loginButtonDropsASecondClickWithin2Seconds() {
        launch();
        AccountLoginDialog dialog = AccountLoginDialog.getInstance(activity);
        dialog.show();
        View login = dialog.findViewById(dialog.getViewId("gr_account_login_log"));
        click(login); // no account: the dialog's own toast
        String toasts = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 2; i++) { // 1 s, then 2 s after the click that passed
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            login.performClick();
            toasts += "/" + ShadowToast.getTextOfLatestToast();
        }
        // At 1 s the click is dropped with the busy toast. At 2 s after the first click it passes
        // again. If the dropped click had restarted the window, the third click, only 1 s after
        // it, would have been dropped too.
        assertEquals("请输入6-18位账号/操作频繁，请稍候再试/请输入6-18位账号", toasts);
    }

    /** The data of the plugin reports of that type the server got. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reports(String type) {
        // The list is copied before the loop because the server appends reports from its own
        // thread while the test reads them.
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : new ArrayList<>(server.reports)) {
            Map<String, Object> data = (Map<String, Object>) r.get("data");
            if (type.equals(data.get("sdk_type"))) out.add(data);
        }
        return out;
    }

    /**
     * Counts reports of one type whose field named by key equals the event; success and failure
     * reports use different keys.
     */
    private long sent(String type, String key, String event) {
        return reports(type).stream().filter(r -> event.equals(r.get(key))).count();
    }

    /**
     * getDeclaredField finds only fields declared by c itself, private ones included.
     * setAccessible lets the tests read and write them.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
