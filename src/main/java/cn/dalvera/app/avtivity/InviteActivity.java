/*
 * Shows the user's invite code, whether a referrer is set and how many people they have invited,
 * and opens a share panel with an invite link. All values except the code come from one JSON
 * object cached under the setting key "invitedata". onCreate draws from the cache first, then
 * loadData fetches the object from the server, caches it and redraws. onStart redraws from the
 * cache each time the screen becomes visible. The two buttons lead to the referrer detail screen
 * and the invited-user list.
 */
package cn.dalvera.app.avtivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.InviteUserDetailActivity;
import cn.dalvera.app.utils.FileUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ToastUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends ActionBarActivity {

    @BindView(R.id.myaccount)
    TextView myaccountText;
    @BindView(R.id.leftbutton)
    TextView leftButton;
    @BindView(R.id.rightbutton)
    TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setupToolBar(true);
        setTitle("邀请");
        // The cached copy is shown at once so the buttons have labels before the network request
        // finishes.
        dataChanged(readData());
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reading on every start picks up data saved through the static saveData while this
        // screen was hidden.
        dataChanged(readData());
    }

    private void loadData() {
        HttpClient.newInstance().getRecommend(this, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only the first element of the "data" array is kept (an empty object when there is
                // none); it is cached before the UI update so later readData calls see the same values.
                JSONArray data = jsonObject.optJSONArray("data");
                JSONObject object = data != null && data.length() > 0 ? data.optJSONObject(0) : new JSONObject();
                saveData(InviteActivity.this, object.toString());
                dataChanged(object);

            }
        });
    }

    /**
     * Static so any Context can store the invite data; a write failure is only printed and the
     * previous cache stays.
     */
    public static void saveData(Context context, String data) {
        try {
            FileUtils.saveSetting(context,"invitedata",data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, such as no cached setting or text that is not valid JSON, yields an empty
     * object, which dataChanged shows as no referrer and a count of 0.
     */
    private JSONObject readData() {
        JSONObject result;
        try {
            String cache = FileUtils.readSetting(this, "invitedata");
            result = new JSONObject(cache);
        } catch (Exception e) {
            e.printStackTrace();
            result = new JSONObject();
        }
        return result;
    }

    private void dataChanged(JSONObject data) {
        // The invite code comes from the account manager rather than the invite JSON, so it shows
        // even when the cache is empty.
        myaccountText.setText(String.format("我的邀请码：%s",App.getInstance().getAccountManager().getInviteCode()));
        String recommentAccount = data.optString("recommendAccount", "");
        // An empty or missing recommendAccount means no referrer yet, so the button offers to
        // enter one; otherwise it offers to view the existing one.
        if (TextUtils.isEmpty(recommentAccount)) {
            leftButton.setText("填写我的推荐人");
        } else {
            leftButton.setText("查看我的推荐人");
        }
        int count = data.optInt("recommendCount", 0);
        rightButton.setText(String.format("我已邀请%d人", count));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== R.id.action_share){
            UMWeb web = new UMWeb("http://download.example/download.html");
            // The title combines the nickname, the invite code and the app name; the same link
            // serves as both the share target and the description.
            String title = String.format("%s(邀请码:%s)邀请你下载%s ", App.getInstance().getAccountManager().getNickName(), App.getInstance().getAccountManager().getInviteCode(),getResources().getString(R.string.app_name));
            web.setThumb(new UMImage(this,R.mipmap.ic_launcher));  //缩略图
            web.setTitle(title);//标题
            web.setDescription("http://download.example/download.html");//描述
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.SMS)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Only a failed share shows a toast; start, success and cancel are
                            // ignored.
                            ToastUtils.showToast(InviteActivity.this,"未分享");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .open();
        }
        // The superclass is called for every item, including the share action.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.leftbutton)
    void onLeftButtonClicked() {
        JSONObject data = readData();
        // The detail screen receives the cached object as a string, or "{}" when nothing is
        // cached.
        InviteUserDetailActivity.start(InviteActivity.this,data.toString());
    }

    @OnClick(R.id.rightbutton)
    void onRightButtonClicked() {
        RecommendUserListActivity.start(this,RecommendUserListActivity.class);
    }

}
