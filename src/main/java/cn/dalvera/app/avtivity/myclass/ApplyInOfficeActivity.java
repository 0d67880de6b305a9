package cn.dalvera.app.avtivity.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.model.BaseModel;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ToastUtils;
import cn.dalvera.app.view.SelectView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任职申请: the user picks a duty and the class members who are to confirm it, and sends the
 * application. The chosen members are asked to confirm it on their class tab.
 */
public class ApplyInOfficeActivity extends ActionBarActivity {

    @BindView(R.id.selectDuty)
    SelectView<DutyModel> selectDuty;
    @BindView(R.id.confirmUsers)
    LinearLayout confirmUsers;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyInOfficeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_in_office);
        setupToolBar(true);
        setTitle("任职申请");

        getDutyList();
        getConfirmUsers();
    }

    private void getDutyList() {
        HttpClient.newInstance().getDutyList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                List<DutyModel> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new DutyModel(array.optJSONObject(i)));
                }
                selectDuty.setItems(list);
            }
        });
    }

    private void getConfirmUsers() {
        AccountManager manager = App.getInstance().getAccountManager();
        HttpClient.newInstance().getDutyConfirmUsers(manager.getSchoolId(), manager.getClassId(),
                new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        confirmUsers.removeAllViews();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject jo = array.optJSONObject(i);
                            CheckBox checkBox = new CheckBox(ApplyInOfficeActivity.this);
                            checkBox.setText(jo.optString("userName"));
                            checkBox.setTag(jo.optString("userId"));
                            confirmUsers.addView(checkBox);
                        }
                    }
                });
    }

    @OnClick(R.id.apply)
    void apply(View v) {
        DutyModel duty = selectDuty.getCurrentItem();
        if (duty == null) {
            ToastUtils.showToast("请选择职务");
            return;
        }
        JSONArray applyUsers = new JSONArray();
        for (int i = 0; i < confirmUsers.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) confirmUsers.getChildAt(i);
            if (checkBox.isChecked()) {
                applyUsers.put(checkBox.getTag());
            }
        }
        if (applyUsers.length() == 0) {
            ToastUtils.showToast("请选择确认人");
            return;
        }
        final KProgressHUD progress = DialogUtils.pregressDialog(this);
        progress.show();
        AccountManager manager = App.getInstance().getAccountManager();
        HttpClient.newInstance().teacherDutyApply(manager.getSchoolId(), manager.getClassId(), duty.getId(),
                applyUsers, new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        ToastUtils.showToast("申请已提交,请等待确认");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progress.dismiss();
                    }
                });
    }

    private static class DutyModel extends BaseModel {
        DutyModel(JSONObject jo) {
            id = jo.optString("dutyId");
            name = jo.optString("dutyName");
        }
    }
}
