/*
 * Drives the phone-code, phone-password, WeChat, Tap, Douyin, token and clipboard logins through
 * the real dialogs, LoginManager and RegisterManager against the local server. Results come from
 * launcher events: logins() counts "0" events and loginUid() reads the uid from the last one.
 * registered() lists the uids of the registration reports the server received, which separates a
 * first-time registration from a repeat login. Verification codes are read back from the server
 * with lastCode, and openPhoneLogin reaches the phone dialog through the login dialog's phone
 * button.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.pridevio.AccountLoginDialog;
import com.pridevio.AccountRegisterDialog;
import com.pridevio.ApiClient;
import com.pridevio.LoginManager;
import com.pridevio.PhoneLoginDialog;
import com.pridevio.PhoneLoginDialog.AccountHistoryAdapter.AccountRowHolder;
import com.pridevio.RegisterManager;
import com.pridevio.sdk.base.BaseMethodPasser;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.PluginFactory;
import com.pridevio.sdk.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PhoneAndTokenLoginTest extends AppTestBase {
    /**
     * A number the phone format check accepts, unlike the 12345678901 that the rejection test
     * expects to fail.
     */
    private static final String P = "13812345678";

    @Test
    public void phoneCodeLoginRegistersUnknownPhoneThenLogsInKnownOne() throws Exception {
        server.authtype = 3;
        launch();
        PhoneLoginDialog d = openPhoneLogin();
        d.phoneField.setText(P);
        click(d.getCodeButton);
        // A disabled code button shows the send went through and the countdown has started.
        waitUntil(() -> !d.getCodeButton.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The label counts down from 60; either 60 or 59 is accepted, depending on whether a tick
        // has already run.
        int left = secondsLeft(d);
        assertTrue(left == 60 || left == 59);
        // Advancing the shadow clock 10 s and idling runs the countdown ticks, so the label drops
        // by 10, with a tolerance of 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        settle();
        assertEquals(left - 10, secondsLeft(d), 1);
        // The code is read back from the server, so the test does not depend on its value.
        d.codeField.setText(server.lastCode(P));
        click(d.registerButton);
        // An unknown phone is registered and logged in at once: one "0" event plus one
        // registration report carrying the same uid.
        waitUntil(() -> logins() == 1 && !registered().isEmpty());
        String uid = loginUid();
        assertFalse(d.isShowing());
        // After success the dialog is closed and the code button is enabled again for the next
        // use.
        assertTrue(d.getCodeButton.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前手机号暂无注册记录"));
        assertEquals(Collections.singletonList(uid), registered());

        // A second round with the same phone should return the same uid and add no registration
        // report.
        PhoneLoginDialog again = openPhoneLogin();
        again.phoneField.setText(P);
        click(again.getCodeButton);
        waitUntil(() -> !again.getCodeButton.isEnabled());
        again.codeField.setText(server.lastCode(P));
        click(again.registerButton);
        waitUntil(() -> logins() == 2);
        settle();
        assertEquals(uid, loginUid());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1, registered().size());
    }

    @Test
    public void phoneLoginRejectsBadPhoneAndWrongCodeAndResetsOnDismiss() {
        launch();
        PhoneLoginDialog d = openPhoneLogin();
        d.phoneField.setText("");
        click(d.getCodeButton);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        d.phoneField.setText("12345678901");
        click(d.getCodeButton);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        d.phoneField.setText(P);
        click(d.getCodeButton);
        waitUntil(() -> !d.getCodeButton.isEnabled());
        // Chooses whichever of two codes differs from the issued one, so the code is wrong
        // whatever the server sent.
        d.codeField.setText("000000".equals(server.lastCode(P)) ? "111111" : "000000");
        click(d.registerButton);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        // A wrong code leaves the dialog open and produces no login event.
        assertFalse(events().contains("0"));
        // Dismissing resets the countdown: the button is enabled again and shows its initial
        // label.
        d.dismiss();
        assertTrue(d.getCodeButton.isEnabled());
        assertEquals("获取验证码", d.getCodeButton.getText().toString());
    }

    @Test
    public void phoneHistoryPopupFillsAndDeletesAndPasswordLoginWorks() throws Exception {
        server.authtype = 3;
        launch();
        UserBean u = registerOnServer(P, "secret1");
        // With two phones saved, the dialog opens on 13900000000. In the history list that phone
        // is row 0 and P is row 1.
        SharedPreferencesUtil.saveMobilePassword(P, "secret1");
        SharedPreferencesUtil.saveMobilePassword("13900000000", "other12");
        PhoneLoginDialog d = openPhoneLogin();
        assertEquals("13900000000", d.phoneField.getText().toString());
        row(d, 1).accountText.performClick();
        assertEquals(P, d.phoneField.getText().toString());
        assertEquals("secret1", d.phonePasswordField.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        settle();
        // Each row() call clicks moreButton and settles before taking the row's holder from its
        // tag, so the popup is reopened for every row used.
        row(d, 0).deleteButton.performClick();
        assertFalse(SharedPreferencesUtil.getMobiles().containsKey("13900000000"));
        // Deleting the other phone's row removes it from storage and leaves the field showing P.
        assertEquals(P, d.phoneField.getText().toString());

        // Toggling the login type shows the password layout and changes the toggle's label. The
        // register button then logs in with the password the history row filled in.
        d.loginTypeView.performClick();
        assertEquals(View.VISIBLE, d.phonePasswordLayout.getVisibility());
        assertEquals("验证码登录", d.loginTypeView.getText().toString());
        click(d.registerButton);
        waitUntil(() -> logins() == 1);
        assertEquals(u.getUid(), loginUid());
        assertFalse(d.isShowing());
    }

    @Test
    public void loginByPhoneLogsInAndOnFailureShowsPhoneLoginAgain() throws Exception {
        server.authtype = 3;
        launch();
        UserBean u = registerOnServer(P, "secret1");
        // loginByPhone works without any dialog; with the right password it logs in as the user
        // registered above.
        new RegisterManager(activity).loginByPhone(P, "secret1");
        waitUntil(() -> logins() == 1);
        assertEquals(u.getUid(), loginUid());
        // A wrong password gives no second login; a toast shows and the phone login dialog is
        // displayed again.
        new RegisterManager(activity).loginByPhone(P, "wrong12");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof PhoneLoginDialog && shown.isShowing());
        assertEquals(1, logins());
    }

    @Test
    public void weChatAndTapButtonsOfEveryDialogLogIn() throws Exception {
        server.authtype = 3;
        launch();
        List<String> uids = new ArrayList<>();
        // For each of the two buttons, all four dialogs are shown in turn and clicked; every click
        // must add exactly one login and close its dialog.
        for (String button : new String[]{"lin_xj_wx_login", "lin_xj_tap_login"}) {
            YJAPI.getInstance().login(activity);
            for (Dialog d : new Dialog[]{ShadowDialog.getLatestDialog(), AccountLoginDialog.getInstance(activity),
                    AccountRegisterDialog.getInstance(activity), new PhoneLoginDialog(activity)}) {
                d.show();
                int before = logins();
                click(d.findViewById(id(button)));
                waitUntil(() -> logins() == before + 1);
                assertFalse(d.isShowing());
                uids.add(loginUid());
            }
        }
        settle();
        // All four clicks of a button give the same uid. Registration reports are expected only
        // twice, one per button, each with the uid that button's first click gave.
        assertEquals(Collections.nCopies(4, uids.get(0)), uids.subList(0, 4));
        assertEquals(Collections.nCopies(4, uids.get(4)), uids.subList(4, 8));
        assertEquals(Arrays.asList(uids.get(0), uids.get(4)), registered());
    }

    @Test
    public void douyinLoginAndItsSchemeAndBindCallsReachTheServer() throws Exception {
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // A pass-through HTTP server in front of the local server records each request path. A
        // path gets " failed" appended unless the answer contains "code":200, so the test counts
        // only the Douyin calls that succeeded.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The path's leading slash is dropped before it is appended to server.url().
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
            // setDoOutput(true) makes HttpURLConnection send a POST, so every request is forwarded
            // as a POST carrying the original body, whatever its method.
            c.setDoOutput(true);
            c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            byte[] answer = c.getInputStream().readAllBytes();
            paths.add(path + (new String(answer, "UTF-8").contains("\"code\":200") ? "" : " failed"));
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        proxy.start();
        try {
            // This overrides the baseUrl that startServer set, so every ApiClient call in this
            // test passes through the recording proxy.
            ApiClient.baseUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
            server.authtype = 3;
            launch();
            assertTrue(PluginFactory.isHaveRegistered("DouYinSDK"));
            YJAPI.getInstance().login(activity);
            Dialog d = ShadowDialog.getLatestDialog();
            click(d.findViewById(id("lin_xj_douyin_login")));
            waitUntil(() -> logins() == 1 && !registered().isEmpty());
            settle();
            assertFalse(d.isShowing());
            assertEquals(Collections.singletonList(loginUid()), registered());
            assertTrue(YLManager.getInstance().getUserBean().getDouyinOpenGame().startsWith("dy_"));
            // dy_info is expected twice and dy_scheme once, all successful, because a failed call
            // carries the suffix and does not match.
            assertEquals(2, Collections.frequency(paths, "/dy_info"));
            assertEquals(1, Collections.frequency(paths, "/dy_scheme"));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            proxy.stop(0);
        }
    }

    @Test
    public void tokenLoginAcceptsAnIssuedTokenAndRejectsAStaleOne() throws Exception {
        server.authtype = 3;
        launch();
        UserBean u = registerOnServer("player01", "secret1");
        // The issued token logs in once. Reusing the same token yields event "4" and a toast, and
        // the login count stays at 1.
        LoginManager.getInstance().loginWithToken(u.getUid(), u.getToken());
        waitUntil(() -> logins() == 1);
        assertEquals(u.getUid(), loginUid());
        LoginManager.getInstance().loginWithToken(u.getUid(), u.getToken());
        waitUntil(() -> events().contains("4"));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logins());
    }

    @Test
    public void clipboardLoginReadsUidAndTokenAndFailsOnOtherText() throws Exception {
        server.authtype = 3;
        launch();
        UserBean u = registerOnServer("player01", "secret1");
        final int[] fails = new int[1];
        MethodPasserCallback cb = new BaseMethodPasser() {
            @Override
            public void onFail() {
                fails[0]++;
            }
        };
        // Empty text and non-JSON text must each call onFail before loginFromClipboard returns,
        // since the count is checked without any wait.
        for (String text : new String[]{"", "not json"}) {
            clip(text);
            LoginManager.getInstance().loginFromClipboard(activity, cb);
        }
        assertEquals(2, fails[0]);
        // Clipboard JSON holding the registered user's uid and token logs in as that user.
        clip(new JSONObject().put("uid", u.getUid()).put("token", u.getToken()).toString());
        LoginManager.getInstance().loginFromClipboard(activity, cb);
        waitUntil(() -> logins() == 1);
        assertEquals(u.getUid(), loginUid());
    }

    /**
     * Assumes the newest dialog after the phone button is tapped is the PhoneLoginDialog; the cast
     * throws otherwise.
     */
    private PhoneLoginDialog openPhoneLogin() {
        YJAPI.getInstance().login(activity);
        ShadowDialog.getLatestDialog().findViewById(id("lin_xj_phone_login")).performClick();
        return (PhoneLoginDialog) ShadowDialog.getLatestDialog();
    }

    private AccountRowHolder row(PhoneLoginDialog d, int row) {
        d.moreButton.performClick();
        settle();
        // The history row's view holder is stored in the child view's tag; getChildAt returns only
        // rows the list has laid out, hence the settle first.
        return (AccountRowHolder) d.historyListView.getChildAt(row).getTag();
    }

    private int secondsLeft(PhoneLoginDialog d) {
        // Strips the countdown suffix from the label; parseInt throws if the label holds anything
        // else, such as the initial text.
        return Integer.parseInt(d.getCodeButton.getText().toString().replace("秒后重试", ""));
    }

    /**
     * Sets plain text as the primary clip, for loginFromClipboard to read.
     */
    private void clip(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private int id(String name) {
        // Resource ids are looked up by name in the app's package at run time; getIdentifier
        // returns 0 for an unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int logins() {
        // Counts every "0" event since the test began, so callers compare it with a count taken
        // before the action.
        return Collections.frequency(events(), "0");
    }

    private String loginUid() throws Exception {
        // Parses the JSON of the most recent "0" event, so at least one login must already have
        // been logged.
        return new JSONObject(lastEvent("0")).getString("uid");
    }

    // uids of the registration reports the server received
    private List<Object> registered() {
        // The uids keep the order in which the server received the reports.
        List<Object> uids = new ArrayList<>();
        synchronized (server.reports) {
            for (Map<String, Object> r : server.reports) {
                Map<?, ?> data = (Map<?, ?>) r.get("data");
                if ("registered".equals(data.get("sdk_type"))) uids.add(data.get("uid"));
            }
        }
        return uids;
    }
}
