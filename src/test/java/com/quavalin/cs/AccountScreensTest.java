/*
 * Robolectric tests of the login screens: the method chooser, one-click registration, account
 * login with its history popup, and forgotten password. Each test launches the activity, calls
 * sdkLogin on its PlatformSDK and then drives the dialogs by clicking views looked up by resource
 * name in the topmost showing dialog. Helpers build on each other: login opens the chooser,
 * openRegister goes on to the registration form, and openAccountLogin goes from there to account
 * login. Server-side state comes from the test server, which also supplies verification codes and
 * recorded statistics reports.
 */
package com.quavalin.cs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.pridevio.*;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class AccountScreensTest extends AppTestBase {

    /**
     * Used both before and after each test, so the static hide flags start false and any test that
     * sets them cannot leak into the next one.
     */
    @Before
    @After
    public void showAllRows() {
        YLManager m = YLManager.getInstance();
        m.isHideWXLogin = m.isHidePhoneLogin = m.isHideAccountRegistration = false;
    }

    // LoginMethodDialog

    @Test
    public void loginShowsMethodsThatOpenRegistrationAndPhoneLogin() {
        Dialog methods = login();
        assertTrue(methods instanceof LoginMethodDialog);
        click(v("lin_xj_one_click_registration_login"));
        // Choosing a method dismisses the chooser, so sdkLogin is called again to bring it back
        // before the phone row can be clicked.
        assertFalse(methods.isShowing());
        assertTrue(top() instanceof AccountRegisterDialog);
        activity.platformSDK.sdkLogin();
        click(v("lin_xj_phone_login"));
        assertTrue(top() instanceof PhoneLoginDialog);
    }

    @Test
    public void loginBeforeInitShowsNothing() {
        // With the server stopped before launch, initialisation cannot complete, and sdkLogin must
        // then show no dialog at all.
        server.stop();
        launch();
        activity.platformSDK.sdkLogin();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hideFlagsHideTheirRows() {
        YLManager m = YLManager.getInstance();
        m.isHideWXLogin = m.isHidePhoneLogin = m.isHideAccountRegistration = true;
        login();
        for (String row : new String[]{"wx_login", "phone_login", "one_click_registration"}) {
            // Ids are built from the row name, so "wx_login" checks "rel_xj_wx_login_layout"; the
            // row name is passed as the assertion message.
            assertEquals(row, View.GONE, v("rel_xj_" + row + "_layout").getVisibility());
        }
        // The douyin row has no hide flag and stays visible.
        assertEquals(View.VISIBLE, v("rel_xj_douyin_login_layout").getVisibility());
    }

    // AccountRegisterDialog

    @Test
    public void oneClickRegistrationCreatesTheUserAndGoesOn() {
        // Write permission is granted so the registration screenshot can be saved, which is
        // checked further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openRegister();
        String account = text("gr_account_register_account_dialog");
        String password = text("gr_account_register_password_dialog");
        // The generated account is "yj" followed by eight digits, such as yj12345678.
        assertTrue(account, account.matches("yj\\d{8}"));
        // The confirmation field starts empty and must repeat the generated password before
        // registering is accepted.
        type("et_account_register_confirm_password", password);
        click(v("gr_account_register_log_dialog"));
        // Waits for both the login and the screenshot toast, since they arrive asynchronously.
        waitUntil(() -> user() != null && "账号密码已截图保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(account, user().getUsername());
        assertTrue(SharedPreferencesUtil.getAccounts().containsKey(account));
        // The screenshot goes into the app's external Pictures folder, named after the account.
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + account + ".png").isFile());
        assertTrue(v("xj_et_real_name") != null);
        // After registering, the real-name form is on top and its close icon is hidden, so
        // verification cannot be skipped here.
        assertEquals(View.GONE, v("xj_iv_real_name_close").getVisibility());
        // The registration must also reach the server as a statistics report with sdk_type
        // "registered" for the new uid.
        waitUntil(() -> reportedRegistration(user().getUid()));
    }

    @Test
    public void registrationMarksShortAccountAndMismatchedConfirm() {
        openRegister();
        EditText account = v("gr_account_register_account_dialog");
        // "abc12" has 5 characters, one below the 6 to 18 range.
        account.setText("abc12");
        click(v("gr_account_register_log_dialog"));
        assertEquals("账号长度为6-18位", ShadowToast.getTextOfLatestToast());
        // The activated state marks the field as invalid, and it clears as soon as a 6-character
        // value is entered.
        assertTrue(account.isActivated());
        account.setText("abc123");
        assertFalse(account.isActivated());
        EditText confirm = v("et_account_register_confirm_password");
        type("gr_account_register_password_dialog", "secret1");
        // The confirm field is checked as text changes, without pressing register: a mismatch
        // activates it and a match clears it.
        confirm.setText("secret2");
        assertTrue(confirm.isActivated());
        confirm.setText("secret1");
        assertFalse(confirm.isActivated());
        assertNull(user());
    }

    // AccountLoginDialog

    @Test
    public void accountLoginLogsInAndKeepsTheAccount() {
        // The account is created directly on the server, and the test then reaches the login
        // dialog through the registration screen.
        registerOnServer("player01", "secret1");
        openAccountLogin();
        Dialog dialog = top();
        loginWith("player01", "secret1");
        waitUntil(() -> user() != null);
        assertEquals("player01", user().getUsername());
        assertFalse(dialog.isShowing());
        // A successful login saves the account together with its password in local history.
        assertEquals("secret1", SharedPreferencesUtil.getAccounts().get("player01"));
    }

    @Test
    public void accountLoginChecksInputAndShowsServerRefusal() {
        registerOnServer("player01", "secret1");
        openAccountLogin();
        // The agreement box starts checked, so this click unchecks it and login is refused; the
        // next click checks it again.
        click(v("cb_xj_agreement"));
        loginWith("player01", "secret1");
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        click(v("cb_xj_agreement"));
        // The length checks run locally and show their toast at once, so no wait is needed; only
        // the wrong password needs a server round trip.
        loginWith("abc", "secret1");
        assertEquals("请输入6-18位账号", ShadowToast.getTextOfLatestToast());
        loginWith("player01", "12345");
        assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());
        loginWith("player01", "wrong12");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof AccountLoginDialog && top().isShowing());
        assertNull(user());
    }

    @Test
    public void historyPopupFillsAndDeletesAndShowPasswordSwitchesType() {
        // Saved oldest first, so newer01 sits last in the stored order.
        SharedPreferencesUtil.saveAccountPassword("older01", "pass111");
        SharedPreferencesUtil.saveAccountPassword("newer01", "pass222");
        openAccountLogin();
        // The dialog prefills the most recently saved account, and the popup lists it in row 0.
        assertEquals("newer01", text("gr_account_login_account"));
        ListView list = openHistory();
        assertEquals(2, list.getChildCount());
        assertEquals("newer01", ((TextView) cell(list, 0, 0)).getText().toString());
        click(cell(list, 1, 0));
        assertEquals("older01", text("gr_account_login_account"));
        assertEquals("pass111", text("gr_account_login_password"));
        // 0x81 is text class plus password variation, so the password filled from history stays
        // hidden.
        assertEquals(0x81, ((EditText) v("gr_account_login_password")).getInputType());
        list = openHistory();
        // Row 0 is newer01 again; part 1 is its delete button, which removes it from stored
        // history while the fields keep older01.
        click(cell(list, 0, 1));
        assertFalse(SharedPreferencesUtil.getAccounts().containsKey("newer01"));
        assertEquals("older01", text("gr_account_login_account"));

        EditText password = v("gr_account_login_password");
        click(v("gr_forget_password_layout"));
        // Clicking gr_forget_password_layout switches to 0x91, text with visible-password
        // variation, and a second click switches back to 0x81.
        assertEquals(0x91, password.getInputType());
        click(v("gr_forget_password_layout"));
        assertEquals(0x81, password.getInputType());
    }

    @Test
    public void loginDialogsBelongToTheNewActivityAfterARelaunch() {
        openAccountLogin();
        // Clears the log output from the first launch before the second launch.
        ShadowLog.clear();
        // openAccountLogin launches again, so the new dialog must be bound to the newly created
        // activity.
        openAccountLogin();
        assertSame(activity, ((BaseLoginDialog) top()).getActivity());
    }

    @Test
    public void accountLoginLeadsToRegistrationPhoneLoginAndForgotPassword() {
        openAccountLogin();
        click(v("gr_account_reg"));
        assertTrue(top() instanceof AccountRegisterDialog);
        // Returns from registration to account login, then follows the links from screen to
        // screen.
        click(v("yj_register_account_login"));
        click(v("gr_phone_reg"));
        assertTrue(top() instanceof PhoneLoginDialog);
        click(v("gr_account_login"));
        assertTrue(top() instanceof AccountLoginDialog);
        click(v("gr_login_forget_password"));
        assertTrue(top() instanceof ForgetPasswordDialog);
    }

    // ForgetPasswordDialog

    @Test
    public void forgotPasswordResetsItOnTheServer() {
        String phone = "13800138000";
        // phoneUser creates the user through a code login; its password is kept so the test can
        // show later that the old one no longer works.
        String old = phoneUser(phone).getPassword();
        openAccountLogin();
        click(v("gr_login_forget_password"));
        reset(phone, true);
        // After a successful reset the flow returns to the account login screen.
        waitUntil(() -> top() instanceof AccountLoginDialog);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        loginWith(phone, old);
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The phone number itself serves as the account name for a password login.
        loginWith(phone, "newpass1");
        waitUntil(() -> user() != null);
        assertEquals(phone, user().getMobile());
    }

    @Test
    public void forgotPasswordFromPhoneLoginRefusesAWrongCode() {
        phoneUser("13900139000");
        login();
        click(v("lin_xj_phone_login"));
        click(v("gr_login_forget_password"));
        // Opened from phone login, the forgot-password dialog reports type 1.
        assertEquals(1, ((ForgetPasswordDialog) top()).getType());
        reset("13900139000", false);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof ForgetPasswordDialog);
    }

    // helpers

    private Dialog login() {
        // Every helper chain starts with a fresh launch, so each call gets a new activity.
        launch();
        activity.platformSDK.sdkLogin();
        return top();
    }

    private void openRegister() {
        login();
        click(v("lin_xj_one_click_registration_login"));
        // The generated account arrives asynchronously, so the form is ready only once the field
        // has text.
        waitUntil(() -> !text("gr_account_register_account_dialog").isEmpty());
    }

    private void openAccountLogin() {
        openRegister();
        // Link from the registration form to the account login screen.
        click(v("yj_register_account_login"));
    }

    private ListView openHistory() {
        // Advances the main looper by 200 ms so that posted work due in that window runs before
        // the history button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(v("gr_account_login_more"));
        settle();
        // The popup shown last holds the history list as its content view.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Row's account (0) or delete button (1); the adapter renumbers their ids. */
    private View cell(ListView list, int row, int part) {
        return ((ViewGroup) list.getChildAt(row)).getChildAt(part);
    }

    /** Forgot-password form with the code just sent (or a wrong one). */
    private void reset(String phone, boolean rightCode) {
        type("yj_et_forget_phone", phone);
        ShadowToast.reset();
        click(v("yj_btn_forget_get_code"));
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode(phone);
        // A wrong code is any code other than the real one: "000000" is used unless the real code
        // is "000000", in which case "111111" is used.
        type("yj_et_forget_code", rightCode ? code : code.equals("000000") ? "111111" : "000000");
        type("yj_et_forget_password", "newpass1");
        click(v("yj_btn_forget_confirm"));
    }

    private void loginWith(String account, String password) {
        type("gr_account_login_account", account);
        type("gr_account_login_password", password);
        click(v("gr_account_login_log"));
    }

    /** A user with a mobile, created on the server by a code login. */
    private UserBean phoneUser(String phone) {
        // A one-element array lets the anonymous callback hand the bean back to this method.
        UserBean[] out = new UserBean[1];
        // The callback is empty because only the server-side code matters; it is read back through
        // server.lastCode.
        new ApiClient().sendCode(LoginChannel.MOBILE, LoginType.LOGIN, phone, new UserCallback() { });
        waitUntil(() -> server.lastCode(phone) != null);
        // Logs in with the issued code as the password argument, which creates the user on the
        // server.
        new ApiClient().loginByAccount(phone, server.lastCode(phone), true, new UserCallback() {
            @Override
            public void onAccountLoginSuccess(UserBean bean) {
                out[0] = bean;
            }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    private boolean reportedRegistration(String uid) {
        synchronized (server.reports) {
            for (Map<String, Object> r : server.reports) {
                Map<?, ?> data = (Map<?, ?>) r.get("data");
                // A match needs both sdk_type "registered" and the same uid in the report's data
                // map.
                if ("registered".equals(data.get("sdk_type")) && uid.equals(data.get("uid"))) return true;
            }
        }
        return false;
    }

    private UserBean user() {
        return YLManager.getInstance().getUserBean();
    }

    /** Latest dialog still showing, past the progress spinner. */
    private Dialog top() {
        // Walks from the newest dialog back, skipping dismissed ones and the loading spinner;
        // returns null when nothing qualifies.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof LoadingDialog)) return d;
        }
        return null;
    }

    private int id(String name) {
        // Resolves a view id by name in the activity's package; unknown names give 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private <T extends View> T v(String name) {
        // Looks only inside the top dialog, so it needs a dialog to be showing; the cast to T is
        // unchecked.
        return (T) top().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void type(String name, String value) {
        ((EditText) v(name)).setText(value);
    }
}
