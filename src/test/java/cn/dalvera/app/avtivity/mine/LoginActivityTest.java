package cn.dalvera.app.avtivity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ApiServer;
import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.AccountManager;

public class LoginActivityTest extends MineTest {

    private static void logIn(final LoginActivity login, String account, String pw, String toast) {
        type(login, R.id.account, account);
        type(login, R.id.pw, pw);
        settle(50);
        login.findViewById(R.id.submit).performClick();
        if (toast != null) {
            waitForToast(toast);
        }
    }

    /** Asks for a code and waits for the countdown to start. */
    private static void requestCode(final android.app.Activity screen) {
        final Button code = (Button) screen.findViewById(R.id.code);
        code.performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !code.isEnabled();
            }
        });
    }

    @Test
    public void aNewUserRegistersWithTheTextedCodeAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpw).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("注册", text(register, R.id.title));

        type(register, R.id.phone, "1391234");
        register.findViewById(R.id.code).performClick();
        waitForToast("请正确填写手机号");
        String phone = newPhone();
        type(register, R.id.phone, phone);
        requestCode(register);
        assertEquals("59", text(register, R.id.code));
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(register, R.id.code));
        assertTrue(register.findViewById(R.id.code).isEnabled());

        type(register, R.id.nickname, "新同学");
        String code = ApiServer.verificationCode(phone);
        type(register, R.id.codeinput, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.pw1, "abc123");
        type(register, R.id.pw2, "abc124");
        register.findViewById(R.id.submit).performClick();
        waitForToast("两次密码不一致");
        type(register, R.id.pw1, "abc12");
        type(register, R.id.pw2, "abc12");
        settle(50);
        register.findViewById(R.id.submit).performClick();
        waitForToast("密码长度为6-18位");
        type(register, R.id.pw1, "abc123");
        type(register, R.id.pw2, "abc123");
        settle(50);
        register.findViewById(R.id.submit).performClick();
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        type(register, R.id.codeinput, code);
        settle(50);
        register.findViewById(R.id.submit).performClick();
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        assertFalse(App.getInstance().getAccountManager().isLogin());

        logIn(login, phone, "", "账号或密码不能为空");
        logIn(login, phone, "abc12", "密码必须大于6位");
        logIn(login, phone, "abc124", "账号或密码错误");
        logIn(login, phone, "abc123", null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return App.getInstance().getAccountManager().isLogin();
            }
        });
        settle(500);
        assertTrue(login.isFinishing());
        assertEquals("新同学", App.getInstance().getAccountManager().getNickName());
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndOnlyTheNewOneLogsIn() {
        String phone = loginNewUser("忘记了", "123456");
        App.getInstance().getAccountManager().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.resetpw).performClick();
        RestPWActivity reset = next(login, RestPWActivity.class);
        assertEquals("重置密码", text(reset, R.id.title));
        type(reset, R.id.phone, phone);
        requestCode(reset);
        type(reset, R.id.codeinput, ApiServer.verificationCode(phone));
        type(reset, R.id.pw1, "654321");
        type(reset, R.id.pw2, "654321");
        reset.findViewById(R.id.submit).performClick();
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());

        logIn(login, phone, "123456", "账号或密码错误");
        logIn(login, phone, "654321", null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return App.getInstance().getAccountManager().isLogin();
            }
        });
    }

    @Test
    public void aLoggedInAppRefreshesItsTokenOnStart() {
        loginNewUser("常来", "123456");
        final AccountManager accounts = App.getInstance().getAccountManager();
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
