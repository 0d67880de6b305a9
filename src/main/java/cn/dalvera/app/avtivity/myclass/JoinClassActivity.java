/*
 * Lets a user join a class. The user picks an area and a school type, then a school and a class,
 * and types a name. On startup the school types load first, and their success starts the area
 * request; one progress HUD covers both requests. When both an area and a type are chosen, the
 * schools for that pair load, either from schoolListMap or from the server. Picking a school fills
 * the class selector. joinInClass checks the inputs and sends the join request. joinClassSuccess
 * then sets RESULT_OK if the school or class changed, refreshes the account and closes the screen.
 */
package cn.dalvera.app.avtivity.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class JoinClassActivity extends ActionBarActivity {


    @BindView(R.id.selectArea)
    SelectView<AreaModel> selectArea;
    @BindView(R.id.selectSchoolType)
    SelectView<SchoolTypeModel> selectSchoolType;
    @BindView(R.id.selectSchool)
    SelectView<SchoolModel> selectSchool;
    @BindView(R.id.selectClass)
    SelectView<ClassModel> selectClass;
    @BindView(R.id.inputName)
    SelectView<ClassModel> inputName;

    private List<SchoolModel> mSchoolList;
    private final List<AreaModel> areaList = new ArrayList<>();
    private final List<SchoolTypeModel> schoolTypeList = new ArrayList<>();
    /**
     * Caches school lists under areaId and schoolTypeId joined with a comma, so area "12" with
     * type "3" ("12,3") and area "1" with type "23" ("1,23") keep apart.
     */
    final HashMap<String, List<SchoolModel>> schoolListMap = new HashMap<>();
    /**
     * Shared by the two startup requests: getSchoolTypeList shows it, and the area request or a
     * failed type request dismisses it.
     */
    KProgressHUD progress;

    /**
     * The caller receives RESULT_OK only when joinClassSuccess finds that the school or class
     * changed.
     */
    public static void startForResult(Fragment fragment, int request_code) {
        Intent intent = new Intent(fragment.getContext(), JoinClassActivity.class);
        fragment.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class);
        setupToolBar(true);
        setTitle("加入班级");

        // A school with no classes has a null classList, and a cleared selection also gives null;
        // in both cases the class selector is emptied.
        selectSchool.setOnItemCheckedChangeListener(new SelectView.OnItemCheckedChangeListener<SchoolModel>() {
            @Override
            public void onItemCheckedChange(SchoolModel item) {
                if (item != null) {
                    selectClass.setItems(item.classList);
                } else {
                    selectClass.setItems(null);
                }
                Timber.e("-----onItemCheckedChange,%s", item == null);

            }
        });
        // Schools are fetched only when a school type is also selected. For example, choosing area
        // "12" with type "3" already chosen requests the pair "12","3".
        selectArea.setOnItemCheckedChangeListener(new SelectView.OnItemCheckedChangeListener<AreaModel>() {
            @Override
            public void onItemCheckedChange(AreaModel item) {
                if (item != null && selectSchoolType.getCurrentItem() != null) {
                    getSchoolList(item.getId(), selectSchoolType.getCurrentItem().getId());
                }
            }
        });

        selectSchoolType.setOnItemCheckedChangeListener(new SelectView.OnItemCheckedChangeListener<SchoolTypeModel>() {
            @Override
            public void onItemCheckedChange(SchoolTypeModel item) {
                if (item != null && selectArea.getCurrentItem() != null) {
                    getSchoolList(selectArea.getCurrentItem().getId(), item.getId());
                }
            }
        });
        progress = DialogUtils.pregressDialog(this);

        getSchoolTypeList();

    }


    /**
     * The area list is requested only after the school types succeed. On failure the HUD is
     * dismissed here, because the area request that would normally close it never starts.
     */
    private void getSchoolTypeList() {
        progress.show();
        HttpClient.newInstance().getSchoolTypeList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                injectSchoolTypeList(jsonObject.optJSONArray("data"));
                getAreaList();
            }

            @Override
            public void onFail(Exception ex, String failinfo) {
                super.onFail(ex, failinfo);
                progress.dismiss();
            }
        });

    }

    /**
     * This method does not show the HUD itself; it relies on the HUD that getSchoolTypeList
     * already showed and closes it in onComplete.
     */
    private void getAreaList() {


        HttpClient.newInstance().getAreaList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                injectAreaList(jsonObject.optJSONArray("data"));
            }


            @Override
            public void onComplete() {
                super.onComplete();
                progress.dismiss();

            }
        });
    }

    /**
     * A non-empty cached list is shown at once. setSelectViewsItem builds its key from the current
     * selections, not from these arguments. Otherwise both selectors are cleared and the list is
     * fetched. An empty result is never cached, so a pair with no schools is requested again each
     * time it is chosen.
     */
    private void getSchoolList(final String areaId, final String schoolTypeId) {

        String key = areaId + "," + schoolTypeId;
        List<SchoolModel> schoolModelList = schoolListMap.get(key);
        if (schoolModelList != null && schoolModelList.size() > 0) {
            setSelectViewsItem();
        } else {

            // The selectors are cleared before the request so the previous pair's schools are not
            // shown while waiting.
            selectSchool.setItems(null);
            selectClass.setItems(null);
            HttpClient.newInstance().getSchoolList2(areaId, schoolTypeId, new HttpClient.HttpJsonRequestWrapper() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The requested ids are passed on, so the result is cached under the pair that
                    // was asked for, even if the user changed the selection while waiting.
                    injectSchoolList(areaId, schoolTypeId, jsonObject.optJSONArray("data"));
                }
            });

        }
    }

    /**
     * A null or empty array leaves the selector untouched. Otherwise one model per entry is
     * appended to schoolTypeList.
     */
    private void injectSchoolTypeList(JSONArray array) {
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            SchoolTypeModel schoolTypeModel = new SchoolTypeModel(array.optJSONObject(i));
            schoolTypeList.add(schoolTypeModel);
        }
        selectSchoolType.setItems(schoolTypeList);
    }

    /**
     * Works like injectSchoolTypeList, appending one AreaModel per entry to areaList.
     */
    private void injectAreaList(JSONArray array) {
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            AreaModel areaModel = new AreaModel(array.optJSONObject(i));
            areaList.add(areaModel);
        }
        selectArea.setItems(areaList);
    }


    private void injectSchoolList(@NonNull String areaId, @NonNull String schoolTypeId, JSONArray array) {


        // A null or empty result stores nothing, so the selectors stay cleared from getSchoolList.
        if (array == null || array.length() == 0) return;
        final List<SchoolModel> schoolList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            SchoolModel schoolModel = new SchoolModel(array.optJSONObject(i));
            schoolList.add(schoolModel);
        }
        // The key must use the same "areaId,schoolTypeId" form that getSchoolList and
        // setSelectViewsItem look up.
        String key = areaId + "," + schoolTypeId;
        schoolListMap.put(key, schoolList);
        setSelectViewsItem();
    }

    /**
     * Rebuilds the school and class selectors from the current area and type. A pair with no
     * cached list gives null from the map, and that null is passed to selectSchool. The class list
     * then follows whichever school selectSchool reports as current after its items are replaced.
     */
    private void setSelectViewsItem() {
        if (selectArea.getCurrentItem() == null || selectSchoolType.getCurrentItem() == null) {
            selectSchool.setItems(null);
            selectClass.setItems(null);
        } else {
            String key = selectArea.getCurrentItem().getId() + "," + selectSchoolType.getCurrentItem().getId();
            selectSchool.setItems(schoolListMap.get(key));
            SchoolModel schoolModel = selectSchool.getCurrentItem();
            if (schoolModel != null) {
                selectClass.setItems(schoolModel.classList);
            } else {
                selectClass.setItems(null);
            }
        }
    }


    @OnClick(R.id.joinClass)
    public void joinClass(View view) {
        joinInClass();
    }

    private void joinInClass() {
        // The nickname, the school and the class are checked before sending.
        String nickName = inputName.getEditText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }
        if (selectSchool.getCurrentItem() == null || selectClass.getCurrentItem() == null) {
            ToastUtils.showToast("请选择班级");
            return;
        }
        // A separate local HUD, so the shared startup HUD field is not touched here.
        final KProgressHUD progress = DialogUtils.pregressDialog(this);
        progress.show();
        // Sends the account's stored nickname together with the name typed in inputName.
        String name = App.getInstance().getAccountManager().getNickName();
        HttpClient.newInstance().addClass(selectSchool.getCurrentItem().getId(), selectClass.getCurrentItem().getId(), name, nickName, new HttpClient.HttpJsonRequestWrapper() {

            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // The school and class names are read from the selectors at the time the response
                // arrives.
                ToastUtils.showToast("您已成功加入" + selectSchool.getCurrentItem().getName() + " / " + selectClass.getCurrentItem().getName());
                joinClassSuccess();
            }

            @Override
            public void onComplete() {
                progress.dismiss();
            }
        });
    }

    /**
     * Compares the stored ids with the ones just joined; for example, stored school "5" with class
     * "7" and joined "5" with "8" sets RESULT_OK. The account is then refreshed, and the screen
     * finishes whether that refresh reports success or not.
     */
    private void joinClassSuccess() {
        String lastSchoolId = App.getInstance().getAccountManager().getSchoolId();
        String lastClassId = App.getInstance().getAccountManager().getClassId();
        String currSchoolId = selectSchool.getCurrentItem().getId();
        String currClassId = selectClass.getCurrentItem().getId();
        if (!lastSchoolId.equals(currSchoolId) || !lastClassId.equals(currClassId)) {
            setResult(RESULT_OK);
        }
        App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
            @Override
            public void onComplete(boolean isSuccess, String info) {
                Timber.i("info : %s", info);
                finish();
            }
        });
    }

    /**
     * classList stays null when "classes" is missing or empty, which leaves the class selector
     * empty for that school.
     */
    private static class SchoolModel extends BaseModel {
        List<ClassModel> classList;

        public SchoolModel() {
        }

        /**
         * Reads the school's fields from the keys "schoolName" and "schoolId", and builds its
         * classes from the "classes" array.
         */
        SchoolModel(JSONObject jo) {
            name = jo.optString("schoolName");
            id = jo.optString("schoolId");
            JSONArray classes = jo.optJSONArray("classes");
            if (classes != null && classes.length() != 0) {
                classList = new ArrayList<>();
                for (int i = 0; i < classes.length(); i++) {
                    ClassModel classModel = new ClassModel(classes.optJSONObject(i));
                    classList.add(classModel);
                }
            }

        }

    }

    /**
     * Maps the JSON keys "classId" and "className" to id and name.
     */
    private static class ClassModel extends BaseModel {
        public ClassModel() {
        }

        ClassModel(JSONObject jo) {
            id = jo.optString("classId");
            name = jo.optString("className");
        }
    }

    /**
     * Maps the JSON keys "areaId" and "areaName" to id and name.
     */
    private static class AreaModel extends BaseModel {
        AreaModel(JSONObject jo) {

            id = jo.optString("areaId");
            name = jo.optString("areaName");
        }
    }

    /**
     * Maps the JSON keys "typeId" and "typeName" to id and name.
     */
    private static class SchoolTypeModel extends BaseModel {
        SchoolTypeModel(JSONObject jo) {

            id = jo.optString("typeId");
            name = jo.optString("typeName");
        }
    }

}
