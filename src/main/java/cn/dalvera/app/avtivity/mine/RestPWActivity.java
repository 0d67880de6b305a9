/*
 * Lets the user set a new password with a verification code in one of two modes. start opens
 * change mode with a known phone number and hides the phone input, while a launch without a type
 * falls back to reset mode, where the phone is typed in. onGetCode sends a code request with the
 * phone and the mode number, then runs a 60-second countdown on the code button. onSubmit checks
 * the code and passwords and calls updatePassword, finishing on success. The phone field is shared
 * between the two: set from the intent in change mode, and from the input on each code request in
 * reset mode.
 */
package cn.dalvera.app.avtivity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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

public class RestPWActivity extends ActionBarActivity {
    @BindView(R.id.pw1)
    EditText pw1EditText;
    @BindView(R.id.pw2)
    EditText pw2EditText;
    @BindView(R.id.phone)
    EditText phoneEditText;

    @BindView(R.id.codeinput)
    EditText codeEditText;

    @BindView(R.id.code)
    Button codeButton;

    CountDownTimer timer;

    private static final int TYPE_CHANGE = 0;
    private static final int TYPE_RESET = 1;

    /**
     * In reset mode this stays null until a code is requested, so onSubmit refuses to send before
     * then.
     */
    private String phone;
    private int type;

    public static void start(Activity activity, String phone) {
        Intent i = new Intent(activity, RestPWActivity.class);
        i.putExtra("phone", phone);
        i.putExtra("type", TYPE_CHANGE);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_pw);
        setupToolBar(true);
        // An intent with no type extra falls back to reset mode.
        type = getIntent().getIntExtra("type", TYPE_RESET);
        if (type == TYPE_RESET) {
            setTitle("重置密码");
        } else {
            // Change mode uses the phone from the intent, so both the input and its divider line
            // are hidden.
            phoneEditText.setVisibility(View.GONE);
            phone = getIntent().getStringExtra("phone");
            findViewById(R.id.phoneline).setVisibility(View.GONE);
            setTitle("修改密码");
        }
    }

    @OnClick(R.id.code)
    public void onGetCode() {
        // Change mode skips the length check because its phone came from the intent.
        if (type == TYPE_RESET && (phoneEditText.getText().toString().trim().length() != 11)) {
            ToastUtils.showToast(this, "请正确填写手机号");
            return;
        }
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        // The phone is read again on each code request; editing the field later has no effect on
        // onSubmit until another code is requested.
        if (type == TYPE_RESET) {
            phone = phoneEditText.getText().toString().trim();
        }
        HttpClient.newInstance()
                .sendVerCode(this, phone, Integer.toString(type), new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        codeButton.setEnabled(false);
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
        String pw1 = pw1EditText.getText().toString().trim();
        String pw2 = pw2EditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();

        // Checks the stored phone, not the input field, so in reset mode a user who never
        // requested a code is asked to fill in the phone.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(RestPWActivity.this, "请填写手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(RestPWActivity.this, "请填写验证码");
            return;
        }

        // The trimmed password must have 6 to 18 characters, e.g. 19 characters are rejected.
        if (TextUtils.isEmpty(pw1) || pw1.length() < 6 || pw1.length() > 18) {
            ToastUtils.showToast(RestPWActivity.this, "密码长度为6-18位");
            return;
        }

        if (!pw1.equals(pw2)) {
            ToastUtils.showToast(RestPWActivity.this, "两次密码不一致");
            return;
        }

        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();

        // Sends the stored phone with the first password; pw2 is used only for the match check
        // above.
        HttpClient.newInstance().updatePassword(this, phone, pw1, code, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast(RestPWActivity.this, "修改成功");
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
        // Stops ticks from updating the button after destruction; timer is null if no code request
        // succeeded.
        if (timer != null) {
            timer.cancel();
        }
    }
}
