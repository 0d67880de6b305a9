/*
 * Registers a new account from a nickname, phone number, verification code and a password typed
 * twice. onGetCode checks the phone length and asks the server to send a code. On success it
 * disables the code button for a 60-second countdown. onSubmit checks the fields in a fixed order,
 * stopping at the first problem with a toast, then calls appCreateUser and closes the screen on
 * success. The countdown timer is shared by onGetCode and onDestroy, which cancels it.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;

import timber.log.Timber;

public class RegisterActivity extends ActionBarActivity {

    @BindView(R.id.pw1)
    EditText pw1EditText;
    @BindView(R.id.pw2)
    EditText pw2EditText;

    @BindView(R.id.phone)
    EditText phoneEditText;

    @BindView(R.id.nickname)
    EditText nameEditText;

    @BindView(R.id.codeinput)
    EditText codeEditText;

    @BindView(R.id.code)
    Button codeButton;

    /**
     * Null until a code request succeeds; each successful request replaces it with a new running
     * countdown.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupToolBar(true);
        setTitle("注册");
    }

    @OnClick(R.id.code)
    public void onGetCode() {
        // Only the trimmed length is checked, so any 11 characters pass here.
        if (phoneEditText.getText().toString().trim().length() != 11) {
            ToastUtils.showToast(this, "请正确填写手机号");
            return;
        }
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance()
                .sendVerCode(this, phoneEditText.getText().toString().trim(), "0", new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The button is disabled only after the server accepted the request, so an
                        // unsuccessful send leaves it available to try again at once.
                        codeButton.setEnabled(false);
                        // Ticks once a second for 60 seconds; the label shows whole seconds left,
                        // e.g. 45300 ms shows 45. onFinish re-enables the button and restores its
                        // text.
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                Timber.i("count" + l);
                                codeButton.setText("" + l / 1000);
                            }

                            @Override
                            public void onFinish() {
                                codeButton.setEnabled(true);
                                codeButton.setText("获取验证码");
                            }
                        }.start();
                    }

                    @Override
                    public void onComplete() {
                        progressHUD.dismiss();
                    }
                });
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        String nickname = nameEditText.getText().toString().trim();
        String pw1 = pw1EditText.getText().toString().trim();
        String pw2 = pw2EditText.getText().toString().trim();
        String mobile = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();

        // The checks run in this order, so with several problems only the first one found is
        // reported.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(RegisterActivity.this, "请填写昵称");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(RegisterActivity.this, "请填写手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(RegisterActivity.this, "请填写验证码");
            return;
        }

        // The trimmed password must have 6 to 18 characters; e.g. "12345" fails and "123456"
        // passes.
        if (TextUtils.isEmpty(pw1) || pw1.length() < 6 || pw1.length() > 18) {
            ToastUtils.showToast(RegisterActivity.this, "密码长度为6-18位");
            return;
        }

        // Both entries are trimmed before comparing, so extra leading or trailing spaces do not
        // cause a mismatch.
        if (!pw1.equals(pw2)) {
            ToastUtils.showToast(RegisterActivity.this, "两次密码不一致");
            return;
        }

        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();

        HttpClient.newInstance().appCreateUser(this, mobile, pw1, code, nickname, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast(RegisterActivity.this, "注册成功");
                finish();
            }

            @Override
            public void onComplete() {
                progressHUD.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button once the activity is gone; timer is null if
        // no code was sent.
        if (timer != null) {
            timer.cancel();
        }
    }
}
