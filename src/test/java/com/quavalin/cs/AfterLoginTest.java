/*
 * Robolectric tests of what follows a token login: the login event sent to the game, real-name
 * verification, time limits for minors enforced by a heartbeat, the notice and popup after login,
 * password change from the user centre, and logout and account switch. Each test first sets fields
 * on the test server and its clock, then launches, logs in through LoginManager and checks
 * dialogs, toasts, stored history and the event codes sent to the game (0 login, 3 logout, 4
 * switch, 6 init).
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.pridevio.AntiAddictionDialog;
import com.pridevio.ApiClient;
import com.pridevio.LoginChannel;
import com.pridevio.LoginManager;
import com.pridevio.LoginType;
import com.pridevio.LoginMethodDialog;
import com.pridevio.ModifyPasswordDialog;
import com.pridevio.NoticeDialog;
import com.pridevio.UserCallback;
import com.pridevio.sdk.utils.ResourceUtil;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class AfterLoginTest extends AppTestBase {

    private UserBean login(String name) {
        // Every user here gets the password pass123, which the password-change tests rely on.
        UserBean u = registerOnServer(name, "pass123");
        // Logs in with uid and token directly, skipping the login dialogs, then lets pending work
        // finish.
        LoginManager.getInstance().loginWithToken(u.getUid(), u.getToken());
        settle();
        return u;
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog d, String id) {
        return d.findViewById(ResourceUtil.getResource(activity, "id", id));
    }

    private void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // server time for the minors rule: June 2026, day 5 a Friday, day 8 a Monday, local zone
    private void clock(int day, int h, int m, int s) {
        // The local date-time is turned into epoch milliseconds using the system zone, so device
        // and server agree on the wall-clock hour.
        server.setClock(LocalDateTime.of(2026, 6, day, h, m, s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private void verify(Dialog d, String card) {
        type(d, "xj_et_real_name", "张小明");
        type(d, "xj_et_id_card", card);
        click(view(d, "xj_btn_real_name_confirm"));
        // Submits and settles, so the result of verification is visible to the next assertion.
        settle();
    }

    @Test
    public void loginSendsEvent0ToTheGame() throws Exception {
        server.authtype = 3;
        launch();
        UserBean u = login("player01");
        // With server.authtype 3 no verification step comes between init and login, so the events
        // are exactly 6 and then 0.
        assertEquals("[6, 0]", events().toString());
        JSONObject e = new JSONObject(lastEvent("0"));
        assertTrue(e.getBoolean("isOk"));
        assertEquals("xj_ma", e.getString("channelName"));
        assertEquals("player01", e.getString("userName"));
        assertEquals(u.getUid(), e.getString("uid"));
        // The event carries the user's sign as its token, not the token used to log in.
        assertEquals(YLManager.getInstance().getUserBean().getSign(), e.getString("token"));
        assertEquals("2001", e.getString("channelId"));
        // No identity was verified, so the reported age is 0.
        assertEquals(0, e.getInt("age"));
        assertTrue(activity.platformSDK.isLogin);
    }

    @Test
    public void realNameVerifiesThenLoginCompletes() throws Exception {
        launch();
        clock(5, 12, 0, 0);
        login("player02");
        Dialog d = dialog();
        assertTrue(d.isShowing());
        // The close icon is hidden, so the form must be completed, and event 0 is held back until
        // it is.
        assertEquals(View.GONE, view(d, "xj_iv_real_name_close").getVisibility());
        assertFalse(events().contains("0"));

        // This card number has 17 characters, one short of 18, and is refused locally with the
        // form still open.
        verify(d, "11010119900101123");
        assertEquals("身份证号码格式错误", toast());
        assertTrue(d.isShowing());

        verify(d, "110101199001011234");
        assertFalse(d.isShowing());
        UserBean.Auth auth = YLManager.getInstance().getUserBean().getAuth();
        // Only the first character of the name is kept, and the card keeps its first 6 and last 2
        // characters around 10 stars.
        assertEquals("张**", auth.getRealname());
        assertEquals("110101**********34", auth.getCard());
        assertEquals(1, YLManager.getInstance().getUserBean().getIsauth());
        // Born 1 January 1990, the user is 36 on the June 2026 server clock, and that age is sent
        // with event 0.
        assertEquals(36, new JSONObject(lastEvent("0")).getInt("age"));
    }

    @Test
    public void realNameIsClosableWhenNotRequired() {
        // With authtype 2 the form shows a close icon; closing it lets login finish with event 0.
        server.authtype = 2;
        launch();
        login("player03");
        Dialog d = dialog();
        click(view(d, "xj_iv_real_name_close"));
        assertFalse(d.isShowing());
        assertTrue(events().contains("0"));
    }

    @Test
    public void minorInsideHoursLogsInAndHeartbeatsAtRemainTime() {
        launch();
        clock(5, 20, 59, 50);
        login("player04");
        // A card born 1 January 2015 gives age 11 in June 2026, a minor.
        verify(dialog(), "110101201501011234");
        assertEquals(11, YLManager.getInstance().getUserBean().getAuth().getAge());
        assertTrue(events().contains("0"));

        // Login at 20:59:50 leaves 10 seconds of allowed time; the clock moves past 21:00 so the
        // heartbeat finds the time used up.
        clock(5, 21, 0, 1);
        // After 9 seconds of looper time the heartbeat has not fired yet, so no anti-addiction
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        settle();
        assertFalse(dialog() instanceof AntiAddictionDialog);
        // The tenth second reaches the remaining time, the heartbeat fires and the block dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> dialog() instanceof AntiAddictionDialog);
    }

    @Test
    public void minorOutsideHoursIsStoppedAndSwitchesAccount() {
        launch();
        // Day 8 is a Monday, so 20:30 falls outside the allowed play time and the verified minor
        // is stopped right away.
        clock(8, 20, 30, 0);
        login("player05");
        verify(dialog(), "110101201501011234");
        waitUntil(() -> dialog() instanceof AntiAddictionDialog && dialog().isShowing());
        Dialog d = dialog();
        assertTrue(((TextView) view(d, "tv_popup_text")).getText().toString().contains("20时至21时"));
        assertFalse(events().contains("0"));
        UserBean u = YLManager.getInstance().getUserBean();
        click(view(d, "btn_xj_pop_confirm"));
        // Confirming sends the switch-account event 4 and clears the user.
        assertEquals("4", events().get(events().size() - 1));
        assertNull(YLManager.getInstance().getUserBean());

        // a verified minor logging in again is stopped the same way
        LoginManager.getInstance().loginWithToken(u.getUid(), u.getToken());
        // A token login by the same minor shows the same dialog again and still sends no event 0.
        waitUntil(() -> d.isShowing());
        assertFalse(events().contains("0"));
    }

    @Test
    public void noticeShowsAfterLogin() {
        server.authtype = 3;
        // afterNoticeState 1 makes a notice dialog appear after login; event 0 is still sent.
        server.afterNoticeState = 1;
        launch();
        login("player06");
        Dialog d = dialog();
        assertTrue(d instanceof NoticeDialog && d.isShowing());
        assertEquals("欢迎来到游戏", ((TextView) view(d, "xj_notice_content")).getText().toString());
        assertTrue(events().contains("0"));
    }

    @Test
    public void popupShowsWhenNoNotice() {
        server.authtype = 3;
        // With eventNoticeStatus 1 and no notice, a popup with the server's text shows instead.
        server.eventNoticeStatus = 1;
        launch();
        login("player07");
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("欢迎回来", ((TextView) view(d, "tv_popup_text")).getText().toString());
        assertTrue(events().contains("0"));
    }

    private Dialog openModifyPassword() {
        // The floating button lives in the activity's own view tree and opens the user centre,
        // from which the password form is opened.
        click(activity.getWindow().getDecorView().findViewById(ResourceUtil.getResource(activity, "id", "xj_float_button")));
        click(view(dialog(), "xj_uc_modify_pwd"));
        Dialog d = dialog();
        assertTrue(d instanceof ModifyPasswordDialog && d.isShowing());
        return d;
    }

    private String change(Dialog d, String old, String pwd, String confirm) {
        type(d, "gr_old_pwd_dialog", old);
        type(d, "gr_new_pwd", pwd);
        type(d, "gr_confirm_new_pwd", confirm);
        // Each call submits and settles, then returns the latest toast, so the checks read in
        // sequence.
        click(view(d, "gr_account_forgetpwd_log_dialog"));
        settle();
        return toast();
    }

    @Test
    public void userCentreChangesPasswordThenSwitchesAccount() {
        server.authtype = 3;
        launch();
        login("player08");
        Dialog d = openModifyPassword();
        assertEquals("密码修改成功", change(d, "pass123", "newpass1", "newpass1"));
        assertFalse(d.isShowing());
        // After a change the stored history holds the new password for the account.
        assertEquals("newpass1", SharedPreferencesUtil.getAccounts().get("player08"));
        // A successful change ends with the switch-account event 4.
        assertEquals("4", events().get(events().size() - 1));
    }

    @Test
    public void phoneUserChangesPasswordThenLogsOut() {
        server.authtype = 3;
        server.showLogout = 1;
        launch();
        String mobile = "13800138000";
        new ApiClient().sendCode(LoginChannel.MOBILE, LoginType.LOGIN, mobile, new UserCallback() { });
        waitUntil(() -> server.lastCode(mobile) != null);
        UserBean[] u = new UserBean[1];
        new ApiClient().loginByAccount(mobile, server.lastCode(mobile), true, new UserCallback() {
            @Override
            public void onAccountLoginSuccess(UserBean bean) {
                u[0] = bean;
            }
        });
        waitUntil(() -> u[0] != null);
        LoginManager.getInstance().loginWithToken(u[0].getUid(), u[0].getToken());
        settle();
        Dialog d = openModifyPassword();
        // The phone-code row is hidden in the form for this phone user.
        assertEquals(View.GONE, view(d, "gr_account_forgetpwd_log_dialog_phone_code").getVisibility());
        assertEquals("密码修改成功", change(d, u[0].getPassword(), "newpass2", "newpass2"));
        assertEquals("newpass2", SharedPreferencesUtil.getMobiles().get(mobile));
        // The new password is written to both histories under the mobile number.
        assertEquals("newpass2", SharedPreferencesUtil.getAccounts().get(mobile));
        // With showLogout set to 1 the change ends with logout event 3 instead of switch 4.
        assertEquals("3", events().get(events().size() - 1));
    }

    @Test
    public void modifyPasswordChecksAndButtons() {
        server.authtype = 3;
        launch();
        login("player09");
        Dialog d = openModifyPassword();
        assertEquals("旧密码不能为空", change(d, "", "newpass1", "newpass1"));
        // The checks run in order: empty old, old length ("pass1" has 5), empty new, new length
        // (19 characters here), mismatch, and finally the server's refusal.
        assertEquals("密码长度为6-18位", change(d, "pass1", "newpass1", "newpass1"));
        assertEquals("新密码不能为空", change(d, "pass123", "", "newpass1"));
        assertEquals("密码长度为6-18位", change(d, "pass123", "newpass1newpass1new", "newpass1newpass1new"));
        assertEquals("新密码和确认密码不一致", change(d, "pass123", "newpass1", "newpass2"));
        assertEquals("原密码错误", change(d, "wrong12", "newpass1", "newpass1"));
        assertTrue(d.isShowing());

        click(view(d, "gr_account_forgetpwd_log_dialog_phone_code"));
        // The phone-code button refuses when the account has no bound phone.
        assertEquals("该账号没绑定手机", toast());
        click(view(d, "gr_account_user_center"));
        // The user-centre button closes the form and goes back to the user centre, which offers
        // switch account.
        assertFalse(d.isShowing());
        assertTrue(view(dialog(), "xj_uc_switch_account") != null);
    }

    @Test
    public void logoutAndSwitchThenLoginAgain() {
        server.authtype = 3;
        launch();
        login("player10");
        // A logout from the game side sends 3 and clears the user.
        activity.platformSDK.sdkLogout();
        assertEquals("3", events().get(events().size() - 1));
        assertNull(YLManager.getInstance().getUserBean());

        login("player11");
        click(activity.getWindow().getDecorView().findViewById(ResourceUtil.getResource(activity, "id", "xj_float_button")));
        click(view(dialog(), "xj_uc_switch_account"));
        assertEquals("4", events().get(events().size() - 1));
        assertNull(YLManager.getInstance().getUserBean());

        activity.platformSDK.sdkLogin();
        // The chooser is shown through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() instanceof LoginMethodDialog && dialog().isShowing());
    }
}
