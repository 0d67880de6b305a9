/*
 * Covers registration, password reset and token refresh through the login screens. Each bad input
 * is checked by the toast it brings, through submit and passwords, before the valid input is sent.
 * Verification codes are read from ServerStore instead of a text message. loggedIn waits until the
 * account manager reports a login and the login screen is finishing.
 */
package cn.dalvera.app.avtivity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ServerStore;
import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.AccountManager;

public class LoginActivityTest extends MineTest {

    private static void submit(LoginActivity login, String account, String pw, String toast) {
        type(login, R.id.account, account);
        type(login, R.id.pw, pw);
        click(login, R.id.submit);
        waitForToast(toast);
    }

    private static void loggedIn(final LoginActivity login) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return App.getInstance().getAccountManager().isLogin() && login.isFinishing();
            }
        });
    }

    private static void passwords(RegisterActivity register, String pw1, String pw2, String toast) {
        type(register, R.id.pw1, pw1);
        type(register, R.id.pw2, pw2);
        click(register, R.id.submit);
        waitForToast(toast);
    }

    @Test
    public void aNewUserRegistersWithTheTextedCodeAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgetpw button leads to RegisterActivity here.
        click(login, R.id.forgetpw);
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("注册", text(register, R.id.title));

        // Seven digits are rejected as a phone number.
        type(register, R.id.phone, "1391234");
        click(register, R.id.code);
        waitForToast("请正确填写手机号");
        String phone = newPhone();
        type(register, R.id.phone, phone);
        requestCode(register);
        // Right after the request the code button counts down from 59. Sixty idled seconds bring
        // back its label and re-enable it, and the second request shows it works again.
        assertEquals("59", text(register, R.id.code));
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(register, R.id.code));
        assertTrue(register.findViewById(R.id.code).isEnabled());
        requestCode(register);

        type(register, R.id.nickname, "新同学");
        String code = ServerStore.verificationCode(phone);
        // The wrong code always differs from the real one: 1111 if the server's code is 0000,
        // otherwise 0000.
        type(register, R.id.codeinput, code.equals("0000") ? "1111" : "0000");
        // Checks in order: passwords that do not match, a length under 6 (abc12 has 5), then a
        // wrong code with valid passwords.
        passwords(register, "abc123", "abc124", "两次密码不一致");
        passwords(register, "abc12", "abc12", "密码长度为6-18位");
        passwords(register, "abc123", "abc123", "验证码错误");
        assertFalse(register.isFinishing());
        type(register, R.id.codeinput, code);
        click(register, R.id.submit);
        waitForToast("注册成功");
        closed(register);
        // Registering does not log the user in.
        assertFalse(App.getInstance().getAccountManager().isLogin());

        submit(login, phone, "", "账号或密码不能为空");
        // abc12 fails on length, while abc124 has a valid length but is the wrong password.
        submit(login, phone, "abc12", "密码必须大于6位");
        submit(login, phone, "abc124", "账号或密码错误");
        type(login, R.id.pw, "abc123");
        click(login, R.id.submit);
        loggedIn(login);
        assertEquals("新同学", App.getInstance().getAccountManager().getNickName());
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndOnlyTheNewOneLogsIn() {
        String phone = loginNewUser("忘记了", "123456");
        // Logged out, so the login screen starts without an account.
        App.getInstance().getAccountManager().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.resetpw);
        RestPWActivity reset = next(login, RestPWActivity.class);
        assertEquals("重置密码", text(reset, R.id.title));
        type(reset, R.id.phone, phone);
        requestCode(reset);
        type(reset, R.id.codeinput, ServerStore.verificationCode(phone));
        type(reset, R.id.pw1, "654321");
        type(reset, R.id.pw2, "654321");
        click(reset, R.id.submit);
        waitForToast("修改成功");
        closed(reset);

        // The old password is refused after the reset.
        submit(login, phone, "123456", "账号或密码错误");
        type(login, R.id.pw, "654321");
        click(login, R.id.submit);
        loggedIn(login);
    }

    @Test
    public void aLoggedInAppRefreshesItsTokenOnStart() {
        loginNewUser("常来", "123456");
        final AccountManager accounts = App.getInstance().getAccountManager();
        // The token is captured before the main screen starts, and the wait passes only once it
        // differs. It must still be logged in and non-empty afterwards.
        final String token = accounts.getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !accounts.getToken().equals(token);
            }
        });
        assertTrue(accounts.isLogin());
        assertNotEquals("", accounts.getToken());
    }
}
