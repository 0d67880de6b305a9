/*
 * Shows the signed-in user's referrer, or a form to enter one when none is set. The caller passes
 * a JSON string as the "data" extra, onCreate parses it, and refview chooses which of two panels
 * is visible. Submitting an account saves it through HttpClient, fetches the referral record
 * again, caches it with InviteActivity.saveData and redraws from it. One progress indicator stays
 * up across both requests.
 */
package cn.dalvera.app.avtivity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.InviteActivity;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;

public class InviteUserDetailActivity extends ActionBarActivity {
    /**
     * The data string must be JSON object text, because onCreate closes the screen when it fails
     * to parse.
     */
    public static void start(Activity activity, String data) {
        Intent intent = new Intent(activity, InviteUserDetailActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    @BindView(R.id.show)
    View showView;
    @BindView(R.id.nametext)
    TextView nameText;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.input)
    View inputView;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.submit)
    Button button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user_detail);
        setupToolBar(true);
        setTitle("我的推荐人");
        try {
            // A missing extra or malformed JSON throws here, and the catch finishes the activity
            // instead of showing an unfilled screen.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            refview(jsonObject);
        } catch (Exception e) {
            finish();
        }
    }


    void refview(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so an absent or empty
        // recommendAccount both lead to the input panel.
        String uid = jsonObject.optString("recommendAccount");
        if (TextUtils.isEmpty(uid)) {
            showView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
        } else {
            showView.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.GONE);
            nameText.setText(jsonObject.optString("recommendNickName"));
            ImageUtil.loadImageFitCrop(imageView, jsonObject.optString("recommendHeadImg"), R.drawable.ic_head);
        }
    }


    @OnClick(R.id.submit)
    void onSubmit() {
        // Only emptiness after trimming is checked here, so the account's format is left to the
        // server to judge.
        String uid = editText.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.showToast(this, "请填写正确的账号");
        } else {
            final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
            progressHUD.show();
            HttpClient.newInstance().saveMyRecommend(this, uid, new HttpClient.HttpJsonRequestWrapper() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // After a successful save, the record is requested again rather than built
                    // locally, so the nickname and avatar shown come from the server's reply.
                    HttpClient.newInstance().getRecommend(InviteUserDetailActivity.this, new HttpClient.HttpJsonRequestWrapper() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Only the first entry of the returned data array is cached and
                            // displayed.
                            JSONObject json = jsonObject.optJSONArray("data").optJSONObject(0);
                            InviteActivity.saveData(InviteUserDetailActivity.this, json.toString());
                            refview(json);
                        }

                        @Override
                        public void onComplete() {
                            progressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onFail(Exception ex, String failinfo) {
                    // Only the save's failure is handled at this level, because on success the
                    // dismissal moves to the refetch's onComplete.
                    super.onFail(ex, failinfo);
                    progressHUD.dismiss();
                }
            });
        }
    }

}
