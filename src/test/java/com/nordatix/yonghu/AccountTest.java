/*
 * Robolectric tests of the account screens, each driven as a user would against the stub server:
 * typing into fields, tapping, following the screens the app opens, then checking the users and
 * smscode rows in the store and the userInfo SharedPreferences the app writes. Local helpers shape
 * that flow: type clears the last toast so a later wait sees only new ones, tap zeroes
 * Util.lastClickTime so the app's double-tap guard never drops a tap, and smsCode waits for and
 * reads the code the server stored for a phone and use. Third-party logins end in a shared
 * bindPhone step.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordatix.yonghu.wxapi.WXEntryActivity;
import com.nordatix.yonghu.wxapi.WXLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import myapp.Util;
import stubserver.Store;

/**
 * Logins (password, SMS code, WeChat, QQ, Facebook), register, password reset, help pages,
 * the profile page and its edits, and the phone area-code picker, run as a user does it against the stub server.
 */
public class AccountTest extends AppTest {

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; userInfo is the file the app keeps the login in.
        return app.getSharedPreferences("userInfo", 0);
    }

    private Map<String, Object> user(String column, String value) {
        return server.store().find("users", column, value);
    }

    /** Types into a field; a toast shown before it no longer counts. */
    private static void type(Activity a, int id, String text) {
        // Resetting first means waitToast only matches a toast raised after this text.
        ShadowToast.reset();
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap a second after the previous one, so the app's double-tap guard lets it through. */
    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tap(View v) {
        try {
            // Util keeps the last click time in a static field; setting it to 0 makes the next tap
            // look long after the previous one.
            java.lang.reflect.Field last = Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field stops the test here rather than letting taps be ignored
            // without notice.
            throw new AssertionError(e);
        }
        // The toast reset lets a wait after the tap see only toasts it caused.
        ShadowToast.reset();
        v.performClick();
    }

    /** The code the server sent (by SMS) to the phone for the given use, once it has sent one. */
    private String smsCode(String phone, String type) {
        // The smscode table is matched on both phone and use type, since one phone may get codes
        // for several uses.
        waitFor(() -> !server.store().filter("smscode", r -> Store.str(r, "phone").equals(phone)
                && Store.str(r, "type").equals(type)).isEmpty());
        // The first matching row is read, so one code per phone and type is expected.
        return Store.str(server.store().filter("smscode", r -> Store.str(r, "phone").equals(phone)
                && Store.str(r, "type").equals(type)).get(0), "code");
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private LoginActivity loginScreen() {
        LoginActivity login = open(LoginActivity.class);
        // The third-party login row turns visible once the screen is ready, so taps go to a ready
        // screen.
        waitFor(() -> login.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE);
        return login;
    }

    private MyuserActivity profile() {
        loggedIn("1", "123456");
        // Name and phone are put in prefs before the profile opens, so it has them to show.
        prefs().edit().putString("username", "Alice Chen").putString("phone", "13800000001").commit();
        return open(MyuserActivity.class);
    }

    /** Logs in with the phone and password on a new login screen; returns the screen. */
    private LoginActivity passwordLogin(String phone, String pwd) {
        LoginActivity login = loginScreen();
        // The screen starts on the SMS form; this switches to the password one.
        tap(login, R.id.tv_login_by_pwd);
        type(login, R.id.et_phone_bypwd, phone);
        type(login, R.id.et_pwd_bypwd, pwd);
        tap(login, R.id.tv_loginbtn_by_pwd);
        return login;
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = passwordLogin("13800000001", "123456");
        waitFor(login::isFinishing);
        // The login stores uid, name, balance, juancount and the password itself in prefs.
        assertEquals("1", prefs().getString("uid", ""));
        assertEquals("Alice Chen", prefs().getString("username", ""));
        assertEquals("88.50", prefs().getString("cost", ""));
        assertEquals("2", prefs().getString("juancount", ""));
        assertEquals("123456", prefs().getString("pass", ""));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndEmptyPhone() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_login_by_pwd);
        type(login, R.id.et_pwd_bypwd, "123456");
        // With no phone the login button stays disabled, so no request goes out.
        assertFalse(login.findViewById(R.id.tv_loginbtn_by_pwd).isEnabled());
        type(login, R.id.et_phone_bypwd, "13800000001");
        type(login, R.id.et_pwd_bypwd, "654321");
        tap(login, R.id.tv_loginbtn_by_pwd);
        // A wrong password shows the server's message and leaves the screen open, with nothing
        // logged in.
        waitToast("Wrong phone number or password");
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("uid", ""));
    }

    @Test
    public void smsLoginOfANewPhoneThenSetsThePassword() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone_quick, "13912345678");
        tap(login, R.id.tv_get_code);
        LoginForCodeActivity code = follow(LoginForCodeActivity.class);
        // Type 4 is the SMS login use; entering the code alone completes the login.
        type(code, R.id.et_code, smsCode("13912345678", "4"));
        waitFor(code::isFinishing);
        // An unknown phone gets a new user row on the spot.
        Map<String, Object> created = user("phone", "13912345678");
        assertEquals(Store.str(created, "uid"), prefs().getString("uid", ""));
        // logintype 2 marks an SMS login.
        assertEquals("2", prefs().getString("logintype", ""));

        // A new user is sent straight on to set a password.
        SetpwdActivity setpwd = follow(SetpwdActivity.class);
        type(setpwd, R.id.et_new_code, "Tide&Moon7");
        type(setpwd, R.id.et_overcode, "Tide&Moon7");
        tap(setpwd, R.id.tv_change_suer);
        waitFor(setpwd::isFinishing);
        // Setting the password empties the row's temp_password.
        assertEquals("", Store.str(created, "temp_password"));
        assertEquals("Tide&Moon7", prefs().getString("pass", ""));

        // the password just set logs in again
        prefs().edit().clear().commit();
        LoginActivity again = passwordLogin("13912345678", "Tide&Moon7");
        waitFor(again::isFinishing);
        assertEquals(Store.str(created, "uid"), prefs().getString("uid", ""));
    }

    @Test
    public void smsLoginRefusesAWrongOrExpiredCode() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone_quick, "13800000002");
        tap(login, R.id.tv_get_code);
        LoginForCodeActivity screen = follow(LoginForCodeActivity.class);
        String code = smsCode("13800000002", "4");
        // Any code other than the sent one is wrong; 1111 is used unless it is the real one.
        type(screen, R.id.et_code, code.equals("1111") ? "2222" : "1111");
        waitToast("The verification code is wrong");
        // Ten minutes back, in milliseconds here, makes the same code expired.
        server.store().filter("smscode", r -> Store.str(r, "phone").equals("13800000002")).get(0)
                .put("addtime", String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000));
        type(screen, R.id.et_code, code);
        waitToast("The verification code has expired, please get a new one");
        assertFalse(screen.isFinishing());
        assertEquals("", prefs().getString("uid", ""));
    }

    @Test
    public void register() {
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.reg_phone, "13700000007");
        // Waits for the ll_yaoqingma row to show before asking for a code.
        waitFor(() -> reg.findViewById(R.id.ll_yaoqingma).getVisibility() == View.VISIBLE);
        tap(reg, R.id.sendcode);
        // Type 0 is the registration use.
        type(reg, R.id.reg_regcode, smsCode("13700000007", "0"));
        type(reg, R.id.reg_name, "Carol Wu");
        type(reg, R.id.reg_pwd, "carol77");
        type(reg, R.id.reg_pwd2, "carol77");
        tap(reg, R.id.registerbtn);
        waitFor(reg::isFinishing);
        Map<String, Object> carol = user("phone", "13700000007");
        assertEquals("Carol Wu", Store.str(carol, "username"));
        // The server keeps the password as typed, and prefs keep it too.
        assertEquals("carol77", Store.str(carol, "password"));
        assertEquals(Store.str(carol, "uid"), prefs().getString("uid", ""));
        assertEquals("carol77", prefs().getString("pass", ""));
    }

    @Test
    public void registerRefusesEmptyOrTakenPhoneWrongCodeAndUnequalPasswords() {
        RegisterActivity reg = open(RegisterActivity.class);
        tap(reg, R.id.sendcode);
        // An empty phone is refused on the device at once, with no wait.
        assertEquals(reg.getString(R.string.phone_num_null), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_phone, "13800000001");
        tap(reg, R.id.sendcode);
        // A taken phone is refused by the server before any code is sent.
        waitToast("This phone number is already registered");

        type(reg, R.id.reg_phone, "13700000008");
        tap(reg, R.id.sendcode);
        String code = smsCode("13700000008", "0");
        type(reg, R.id.reg_regcode, code.equals("1111") ? "2222" : "1111");
        type(reg, R.id.reg_name, "Dan");
        type(reg, R.id.reg_pwd, "dan888");
        type(reg, R.id.reg_pwd2, "dan999");
        tap(reg, R.id.registerbtn);
        // Unequal passwords are caught on the device before any request.
        assertEquals(reg.getString(R.string.two_pwd_not_same), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_pwd2, "dan888");
        tap(reg, R.id.registerbtn);
        // With matching passwords the wrong code reaches the server and no user is created.
        waitToast("The verification code is wrong");
        assertNull(user("phone", "13700000008"));

        // without SMS codes the server still refuses a taken phone
        server.store().obj("config").put("regestercode", "0");
        RegisterActivity reg2 = open(RegisterActivity.class);
        waitFor(() -> reg2.findViewById(R.id.sendcodelay).getVisibility() == View.GONE);
        type(reg2, R.id.reg_phone, "13800000002");
        type(reg2, R.id.reg_name, "Eve");
        type(reg2, R.id.reg_pwd, "eve123");
        type(reg2, R.id.reg_pwd2, "eve123");
        tap(reg2, R.id.registerbtn);
        // The server still refuses the taken phone, leaving user 2's password as it was.
        waitToast("This phone number is already registered");
        assertEquals("abc123", Store.str(user("uid", "2"), "password"));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_login_by_pwd);
        tap(login, R.id.tv_forget_pwd);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.et_phone, "13800000002");
        // Tapping the timer row sends a type 2 code for the reset.
        tap(forgot, R.id.ll_time);
        type(forgot, R.id.et_auth_code, smsCode("13800000002", "2"));
        settle();
        // next moves on to the new-password step.
        tap(forgot, R.id.next);
        type(forgot, R.id.et_new_code, "bob-new-1");
        type(forgot, R.id.et_over_code, "bob-new-1");
        tap(forgot, R.id.tv_change);
        waitFor(forgot::isFinishing);
        assertEquals("bob-new-1", Store.str(user("uid", "2"), "password"));
        // The reset logs user 2 in with the new password and opens MainActivity.
        assertEquals("2", prefs().getString("uid", ""));
        assertEquals("bob-new-1", prefs().getString("pass", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsStraightIn() {
        RegisterActivity reg = open(RegisterActivity.class);
        waitFor(() -> reg.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE);
        // The WeChat button passes through WXEntryActivity to WXLoginActivity, which asks for a
        // phone.
        tap(reg, R.id.weixin);
        follow(WXEntryActivity.class);
        waitFor(() -> screenStarted());
        WXLoginActivity bind = follow(WXLoginActivity.class);
        bindPhone(bind, "13600000006");
        waitFor(bind::isFinishing);
        Map<String, Object> wx = user("phone", "13600000006");
        // An unknown phone gets a WeChat user row, bound with is_bdwx 1, and logintype 3.
        assertTrue(Store.str(wx, "username").startsWith("WeChat user "));
        assertEquals("1", Store.str(wx, "is_bdwx"));
        assertEquals(Store.str(wx, "uid"), prefs().getString("uid", ""));
        assertEquals("3", prefs().getString("logintype", ""));

        // the next WeChat login finds the bound phone and logs in without asking
        prefs().edit().clear().commit();
        RegisterActivity again = open(RegisterActivity.class);
        waitFor(() -> again.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE);
        tap(again, R.id.weixin);
        WXEntryActivity entry = follow(WXEntryActivity.class);
        waitFor(entry::isFinishing);
        assertEquals(Store.str(wx, "uid"), prefs().getString("uid", ""));
    }

    @Test
    public void qqLoginBindsAnExistingPhone() {
        LoginActivity login = loginScreen();
        // The QQ button goes through QQLoginActivity to the bind screen.
        tap(login, R.id.qq);
        follow(QQLoginActivity.class);
        waitFor(() -> screenStarted());
        QQOnBindActivity bind = follow(QQOnBindActivity.class);
        bindPhone(bind, "13800000002");
        waitFor(() -> "2".equals(prefs().getString("uid", "")));
        // Binding an existing phone ends in a confirmation popup whose sure button closes the
        // screen.
        PopupWindow done = shadowOf(app).getLatestPopupWindow();
        tap(done.getContentView().findViewById(R.id.sure));
        assertTrue(bind.isFinishing());
        Map<String, Object> bob = user("uid", "2");
        assertEquals("1", Store.str(bob, "is_bdqq"));
        assertFalse(Store.str(bob, "qqopenid").isEmpty());
        // The stored password for a bound login is the row's temp_password.
        assertEquals(Store.str(bob, "temp_password"), prefs().getString("pass", ""));
        assertEquals("1", prefs().getString("is_bdqq", ""));
    }

    @Test
    public void facebookLoginBindsANewPhone() {
        LoginActivity login = loginScreen();
        // The Facebook button opens its bind screen directly, with no entry screen between.
        tap(login, R.id.facebook);
        waitFor(() -> screenStarted());
        FaceBookLoginActivity bind = follow(FaceBookLoginActivity.class);
        // A new phone gets a Facebook user row bound with is_bdface 1.
        bindPhone(bind, "13500000005");
        waitFor(bind::isFinishing);
        Map<String, Object> fb = user("phone", "13500000005");
        assertTrue(Store.str(fb, "username").startsWith("Facebook user "));
        assertEquals("1", Store.str(fb, "is_bdface"));
        assertEquals(Store.str(fb, "uid"), prefs().getString("uid", ""));
        assertEquals("1", prefs().getString("is_bdface", ""));
    }

    /** A third-party login's bind screen: the phone, its SMS code, then the login button. */
    private void bindPhone(Activity bind, String phone) {
        type(bind, R.id.et_phone_phone, phone);
        tap(bind, R.id.ll_phonetime);
        // Type 7 is the bind use.
        String code = smsCode(phone, "7");
        settle();
        type(bind, R.id.et_phone_authcode, code);
        slowTap(bind.findViewById(R.id.phone_login)); // a second after the guarded login button that opened this screen
    }

    private String page(Activity a) {
        WebView web = (WebView) a.findViewById(R.id.webview);
        // Help pages are loaded as HTML data with a base URL; waits until that load happens.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpPage() {
        // The help content is taken from the single table row with code help.
        server.store().find("single", "code", "help").put("content", "<p>Ask the rider at the door.</p>");
        // On the login screen tv_now_register is the link that opens HelpActivity.
        tap(loginScreen(), R.id.tv_now_register);
        assertEquals("<p>Ask the rider at the door.</p>", page(follow(HelpActivity.class)));
    }

    @Test
    public void userAgreement() {
        tap(loginScreen(), R.id.tv_agreement);
        assertTrue(page(follow(WaiMaiRenAgreementActivity.class)).contains("By using this app you agree"));
    }

    @Test
    public void profilePageFromTheUserCenterAndLogOut() {
        loggedIn("1", "123456");
        prefs().edit().putString("phone", "13800000001").commit();
        UserCenterActivity2 center = open(UserCenterActivity2.class);
        // The user center shows the name once it has loaded.
        waitFor(() -> texts(center.findViewById(R.id.top)).contains("Alice Chen"));
        tap(center, R.id.ll_ee);
        MyuserActivity me = follow(MyuserActivity.class);
        List<String> shown = texts(me.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Alice Chen") && shown.contains("13800000001"));
        // Log out closes the profile and empties uid and pass.
        tap(me, R.id.tv_logout);
        assertTrue(me.isFinishing());
        assertEquals("", prefs().getString("uid", ""));
        assertEquals("", prefs().getString("pass", ""));
    }

    @Test
    public void changePassword() {
        tap(profile(), R.id.tv_change_pwd);
        ChangeCodeActivity change = follow(ChangeCodeActivity.class);
        // The current password must match the stored one.
        type(change, R.id.et_now_code, "123456");
        type(change, R.id.et_new_code, "alice-99");
        type(change, R.id.et_overcode, "alice-99");
        tap(change, R.id.tv_change_suer);
        waitFor(change::isFinishing);
        assertEquals("alice-99", Store.str(user("uid", "1"), "password"));
        assertEquals("alice-99", prefs().getString("pass", ""));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPassword() {
        tap(profile(), R.id.tv_change_pwd);
        ChangeCodeActivity change = follow(ChangeCodeActivity.class);
        type(change, R.id.et_now_code, "000000");
        type(change, R.id.et_new_code, "alice-99");
        type(change, R.id.et_overcode, "alice-99");
        tap(change, R.id.tv_change_suer);
        settle();
        // A wrong current password shows an alert and leaves the stored password alone.
        assertEquals(change.getString(R.string.now_pwd_input_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(change.isFinishing());
        assertEquals("123456", Store.str(user("uid", "1"), "password"));
    }

    @Test
    public void changeTheBoundPhone() {
        tap(profile(), R.id.tv_change_phone);
        ChangeBindActivity bind = follow(ChangeBindActivity.class);
        type(bind, R.id.et_newbindphone, "13811112222");
        tap(bind, R.id.ll_bindtime);
        // Type 8 is the phone-change use.
        String code = smsCode("13811112222", "8");
        settle();
        type(bind, R.id.et_bindauth_code, code);
        tap(bind, R.id.tv_sure_bind);
        waitFor(bind::isFinishing);
        assertEquals("13811112222", Store.str(user("uid", "1"), "phone"));
        assertEquals("13811112222", prefs().getString("phone", ""));
    }

    @Test
    public void aTakenPhoneMovesOnlyAfterTheConfirmation() {
        tap(profile(), R.id.tv_change_phone);
        ChangeBindActivity bind = follow(ChangeBindActivity.class);
        type(bind, R.id.et_newbindphone, "13800000002");
        tap(bind, R.id.ll_bindtime);
        String code = smsCode("13800000002", "8");
        settle();
        type(bind, R.id.et_bindauth_code, code);
        tap(bind, R.id.tv_sure_bind);
        // A phone that belongs to user 2 is not moved until the popup is confirmed.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("13800000001", Store.str(user("uid", "1"), "phone"));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
        waitFor(bind::isFinishing);
        assertEquals("13800000002", Store.str(user("uid", "1"), "phone"));
        // Confirming moves the phone to user 1 and clears it from user 2.
        assertEquals("", Store.str(user("uid", "2"), "phone"));
    }

    @Test
    public void changeTheUserName() {
        tap(profile(), R.id.tv_change_name);
        ChangeUserNameActivity name = follow(ChangeUserNameActivity.class);
        type(name, R.id.et_username, "AliceW");
        tap(name, R.id.tv_sure_change_username);
        waitFor(name::isFinishing);
        assertEquals("AliceW", Store.str(user("uid", "1"), "username"));
        assertEquals("AliceW", prefs().getString("username", ""));
    }

    @Test
    public void pickTheCountryCodeForTheSmsLogin() {
        LoginActivity login = loginScreen();
        tap(login, R.id.btnphonearea);
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertNotNull(picker);
        ListView list = (ListView) picker.getContentView().findViewById(R.id.lv_list_pop_window);
        // The area list fills asynchronously; wait for more than one entry.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int hk = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The last row whose getCode2 is 852 is chosen; hk stays -1 if none.
            if (((bean.PopBean) list.getAdapter().getItem(i)).getCode2().equals("852")) hk = i;
        }
        // A click with no row view still reaches the item listener, which closes the picker.
        list.performItemClick(null, hk, hk);
        assertFalse(picker.isShowing());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_phonearea)).getText().toString());
        // The pick is shown as +852 and saved in the colors prefs.
        assertEquals("852", app.getSharedPreferences("colors", 0).getString("phonecodepre", ""));

        type(login, R.id.et_phone_quick, "912345678");
        tap(login, R.id.tv_get_code);
        follow(LoginForCodeActivity.class);
        smsCode("912345678", "4");
        // The server stores the chosen area code with the SMS request.
        assertEquals("852", Store.str(server.store().find("smscode", "phone", "912345678"), "phoneareacode"));
    }
}
