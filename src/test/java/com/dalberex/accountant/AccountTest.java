/*
 * Drives the account screens under Robolectric against a test server: registration, login, each
 * form's checks, password reset by SMS code, and logout. Steps chain the inherited helpers by view
 * id, follow the activity each click starts, and wait on toasts or polled conditions, so the
 * screens make their own requests. Each test uses phone numbers no other test uses, so accounts
 * the server keeps for one test do not carry into another.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalberex.accountant.activity.ChangePwdActivity;
import com.dalberex.accountant.activity.ClauseActiivity;
import com.dalberex.accountant.activity.ForgetActivity;
import com.dalberex.accountant.activity.LoginActivity;
import com.dalberex.accountant.activity.RegisterActivity;
import com.dalberex.accountant.activity.SettingActivity;
import com.dalberex.accountant.activity.SurePwdActivity;
import com.dalberex.accountant.util.APIUtils;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

public class AccountTest extends AppTestCase {

    /** Job 7: from home to the register screen: the phone is free, the agreement opens, registration leads to login. */
    @Test
    public void registerFromHome() {
        // The chain starts at the home screen's login link and moves through the activities each
        // click starts.
        HomepageActivity home = start(HomepageActivity.class);
        click(home, R.id.tv_login);
        LoginActivity login = next(home, LoginActivity.class);
        click(login, R.id.tv_new);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13800002001");
        // The check-number button asks the server whether the phone is free before the form is
        // sent.
        click(register, R.id.tv_verify);
        waitForToast("此手机号可以使用");
        click(register, R.id.tv_clause);
        ClauseActiivity clause = next(register, ClauseActiivity.class);
        // The agreement screen loads the URL held in APIUtils.XIEYI into its WebView.
        assertEquals(APIUtils.XIEYI, shadowOf((WebView) clause.findViewById(R.id.wv_clause)).getLastLoadedUrl());
        // Matching passwords and a ticked box make every local check pass.
        fill(register, "小王", "13800002001", "secret1", "secret1", true);
        click(register, R.id.bt_register);
        waitForToast("注册成功");
        next(register, LoginActivity.class);
        assertTrue(register.isFinishing());
    }

    /** The register form's checks, each with its message, and a phone already registered. */
    @Test
    public void registerChecks() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Each row gives nickname, phone, password, repeat, agree flag ("1" ticks the box) and the
        // expected toast. The rows cover an empty nickname, a 10-digit phone, a phone starting 12,
        // a 5- and a 19-character password, a mismatch, and an unticked box.
        String[][] cases = {
                {"", "13800002002", "secret1", "secret1", "1", "请输入昵称"},
                {"小李", "1380000200", "secret1", "secret1", "1", "请输入正确的手机号"},
                {"小李", "12800002002", "secret1", "secret1", "1", "请输入正确的手机号"},
                {"小李", "13800002002", "12345", "12345", "1", "密码长度在6-18位"},
                {"小李", "13800002002", "1234567890123456789", "1234567890123456789", "1", "密码长度在6-18位"},
                {"小李", "13800002002", "secret1", "secret2", "1", "两次密码输入不一致"},
                {"小李", "13800002002", "secret1", "secret1", "0", "请同意条款"},
        };
        for (String[] c : cases) {
            // Resetting before each case makes toast() read this case's message, not the previous
            // one.
            ShadowToast.reset();
            fill(register, c[0], c[1], c[2], c[3], c[4].equals("1"));
            click(register, R.id.bt_register);
            // The message is read right after the click without waiting.
            assertEquals(c[5], toast());
        }
        // No dialog was shown for any rejected form.
        assertNull(ShadowDialog.getLatestDialog());
        // Registers the phone on the server directly, so both the check-number button and the full
        // submit meet an existing account.
        registerOnServer("13800002002", "secret9", "老用户");
        click(register, R.id.tv_verify);
        waitForToast("该手机号已注册");
        fill(register, "小李", "13800002002", "secret1", "secret1", true);
        click(register, R.id.bt_register);
        waitForToast("该手机号已注册");
        // The refusal keeps the user on the register screen: nothing was started and the screen is
        // not finishing.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }

    /** Job 8: a wrong password shows the server's message; the right one lands on home as "我" with the user's data, and the password is not kept. */
    @Test
    public void logInFromHome() throws Exception {
        // The account exists on the server before the app touches it.
        registerOnServer("13800002003", "secret1", "小张");
        HomepageActivity home = start(HomepageActivity.class);
        click(home, R.id.tv_login);
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.et_phone, "13800002003");
        type(login, R.id.et_pwd, "wrong1");
        click(login, R.id.bt_login);
        // The server's wrong-password message is shown and the login screen stays for a retry.
        waitForToast("密码错误");
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.bt_login);
        waitForToast("登录成功");
        HomepageActivity me = next(login, HomepageActivity.class);
        assertEquals("我", ((TextView) me.findViewById(R.id.tv_login)).getText().toString());
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(me);
        // Polled rather than asserted at once, so the exam type may be stored after login lands on
        // home.
        waitUntil("the exam type", () -> "初级会计职称".equals(prefs.getSubName()));
        assertEquals("小张", prefs.getNickName());
        assertTrue(prefs.isLogin());
        // Scans every value in the IELTS preferences file for the password text.
        assertFalse(me.getSharedPreferences("IELTS", Context.MODE_PRIVATE).getAll().containsValue("secret1"));
        waitUntil("the subject", () -> "初级会计实务".equals(((TextView) me.findViewById(R.id.tv_menu)).getText().toString()));
    }

    /** Login rules: the phone pattern (16x and 19x are mobile numbers too), an unknown phone, a double tap, and a token the server no longer knows, on each home screen. */
    @Test
    public void loginRules() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "1380000200");
        click(login, R.id.bt_login);
        // A 10-digit phone is refused and the toast is read without waiting.
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_pwd, "secret1");
        // Numbers starting 138, 166 and 199 all get past the pattern and reach the server, which
        // reports each one as unregistered.
        for (String phone : new String[] {"13800002004", "16600002004", "19900002004"}) {
            ShadowToast.reset();
            type(login, R.id.et_phone, phone);
            click(login, R.id.bt_login);
            waitForToast("该手机号未注册");
        }
        ShadowToast.reset();
        // performClick followed by click sends two requests before either reply comes back.
        login.findViewById(R.id.bt_login).performClick(); // a double tap: two requests at once
        click(login, R.id.bt_login);
        waitUntil("both replies", () -> ShadowToast.shownToastCount() == 2);
        // Every dialog shown so far must be closed, so overlapping requests leave no dialog open.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());

        HomepageActivity home = loggedIn("13800002005", "secret1");
        // Waits for home to store subject id 1 before the token is ended.
        waitUntil("the tree", () -> SharedPreferencesUtils.getInstance(home).getSubld().equals("1"));
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(home);
        // The app's stored login still says logged in after the server ends the token.
        HomeTest.call("https://api.quizapp.example/User/logout", "phone=13800002005&token=" + prefs.getToken()); // ended elsewhere
        HomepageActivity stale = start(HomepageActivity.class);
        // A new home screen finds the token refused and shows a dialog that has tv_sure.
        waitUntil("the login dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog, clears the login flag and starts LoginActivity.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.isLogin());
        Intent next = shadowOf(stale).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        stale.finish(); // left through the exit dialog; a later home screen meets an ended token too
        // A second account repeats the refused-token case on a later home screen.
        loggedIn("13800002009", "secret1");
        waitUntil("the tree", () -> prefs.getSubld().equals("1"));
        call("https://api.quizapp.example/User/logout", "phone=13800002009&token=" + prefs.getToken());
        HomepageActivity later = start(HomepageActivity.class);
        waitUntil("the later login dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        // The dialog must be built on the newest home screen. Its context is unwrapped once so it
        // can be compared with that activity.
        assertSame(later, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** Job 9: forgot password: the code the user receives by SMS leads to the new password, which works at the next login. */
    @Test
    public void forgotPassword() throws Exception {
        registerOnServer("13800002006", "oldpass", "小赵");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "13800002006");
        click(login, R.id.tv_forget);
        // The forget link checks the phone with the server first, and only then opens the forget
        // screen carrying the number.
        waitForToast("此手机已经注册，请找回密码");
        ForgetActivity forget = next(login, ForgetActivity.class);
        assertEquals("13800002006", ((TextView) forget.findViewById(R.id.tv_phone)).getText().toString());
        click(forget, R.id.tv_getcode);
        waitForToast("已经发送验证码");
        // After running the clock 3000 ms, the resend button shows 57 seconds left.
        runFor(3000);
        assertEquals("57秒", ((TextView) forget.findViewById(R.id.tv_getcode)).getText().toString());
        click(forget, R.id.bt_sure);
        // An empty code is refused at once, without waiting for a reply.
        assertEquals("请输入验证码", toast());
        // Types the code the server recorded for this phone.
        type(forget, R.id.et_code, StandInServer.smsCodeOf("13800002006"));
        click(forget, R.id.bt_sure);
        ChangePwdActivity change = next(forget, ChangePwdActivity.class);
        type(change, R.id.et_newpsd, "newpass");
        type(change, R.id.et_newpsd_again, "newpass");
        click(change, R.id.bt_submit);
        SurePwdActivity sure = next(change, SurePwdActivity.class);
        click(sure, R.id.bt_surepwd_login);
        assertTrue(sure.isFinishing());

        // Back on the original login screen, the old password now fails and the new one works.
        type(login, R.id.et_pwd, "oldpass");
        click(login, R.id.bt_login);
        waitForToast("密码错误");
        type(login, R.id.et_pwd, "newpass");
        click(login, R.id.bt_login);
        waitForToast("登录成功");

        click(forget, R.id.tv_service);
        Intent dial = shadowOf(forget).getNextStartedActivity();
        // A dial intent only fills in the number and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());
    }

    /** Forgot-password rules: an empty or unregistered phone, the new password's checks, and a wrong code the server refuses. */
    @Test
    public void forgotPasswordRules() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        // With the phone field empty, the forget link only shows a toast.
        assertEquals("请在电话框中输入您的号码", toast());
        type(login, R.id.et_phone, "13800002007");
        click(login, R.id.tv_forget);
        waitForToast("此手机未注册，请进行注册");
        // An unregistered phone is sent to registration instead.
        next(login, RegisterActivity.class);

        // Starts ChangePwdActivity directly with the Uphone and Ucode extras, skipping the code
        // step.
        ChangePwdActivity change = start(ChangePwdActivity.class,
                new Intent().putExtra("Uphone", "13800002007").putExtra("Ucode", "123456"));
        // Each case gives new password, repeat and expected toast: a mismatch, both empty, and a
        // 5-character password.
        String[][] cases = {{"secret1", "secret2", "两次密码输入不一致"}, {"", "", "密码不能为空"}, {"12345", "12345", "密码长度在6~18位之间"}};
        for (String[] c : cases) {
            type(change, R.id.et_newpsd, c[0]);
            type(change, R.id.et_newpsd_again, c[1]);
            click(change, R.id.bt_submit);
            assertEquals(c[2], toast());
        }
        type(change, R.id.et_newpsd, "secret1");
        type(change, R.id.et_newpsd_again, "secret1");
        click(change, R.id.bt_submit);
        // Valid passwords reach the server, which refuses them because the phone has no account.
        waitForToast("该手机号未注册");
        assertFalse(change.isFinishing());

        registerOnServer("13800002007", "oldpass", "小钱");
        ForgetActivity forget = start(ForgetActivity.class, new Intent().putExtra("phone", "13800002007"));
        click(forget, R.id.tv_getcode);
        waitForToast("已经发送验证码");
        // Picks a code sure to differ from the one the server sent: 111111 if that code was
        // 000000, otherwise 000000.
        type(forget, R.id.et_code, StandInServer.smsCodeOf("13800002007").equals("000000") ? "111111" : "000000");
        click(forget, R.id.bt_sure);
        // The forget screen passes the code on without a refusal. The server refuses it only when
        // the new password is submitted.
        ChangePwdActivity wrong = next(forget, ChangePwdActivity.class);
        type(wrong, R.id.et_newpsd, "secret1");
        type(wrong, R.id.et_newpsd_again, "secret1");
        click(wrong, R.id.bt_submit);
        waitForToast("验证码错误");
        assertFalse(wrong.isFinishing());
    }

    /** Job 10: log out from the settings: the server ends the token, the preferences are cleared, home is logged out. */
    @Test
    public void logOut() throws Exception {
        HomepageActivity home = loggedIn("13800002008", "secret1");
        String uid = SharedPreferencesUtils.getInstance(home).getUid(), token = SharedPreferencesUtils.getInstance(home).getToken();
        // The same score request is sent before and after logout to compare how the server treats
        // the token.
        String score = "https://api.exam-app.example/indexnew/score/uid/" + uid + "/token/" + token + "/subId/1";
        // A code of "0" in the reply means the request was accepted with this token.
        assertTrue(HomeTest.call(score, null).contains("\"code\":\"0\""));
        click(home, R.id.tv_login);
        SettingActivity setting = next(home, SettingActivity.class);
        click(setting, R.id.bt_quit);
        waitForToast("已经退出登录");
        HomepageActivity out = next(setting, HomepageActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("未登录", ((TextView) out.findViewById(R.id.tv_login)).getText().toString());
        // The stored token is cleared to an empty string.
        assertEquals("", SharedPreferencesUtils.getInstance(out).getToken());
        assertTrue(HomeTest.call(score, null).contains("token校验失败"));
    }

    /**
     * Sets all four fields and the agreement box, overwriting whatever an earlier case typed. The
     * box is set directly rather than clicked.
     */
    private static void fill(Activity register, String nickname, String phone, String pwd, String again, boolean agree) {
        type(register, R.id.et_nickname, nickname);
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_pwd, pwd);
        type(register, R.id.et_pwdagain, again);
        ((CheckBox) register.findViewById(R.id.cb)).setChecked(agree);
    }
}
