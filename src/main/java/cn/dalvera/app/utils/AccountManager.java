/*
 * Holds the login session and the signed-in user's profile, saved as two JSON settings files. The
 * constructor restores a saved token and, if there is one, the saved profile. login and
 * refreshToken get a new token through HttpClient callbacks and save it, refUserInfo fetches and
 * saves the profile, and logout clears the token. Only bindUserInfo sets the profile fields, so
 * they keep their last values until new profile JSON arrives, even after logout.
 */
package cn.dalvera.app.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.dalvera.app.App;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AccountManager {

    private String nickName;
    private String headImg;
    private String className;
    private String classId;
    private String mobile;
    private String schoolName;
    private String schoolId;
    private String account;
    private String userId;
    private int identity;
    private String dutyName;
    private boolean isMember;
    private boolean isVip;
    private long expireDate;
    private String inviteCode;

    /**
     * Becomes true when a token is loaded or obtained; logout, which a rejected refresh also
     * calls, sets it back to false.
     */
    private boolean isLogin = false;

    public interface Callback {
        void onComplete(boolean success, String msg);
    }

    private JSONObject tokenInfo;

    /**
     * Reads from disk on the calling thread. An empty or missing token file leaves the manager
     * logged out, and so does token JSON that fails to parse; in that case the profile is not
     * read.
     */
    public AccountManager() {
        String tokenstr = readTokenInfo();

        if (!TextUtils.isEmpty(tokenstr)) {
            try {
                tokenInfo = new JSONObject(tokenstr);
                // isLogin is set before the profile is read, so a missing or broken profile still
                // leaves the session logged in, with empty profile fields.
                isLogin = true;
                String userInfo = readUserInfo();
                bindUserInfo(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getToken(){
        // Returns an empty string, not null, when logged out or when the token JSON has no
        // access_token.
        return tokenInfo==null?"":tokenInfo.optString("access_token", "");
    }

    public String getRefreshToken(){
        return tokenInfo==null?"":tokenInfo.optString("refresh_token", "");
    }

    public void refreshToken(final Callback callback) {
        // The Callback gets the raw token JSON on success, or else the server's error text or a
        // fixed network or unknown error text.
        HttpClient.newInstance().refreshToken(getRefreshToken(), new HttpClient.OAuthCallback() {
            @Override
            public void onComplete(Exception ex, JSONObject jsonObject) {
                if (ex != null) {
                    ex.printStackTrace();
                }
                // A null response counts as a network failure whether or not an exception came
                // with it; exceptions are only logged.
                if (jsonObject == null) {
                    callback.onComplete(false, "网络异常");
                } else {
                    String token = jsonObject.optString("access_token", "");
                    if (TextUtils.isEmpty(token)) {
                        callback.onComplete(false, jsonObject.optString("error", "未知错误"));
                        // Unlike login, a refresh the server rejects ends the session through
                        // logout, after the caller has already been told.
                        logout();
                    } else {
                        // The whole response replaces tokenInfo, so getRefreshToken later reads
                        // refresh_token from this response.
                        tokenInfo = jsonObject;
                        isLogin = true;
                        saveTokenInfo(jsonObject.toString());
                        callback.onComplete(true, jsonObject.toString());
                    }
                }
            }
        });
    }

    public void login(String account, String pw, final Callback callback) {
        HttpClient.newInstance().oauthLogin(account, pw, new HttpClient.OAuthCallback() {
            @Override
            public void onComplete(Exception ex, JSONObject jsonObject) {
                if (ex != null) {
                    ex.printStackTrace();
                }
                if (jsonObject == null) {
                    callback.onComplete(false, "网络异常");
                } else {
                    String token = jsonObject.optString("access_token", "");
                    if (TextUtils.isEmpty(token)) {
                        callback.onComplete(false, jsonObject.optString("error", "未知错误"));
                    } else {
                        tokenInfo = jsonObject;
                        isLogin = true;
                        saveTokenInfo(jsonObject.toString());
                        callback.onComplete(true, jsonObject.toString());
                    }
                }
            }
        });
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isVip() {
        return isVip;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public int getIdentity() {
        return identity;
    }

    public String getIdentityString() {
        // Identity 0 shows dutyName, or 老师 when dutyName is empty; 2 shows 班主任; any other value
        // shows 家长. bindUserInfo uses 1 when the identity is missing.
        return getIdentity() == 0 ? (TextUtils.isEmpty(dutyName) ? "老师" : dutyName) : (getIdentity() == 2 ? "班主任" : "家长");
    }

    public String getNickName() {
        return nickName;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getAccount() {
        return account;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void refUserInfo(final Callback callback) {
        HttpClient.newInstance().getUserInfo(App.getInstance(), new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The profile is the "data" member as a string; saving it also rebinds the fields
                // before the list of live reminders is refreshed.
                String data = jsonObject.optString("data");
                savaUserInfo(data);

                App.getInstance().getLiveNotificationManager().refreshList();

                callback.onComplete(true, data);
            }

            @Override
            public void onFail(Exception ex, String failinfo) {
                callback.onComplete(false, failinfo);
            }
        });
    }

    public void logout() {
        // The account's live reminders stop with its login; the next login's refreshList sets them again.
        App.getInstance().getLiveNotificationManager().cancelAll(getAccount());
        // An empty file is what the constructor reads as logged out.
        saveTokenInfo("");
        tokenInfo = null;
        isLogin = false;
    }


    /**
     * IO failures are only logged, so the state in memory can differ from what is on disk.
     */
    private void saveTokenInfo(String info) {
        try {
            FileUtils.saveSetting(App.getInstance(), "logininfo", info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private String readTokenInfo() {
        String info = null;
        try {
            info = FileUtils.readSetting(App.getInstance(), "logininfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }


    public void savaUserInfo(String info) {
        try {
            FileUtils.saveSetting(App.getInstance(), "userinfo", info);

            // Runs only if the write succeeded; after an IOException the profile in memory stays
            // as it was.
            bindUserInfo(info);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private String readUserInfo() {
        String info = null;
        try {
            info = FileUtils.readSetting(App.getInstance(), "userinfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    private void bindUserInfo(String userInfo) {
        Timber.i("userInfo : %s", userInfo);
        try {
            JSONObject userJson = new JSONObject(userInfo);
            nickName = userJson.optString("f_NickName");
            mobile = userJson.optString("f_Mobile");
            headImg = userJson.optString("f_HeadImg");
            className = userJson.optString("f_ClassName");
            schoolName = userJson.optString("f_SchoolName");
            classId = userJson.optString("f_ClassId");
            schoolId = userJson.optString("f_SchoolId");
            account = userJson.optString("f_Account");
            userId = userJson.optString("f_Id");
            inviteCode = userJson.optString("f_RecommendCode");
            // The flags are true only for the integer 1; missing values read as false.
            isMember = userJson.optInt("f_IsMember", 0) == 1;
            isVip = userJson.optInt("f_IsVIP", 0) == 1;
            identity = userJson.optInt("f_Identity", 1);
            dutyName = userJson.optString("f_DutyName");
            String datestr = userJson.optString("f_EndTime");
            // An empty or unparsable f_EndTime makes parserDate return null and getTime throw. The
            // catch keeps the fields already set above, and expireDate keeps its previous value.
            expireDate = DateUtils.parserDate(datestr).getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
