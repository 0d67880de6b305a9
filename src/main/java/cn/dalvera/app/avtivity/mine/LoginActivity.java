/*
 * Signs the user in from an account and a password field, then loads their profile, and closes the
 * screen only when both steps succeed. A login failure shows the returned message. A profile
 * failure logs the account out again and shows the reason. The progress indicator is kept in a
 * field because onLoginClick opens it and the callback in getUserInfo closes it. Two other
 * clickable views open the registration and password-reset screens.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

public class LoginActivity extends ActionBarActivity {
    @BindView(R.id.account)
    EditText accountEditText;
    @BindView(R.id.pw)
    EditText pwEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupToolBar(true);
        setTitle("登录");
    }



    /**
     * The view with id forgetpw opens RegisterActivity, whatever this handler's name suggests.
     */
    @OnClick(R.id.forgetpw)
    public void onRegisterClick() {
        RegisterActivity.start(this, RegisterActivity.class);
    }

    /**
     * The view with id resetpw opens RestPWActivity.
     */
    @OnClick(R.id.resetpw)
    public void onForgetPWClick() {
        RestPWActivity.start(this, RestPWActivity.class);
    }

    private KProgressHUD progressHUD;
    @OnClick(R.id.submit)
    public void onLoginClick() {
        String account = accountEditText.getText().toString().trim();
        String pw = pwEditText.getText().toString().trim();
        // Both fields are trimmed first, so a password made only of spaces counts as empty, and "
        // abc " becomes "abc", which the next check rejects as 3 characters.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pw)) {
            ToastUtils.showToast(this, "账号或密码不能为空");
        } else if (pw.length() < 6) {
            ToastUtils.showToast(this, "密码必须大于6位");
        } else {
            progressHUD = DialogUtils.pregressDialog(this);
            progressHUD.show();
            App.getInstance().getAccountManager().login(account, pw, new AccountManager.Callback() {
                @Override
                public void onComplete(boolean isSuccess, String info) {
                    if (isSuccess) {
                        getUserInfo();
                    } else {
                        progressHUD.dismiss();
                        // The "%s" format turns a null info into the text "null" instead of
                        // failing.
                        ToastUtils.showToast(LoginActivity.this, String.format("%s", info));
                    }
                }
            });
        }
    }

    private void getUserInfo() {
        App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
            @Override
            public void onComplete(boolean isSuccess, String info) {
                // The indicator is closed before the result is checked, so it disappears on
                // success and on failure alike.
                progressHUD.dismiss();
                progressHUD = null;
                if (isSuccess) {
                    finish();
                } else {
                    // Logging out undoes the login, so the account manager is not left signed in
                    // without profile data.
                    App.getInstance().getAccountManager().logout();
                    ToastUtils.showToast(LoginActivity.this, String.format("%s:%s", "用户信息获取失败", info));
                }
            }
        });
    }

}
