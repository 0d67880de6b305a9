/*
 * Sends the app's requests to its API server through the Ion library and hands the string results
 * back through callbacks. Most public methods build a URL from the base `url` plus an endpoint
 * path, put arguments in the query string or a parameter map, and pass them to `http` or
 * `httpJsonBody`. Those two add a Bearer token from the account manager and a newly generated
 * `sign` header, wait up to five minutes, then call `HttpRequestCallback`. `oauthLogin` and
 * `refreshToken` post to the token endpoint with a Basic header and return parsed JSON, and
 * `uploadFile` sends a multipart file. One shared instance comes from `newInstance`, and
 * `HttpJsonRequestWrapper` turns a raw response into a status check plus a `JSONObject` callback.
 */
package cn.dalvera.app.utils;

import android.content.Context;

import cn.dalvera.app.App;

import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * http请求通信
 */
public class HttpClient {

    private final static String debug_url="http://203.0.113.57:9015";
    private final static String ip="203.0.113.49";
    private final static String port=":8192";
    /**
     * Read only once, in the static initializer, so changing it at runtime does not move `url`
     * between `debug_url` and the normal host.
     */
    private  static boolean isDebug=false;

    private static final String protocol;
    private static final String url;



    static {
        protocol = "https://";
        url = isDebug? debug_url:System.getProperty("api.url", protocol + "api.news-app.example");
    }

    /**
     * The endpoint strings are instance fields built when the instance is constructed, but `url`
     * is already final by then, so each instance gets identical strings. Any query parameters are
     * appended or formatted in by the request methods.
     */
    private final String getNoteList=url+"/api/Class/NoteList"; //获取朋友圈列表
    private final String addClass=url+"/api/Class/AddClass";//绑定班级
    private final String teacherDutyApply=url+"/api/Class/TeacherDutyApply";//申请擅长班主任
    private final String dutyConfirmUsers=url+"/api/Class/DutyConfirmUsers";//班主任认证用户列表
    private final String confirmTeacherList=url+"/api/Class/ConfirmTeacherList";//班主任认证列表
    private final String confirmTeacher=url+"/api/Class/ConfirmTeacher";//班主任认证
    private final String createNote=url+"/api/Class/CreateNote";//发朋友圈
    private final String commentNote=url+"/api/Class/CommentNote";//回复朋友圈
    private final String thumbsNote=url+"/api/Class/ThumbsNote";//赞某条朋友圈
    private final String noteCommentList=url+"/api/Class/NoteCommentList";//获取朋友圈回复列表
    private final String getSchoolList=url+"/api/Class/SchoolList";//获取所有学校
    private final String getDutyList=url+"/api/Class/DutyList";//获取所有擅班角色
    private final String getAreaList=url+"/api/Class/AreaList";//获取所有地区
    private final String getSchoolTypeList=url+"/api/Class/SchoolTypeList";//获取所有学校类型
    private final String exitClass=url+"/api/Class/QuitClass";//退出班级
    /**
     * The `%s` here and in the next three templates is filled by `String.format`, in the order of
     * its arguments. For `getSchoolList2` the area id comes first, then the type id.
     */
    private final String addTopNote=url+"/api/Class/TopNote?noteid=%s";//朋友圈置顶
    private final String quitTopNote=url+"/api/Class/QuitTopNote?noteid=%s";//朋友圈取消置顶
    private final String deleteNote=url+"/api/Class/DelNote?noteid=%s";//删除朋友圈
    private final String getSchoolList2=url+"/api/Class/SchoolList2?areaId=%s&typeid=%s";//根据地区和类型获取学校
    private final String newsTypeList=url+"/api/Index/NewsTypeList";//获取新闻类型列表
    private final String setMyType=url+"/api/Index/SetMyType";//设置新闻类型列表
    private final String newsList=url+"/api/Index/NewsList";//获取新闻列表
    private final String lunboNewsList=url+"/api/Index/LunboNewsList";//获取轮播新闻列表
    private final String adList=url+"/api/Index/AdvertisementList";//获取新闻广告列表
    private final String searchNewsList=url+"/api/Index/NewsSearchList";//搜索新闻
    /**
     * OAuth token endpoint, used by both `oauthLogin` and `refreshToken`. It takes no Bearer or
     * `sign` header.
     */
    private final String login=url+"/OAuth/Token";
    /**
     * Appended to a random client id before hashing in `getSignStr`, `refreshToken` and
     * `oauthLogin`, so the server can check the hash against the same value.
     */
    private final static String appSecret="YOUR_APP_SECRET";
    private final String userInfo=url+"/api/User/UserInfo";
    private final String liveType=url+"/api/Live/LiveType";
    private final String hotLiveList=url+"/api/Live/HotLiveList";
    private final String getLiveInfo=url+"/api/Live/GetLiveInfo";
    private final String orderList=url+"/api/User/MyOrderList";
    private final String addCollect=url+"/api/Live/AddCollect";
    private final String sendVerCode=url+"/api/User/SendVerCode";
    private final String getMyRecommendUser=url+"/api/User/GetMyRecommendUser";
    private final String appCreateUser=url+"/api/User/AppCreateUser";
    private final String addOrder=url+"/api/Live/AddOrder";
    private final String addOrderByPrice=url+"/api/Live/AddOrderByPrice";
    private final String addComment=url+"/api/Live/AddComment";
    private final String getCommentList=url+"/api/Live/GetCommentList";
    private final String getOwnLiveList=url+"/api/User/MyLiveList";
    private final String liveList=url+"/api/Live/LiveList";
    private final String searchLiveList=url+"/api/Live/SearchLiveList";
    private final String myCollectList=url+"/api/User/MyCollectList";
    private final String updatePassword=url+"/api/User/UpdatePassword";
    private final String appUpdateUser=url+"/api/User/AppUpdateUser";
    private final String addMember=url+"/api/User/AddMember";
    private final String myLiveRemind=url+"/api/User/MyLiveRemind";
    private final String addSuggestion=url+"/api/User/AddSuggestion";
    private final String suggestionList=url+"/api/User/MySuggestionList";
    private final String suggestionReplayList=url+"/api/User/SuggestionReplayList";
    private final String addSuggestionReplay=url+"/api/User/AddSuggestionReplay";
    private final String getVersion=url+"/api/User/GetVersion";
    private final String getRecommend=url+"/api/User/GetRecommend";
    private final String saveMyRecommend=url+"/api/User/SaveMyRecommend";
    private final String resubmitOrder =url+"/api/Live/ResubmitOrder";
    private final String getOpenAds =url+"/api/Index/GetOpenAds";

    private final String uploadUrl = url + "/api/Class/UploadFile";



    /**
     * Two placeholders, filled in order with the news type and then the id.
     */
    public final static String newsDetailUrl = "http://class.news-app.example/NewsDetail.aspx?F_Type=%s&F_Id=%s";
    public final static String downloadpage="http://class.news-app.example/download.html";
    public final static String minshituanUrl = "http://shop.merchant.example/Web";
    public final static String shubaoUrl="http://cnepaper.com/srdb/";
    public final static String guwentuanUrl="http://www.scsx.gov.cn/uploads/allimg/160129/gwt.jpg";
    /**
     * Private so that callers must go through `newInstance` and share one object.
     */
    private HttpClient(){}

    private static HttpClient instace;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static HttpClient newInstance(){
        if(instace==null)
            instace = new HttpClient();
        return instace;
    }

    /**
     * Builds the `sign` header. First a client id is made: MD5 of the current milliseconds joined
     * with the identity string of a freshly allocated array, which changes from call to call. The
     * header is then Base64 of "clientid/MD5(clientid+appSecret)". Both hashes are 32 hex
     * characters, so the text is 65 characters and encodes to 88 Base64 characters. Returns an
     * empty string if encoding throws.
     */
    private static String getSignStr(){
        String sign = "";
        // The array length is a random value from 0 to 99. Only its `toString` (type plus hash)
        // ends up in the input.
        String clientid = MD5((System.currentTimeMillis()+new int[(int) (Math.random() * 100)].toString())).toString();
        try {
            // Hex digits and a slash are all ASCII, so this encoding keeps every character.
            // `NO_WRAP` keeps the header on one line.
            sign = android.util.Base64.encodeToString((clientid + "/"+MD5(clientid + appSecret)).getBytes("ASCII"), android.util.Base64.NO_WRAP);
        }catch (Exception e){
            e.printStackTrace();
        }
        return sign;
    }
    /**
     * 计算字符串的MD5摘要
     * @param str
     *            待计算的字符串
     * @return 大写十六进制摘要，失败时返回空串
     */
    public static String MD5(String str) {
        // Returns 32 uppercase hex characters, or an empty string if the algorithm is missing or
        // anything throws. A null `str` fails inside the second try, so it also gives an empty
        // string.
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return "";
        }

        try {
            byte[] byteArray = md5.digest(str.getBytes("utf-8"));
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<byteArray.length;i++){
                // Masking with 0xFF gives 0..255, and OR 0x100 forces three hex digits;
                // `substring(1,3)` then keeps the last two. For example, byte 0x0A becomes "10a",
                // which keeps "0a", so the leading zero is never dropped.
                sb.append(Integer.toHexString((byteArray[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString().toUpperCase();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * A null token is joined as the text "null", so the header becomes "Bearer null" rather than
     * being left out.
     */
    private String getAuthorization(){
        return "Bearer "+App.getInstance().getAccountManager().getToken();
    }

    /**
     * Encodes as UTF-8 form data, so spaces become '+'. If the charset were rejected, the text
     * would be returned unchanged.
     */
    private String urlEncode(String text){
        try {
            text = URLEncoder.encode(text,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }
    /**
     * Common path for form and query requests. The timeout is 1000*60*5 = 300000 ms. String values
     * go to the query string for "GET" and to the form body for any other method. List values are
     * always sent as multi-valued body parameters. Any other type, including null, is ignored,
     * which is why callers convert numbers with `Integer.toString`.
     */
    public void http(Context context, String type, String url, Map<String,Object> parameters, final HttpRequestCallback callback){
        Builders.Any.B b = Ion.with(context)
                .load(type,url).setTimeout(1000 * 60 * 5)
                .setHeader("Authorization",getAuthorization())
                .setHeader("sign",getSignStr());
        // With no parameters a placeholder `p=0` body parameter is added, for every method
        // including GET.
        if(parameters==null||parameters.isEmpty())
            b.setBodyParameter("p","0");
        if(parameters!=null) {
            for(String key : parameters.keySet()){
                Object value = parameters.get(key);
                if(value instanceof String){
                    if("GET".equals(type)){
                        b.addQuery(key, (String) value);
                    }else{
                        b.setBodyParameter(key, (String) value);
                    }
                }else if(value instanceof List){
                    // A new single-key map for each list, so each element of the list is sent as a
                    // separate value under that key.
                    Map<String,List<String>> ps = new HashMap<>();
                    ps.put(key, (List<String>)value);
                    b.setBodyParameters(ps);
                }
            }
        }
        // The callback contract: `onComplete` is called first on every outcome, then exactly one
        // of `onFail` or `onSuccess`. Timeouts, unknown host or service, and all other errors each
        // get their own fixed message.
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // On failure `result` is null, so this logs "null".
                Timber.i("HTTPLOG:%s",result);
                callback.onComplete();
                if(e!=null) {
                    e.printStackTrace();
                    if (e instanceof TimeoutException)
                        callback.onFail(e, "访问超时");
                    else if (e instanceof UnknownHostException||e instanceof UnknownServiceException) {
                        callback.onFail(e, "网络连接不可用");
                        Timber.d("Exception:%s", e);
                    }
                    else {
                        e.printStackTrace();
                        callback.onFail(e, "异常");
                    }

                }else{
                    // This `url` is the method parameter, which hides the static base field of the
                    // same name, so the full request URL is logged.
                    Timber.w("%s:%s", url, result);
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sends a JSON object body with the same headers and timeout as `http`. The string is parsed
     * with Gson before the request is built, so malformed JSON or a non-object value throws here,
     * synchronously, and no callback runs. Only timeouts get a separate failure message.
     */
    public void httpJsonBody(Context context, String type, String url, String json,final HttpRequestCallback callback){
        Builders.Any.F b = Ion.with(context)
                .load(type, url).setTimeout(1000 * 60 * 5)
                .setHeader("Authorization", getAuthorization())
                .setHeader("sign",getSignStr())
                .setJsonObjectBody(new JsonParser().parse(json).getAsJsonObject());
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                callback.onComplete();
                if(e!=null) {
                    if(e instanceof TimeoutException)
                        callback.onFail(e,"访问超时");
                    else {
                        e.printStackTrace();
                        callback.onFail(e, "异常");
                    }
                }else  callback.onSuccess(result);
            }
        });
    }

    public void getNoteList(int pageIndex,int pageSize,HttpRequestCallback callback){
        String url = this.getNoteList + "?PageIndex=%d&PageSize=%d";
        // `Locale.CHINA` formats `%d` with ASCII digits. For example, page 1 and size 20 give
        // "?PageIndex=1&PageSize=20".
        url = String.format(Locale.CHINA, url, pageIndex, pageSize);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void addClass(String schoolId,String classId,String identity,String nickName,HttpRequestCallback callback){
        String url = this.addClass + "?SchoolId=%s&ClassId=%s&Identity=%s&NickName=%s";
        // Only identity and nickname are URL-encoded; school and class ids go in as they are. The
        // empty map makes `http` add the `p=0` body.
        url = String.format(Locale.CHINA, url, schoolId, classId, urlEncode(identity), urlEncode(nickName));
        http(App.getInstance(), "POST", url, new HashMap<String, Object>(), callback);
    }


    /**
     * If a `put` throws, the error is only printed, and the object is sent with whatever fields
     * were set before it. `applyUsers` is embedded as a nested array.
     */
    public void teacherDutyApply(String schoolId,String classId,String dutyId,JSONArray applyUsers,HttpRequestCallback callback){
        JSONObject jo = new JSONObject();
        try {
            jo.put("f_SchoolId", schoolId);
            jo.put("f_ClassId", classId);
            jo.put("f_DutyId", dutyId);
            jo.put("applyUsers", applyUsers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpJsonBody(App.getInstance(),"POST",teacherDutyApply,jo.toString(),callback);
    }


    public void getDutyConfirmUsers(String schoolId,String classId,HttpRequestCallback callback){
        String url = this.dutyConfirmUsers + "?SchoolId=%s&ClassId=%s";
        url = String.format(Locale.CHINA, url, schoolId, classId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void getConfirmTeacherList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.confirmTeacherList, new HashMap<String, Object>(), callback);
    }

    public void confirmTeacher(String userId,String dutyId,int isConfirm,HttpRequestCallback callback){
        String url = this.confirmTeacher + "?userId=%s&dutyId=%s&isConfirm=%d";
        // Logs the template before formatting, so the logged text still shows the placeholders.
        Timber.d("%s",url);
        url = String.format(Locale.CHINA, url, userId, dutyId, isConfirm);
        http(App.getInstance(), "POST", url, new HashMap<String, Object>(), callback);
    }

    /**
     * A null image list becomes an empty `images` array. Each path is wrapped in its own object:
     * ["a.jpg"] gives "images":[{"imageUrl":"a.jpg"}].
     */
    public void createNote(String title,int type,String detail,List<String> images,HttpRequestCallback callback){
        JSONObject  jo = new JSONObject();
        JSONArray imagesJson = new JSONArray();
        JSONObject image;
        try {
            jo.put("f_Title", title);
            jo.put("f_Type", type);
            jo.put("f_Detail", detail);
            if(images!=null) {
                for (String s : images) {
                    image = new JSONObject();
                    image.put("imageUrl", s);
                    imagesJson.put(image);
                }
            }
            jo.put("images", imagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.d("-----createNote%s", "" + jo);
        httpJsonBody(App.getInstance(), "POST", this.createNote, jo.toString(), callback);
    }

    public void commentNote(String noteId,String detail,HttpRequestCallback callback){
        String url = this.commentNote + "?NoteId=%s&Detail=%s";
        // Only the comment text is URL-encoded; the note id goes in as it is.
        url = String.format(Locale.CHINA, url, noteId, urlEncode(detail));
        http(App.getInstance(), "POST", url, new HashMap<String, Object>(), callback);
    }

    public void thumbsNote(String noteId,String isThumbs,HttpRequestCallback callback){
        String url = this.thumbsNote + "?NoteId=%s&IsThumbs=%s";
        // `isThumbs` is inserted as the caller gives it, without encoding.
        url = String.format(Locale.CHINA, url, noteId, isThumbs);
        http(App.getInstance(), "POST", url, new HashMap<String, Object>(), callback);
    }

    public void getNoteCommentList(String noteId,int pageindex,int pagesize,HttpRequestCallback callback){
        String url = this.noteCommentList + "?PageIndex=%d&PageSize=%d&NoteId=%s";
        // The argument order must match the placeholders: page index, page size, then note id.
        url = String.format(Locale.CHINA, url, pageindex, pagesize, noteId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void getSchoolList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.getSchoolList, new HashMap<String, Object>(), callback);
    }

    public void getDutyList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.getDutyList, new HashMap<String, Object>(), callback);
    }

    public void getAreaList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.getAreaList, new HashMap<String, Object>(), callback);
    }

    public void getSchoolTypeList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.getSchoolTypeList, new HashMap<String, Object>(), callback);
    }

    public void exitClass(HttpRequestCallback callback){
        // Sent as a GET with no query, so `http` adds only the `p=0` body parameter.
        http(App.getInstance(), "GET", this.exitClass, new HashMap<String, Object>(), callback);
    }

    public void addTopNote(String noteId,HttpRequestCallback callback){
        // The note id fills the `noteid` placeholder of the template and is not encoded. The same
        // pattern is used by `deleteNote` and `quitTopNote`.
        String url = String.format(Locale.CHINA, this.addTopNote, noteId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void deleteNote(String noteId,HttpRequestCallback callback){
        String url = String.format(Locale.CHINA, this.deleteNote, noteId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void quitTopNote(String noteId,HttpRequestCallback callback){
        String url = String.format(Locale.CHINA, this.quitTopNote, noteId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void getSchoolList2(String areaId,String schoolTypeId,HttpRequestCallback callback){
        // Uses the default locale, which does not matter here because both placeholders are `%s`.
        String url = String.format(this.getSchoolList2, areaId,schoolTypeId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void getNewsTypeList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.newsTypeList, new HashMap<String, Object>(), callback);
    }

    public void getNewsList(int pageindex,int pagesize,String typeId,HttpRequestCallback callback){
        String url = this.newsList + "?PageIndex=%d&PageSize=%d&typeId=%s";
        url = String.format(Locale.CHINA, url, pageindex,pagesize,typeId);
        http(App.getInstance(), "GET", url, new HashMap<String, Object>(), callback);
    }

    public void getLunboNewsList(HttpRequestCallback callback){
         http(App.getInstance(), "GET", this.lunboNewsList, new HashMap<String, Object>(), callback);
    }

    public void getAdList(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.adList, new HashMap<String, Object>(), callback);
    }

    /**
     * Because this is a GET, each string in the map is added as a query parameter by `http`. A
     * null keyword is not a String, so it is dropped and the request goes out without `keyWord`.
     */
    public void getScarchNewsList(int pageindex,int pagesize,String keyword,HttpRequestCallback callback){
        Map<String,Object> map = new HashMap<>();
        map.put("PageIndex",String.valueOf(pageindex));
        map.put("PageSize",String.valueOf(pagesize));
        map.put("keyWord",keyword);
        http(App.getInstance(), "GET", this.searchNewsList, map, callback);
    }

    public void setMyType(String typeId,HttpRequestCallback callback){
        HashMap<String,Object> map = new HashMap<>();
        // `typeId` is appended raw, so a caller sending several ids must already give them in the
        // form the server expects. The empty map adds `p=0` to the body.
        String url = this.setMyType+"?TypeIds="+typeId;
        http(App.getInstance(), "POST", url, map, callback);
    }

    /**
     * Asks for a new token with grant_type `refresh_token`. Its Basic header uses the same
     * client-id scheme as `getSignStr`, but with ':' between the parts instead of '/'. The
     * callback always receives exactly one non-null argument: the network error, the JSON parse
     * error, or the parsed response.
     */
    public void refreshToken(String refreshToken, final OAuthCallback callback){
        String sign = "";
        try{
            String clientid = MD5((System.currentTimeMillis()+new int[(int) (Math.random() * 100)].toString())).toString();
            sign = "Basic " + android.util.Base64.encodeToString((clientid+":"+MD5(clientid + appSecret)).getBytes("ASCII"), android.util.Base64.NO_WRAP);
        }catch (Exception err){
            err.printStackTrace();
        }
        Ion.with(App.getInstance())
                        .load(login)
                        .setHeader("Authorization", sign)
                        .setBodyParameter("grant_type", "refresh_token")
                        .setBodyParameter("refresh_token",refreshToken)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e != null)
                    callback.onComplete(e, null);
                else {
                    try {
                        callback.onComplete(null,new JSONObject(result));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        callback.onComplete(ex,null);
                    }
                }
            }
        });
    }

    /**
     * Same flow as `refreshToken`, but uses the password grant with the account and password as
     * form fields. It sends no Bearer or `sign` header, so it can run before any token exists.
     */
    public void oauthLogin(String account, String pw, final OAuthCallback callback){
        String sign = "";
        try{
            String clientid = MD5((System.currentTimeMillis()+new int[(int) (Math.random() * 100)].toString())).toString();
            sign = "Basic " + android.util.Base64.encodeToString((clientid+":"+MD5(clientid + appSecret)).getBytes("ASCII"), android.util.Base64.NO_WRAP);
        }catch (Exception err){
            err.printStackTrace();
        }
        Ion.with(App.getInstance())
                        .load(login)
                        .setHeader("Authorization", sign)
                        .setBodyParameter("grant_type", "password")
                        .setBodyParameter("username",account)
                        .setBodyParameter("password",pw)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e != null)
                    callback.onComplete(e, null);
                else {
                    try {
                        callback.onComplete(null,new JSONObject(result));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        callback.onComplete(ex,null);
                    }
                }
            }
        });
    }


    /**
     * Uses the caller's context instead of the application instance, as do the live, order and
     * suggestion methods below.
     */
    public void getUserInfo(Context context,HttpRequestCallback callback){
        http(context, "GET", this.userInfo, new HashMap<String, Object>(), callback);
    }


    /**
     * Sends the file as one multipart part named "file", to `uploadUrl`, with no Authorization or
     * `sign` header. A status of 1 passes the first string of the `data` array to `onComplete`.
     * Any other status fails with the server's message, or a default one.
     */
    public void uploadFile(String filePath, final FileUploadCallback callback){
        File file = new File(filePath);
        FilePart part = new FilePart("file", file);
        Ion.with(App.getInstance())
                .load(this.uploadUrl)
                .addMultipartParts(part)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A response body is handled first, even if an exception is also present.
                        // If both result and exception are null, neither callback runs.
                        if(result!=null){
                            Timber.d("result:%s",result);
                            try {
                                JSONObject jo = new JSONObject(result);
                                // `optInt` returns 0 when `status` is missing, so such a response
                                // counts as a failure.
                                int status = jo.optInt("status");
                                if(status==1)
                                    callback.onComplete(jo.optJSONArray("data").optString(0));
                                else
                                    callback.onFail(e,jo.optString("message","客户端错误"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                callback.onFail(e,"json解析错误");
                            }
                        }else if(e!=null){
                            Timber.d("exception:%s",e);
                            callback.onFail(e,"客户端错误");
                        }
                    }
                });
    }

    /**
     * `isLive` picks `F_Type` "live", and false picks "video". The same mapping appears in every
     * live or video method below.
     */
    public void getLiveType(Context context, boolean isLive, HttpRequestCallback callback){
        String s = "video";
        if(isLive)
            s = "live";
        Map<String,Object> p = new HashMap<>();
        p.put("F_Type",s);
        http(context, "GET", this.liveType, p, callback);
    }

    public void getHotLiveList(Context context,boolean isLive,int index,int size,HttpRequestCallback callback){
        Map<String,Object> p = new HashMap<>();
        String s = "video";
        if(isLive)
            s = "live";

        p.put("F_Type",s);
        // The page numbers are turned into strings because `http` forwards only String and List
        // values; an Integer would be dropped silently.
        p.put("PageIndex",Integer.toString(index));
        p.put("PageSize",Integer.toString(size));
        http(context, "GET", this.hotLiveList, p, callback);
    }

    public void getLiveDetail(Context context, boolean isLive, String liveid, HttpRequestCallback callback){
        String s = "video";
        if(isLive)
            s = "live";
        Map<String,Object> p = new HashMap<>();
        p.put("F_Id",liveid);
        p.put("F_Type",s);
        http(context, "GET", this.getLiveInfo, p, callback);
    }
    public void getOrderList(Context context,String type, int index, int size, HttpRequestCallback callback){
        Map<String,Object> p = new HashMap<>();
        p.put("PageIndex",Integer.toString(index));
        p.put("PageSize",Integer.toString(size));
        // `type` is passed as the pay-flag filter without change. A null value is left out of the
        // query.
        p.put("F_PayFlag",type);
        http(context, "GET", this.orderList, p, callback);
    }

    public void getMyOwnLiveList(Context context, int index, int size, HttpRequestCallback callback){
        Map<String,Object> p = new HashMap<>();
        p.put("PageIndex",Integer.toString(index));
        p.put("PageSize",Integer.toString(size));
        http(context, "GET", this.getOwnLiveList, p, callback);
    }

    public void addCollect(Context context,boolean isLive,String liveId,boolean action,HttpRequestCallback callback){
        String type;
        if(isLive)
            type = "live";
        else
            type = "video";
        // `action` is sent as `IsCollect` "1" or "0". The id goes into the query unencoded.
        http(context,"POST", String.format(this.addCollect+"?F_Type=%s&F_Id=%s&IsCollect=%s",type,liveId,action?"1":"0"),new HashMap<String, Object>(),callback);

    }

    public void sendVerCode(Context context,String mobile,String type,HttpRequestCallback callback){
        // The mobile number is encoded; `type` is inserted raw.
        http(context,"POST", String.format(this.sendVerCode+"?F_Mobile=%s&type=%s",urlEncode(mobile),type),new HashMap<String, Object>(),callback);

    }

    public void getMyRecommendUser(HttpRequestCallback callback){
        http(App.getInstance(), "GET", this.getMyRecommendUser, new HashMap<String, Object>(), callback);
    }


    public void getLiveList(Context context, int index, int size,String typeid, boolean isLive,HttpRequestCallback callback) {
        Map<String, Object> p = new HashMap<>();
        String s = "video";
        if (isLive)
            s = "live";
        p.put("PageIndex", Integer.toString(index));
        p.put("PageSize", Integer.toString(size));
        // The sort is always "0". A null `typeid` is dropped from the query by `http`.
        p.put("TimeSort", "0");
        p.put("F_TypeId", typeid);
        p.put("F_Type", s);
        http(context, "GET", this.liveList, p, callback);
    }

    public void searchLiveList(Context context, int index, int size,String keyword, boolean isLive,HttpRequestCallback callback) {
        Map<String, Object> p = new HashMap<>();
        String s = "video";
        if (isLive)
            s = "live";
        p.put("PageIndex", Integer.toString(index));
        p.put("PageSize", Integer.toString(size));
        p.put("TimeSort", "0");
        // The keyword is passed as a map value, so it goes through `addQuery` instead of being
        // formatted into the URL by hand.
        p.put("KeyWord", keyword);
        p.put("F_Type", s);
        http(context, "GET", this.searchLiveList, p, callback);
    }

    public void getCollectList(Context context, int index, int size, boolean isorder, HttpRequestCallback callback) {
        Map<String, Object> p = new HashMap<>();
        p.put("PageIndex", Integer.toString(index));
        p.put("PageSize", Integer.toString(size));
        // The boolean becomes "1" or "0" because `http` sends only string values.
        p.put("IsOrder", isorder ? "1" : "0");
        http(context, "GET", this.myCollectList, p, callback);
    }

    public void addOrder(Context context,String liveid,boolean isLive,HttpRequestCallback callback){
        String s = "video";
        if(isLive)
            s = "live";
        // The empty map gives a `p=0` body, with the id and type in the query.
        http(context,"POST", String.format(this.addOrder+"?F_Id=%s&F_Type=%s",liveid,s),new HashMap<String, Object>(),callback);

    }

    public void resubmitOrder(Context context,String orderId,HttpRequestCallback callback){
        http(context,"POST", String.format(this.resubmitOrder+"?F_OrderId=%s",orderId),new HashMap<String, Object>(),callback);
    }

    public void addOrderByPrice(Context context,String liveid,boolean isLive,int price, HttpRequestCallback callback){
        String s = "video";
        if(isLive)
            s = "live";
        // The price is formatted with `%d` in the default locale, as an integer.
        http(context,"POST", String.format(this.addOrderByPrice+"?F_Id=%s&F_Type=%s&Price=%d",liveid,s,price),new HashMap<String, Object>(),callback);

    }

    public void updateUser(Context context, String imageurl, String niackname, HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        p.put("F_NickName", niackname);
        p.put("F_HeadImg", imageurl);
        // Sent as POST, so both strings become form body fields. A null image url or nickname is
        // left out.
        http(context, "POST", this.appUpdateUser, p ,callback);
    }

    public void appCreateUser(Context context, String mobile, String pw, String vercode, String nickname, HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        // The mobile number is sent both as the account and as the mobile field.
        p.put("f_Account",mobile);
        p.put("f_NickName", nickname);
        p.put("f_Mobile", mobile);
        p.put("f_UserPassword", pw);
        p.put("f_VerCode", vercode);
        http(context, "POST", this.appCreateUser, p ,callback);
    }

    public void updatePassword(Context context, String mobile, String pw, String vercode, HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        // Same fields as `appCreateUser`, but with no nickname.
        p.put("f_Account",mobile);
        p.put("f_Mobile", mobile);
        p.put("f_UserPassword", pw);
        p.put("f_VerCode", vercode);
        http(context, "POST", this.updatePassword, p ,callback);
    }

    public void addComment(Context context,String liveid,boolean isLive,String text,HttpRequestCallback callback){
        String s = "video";
        if(isLive)
            s = "live";
        // Only the comment text is encoded; the id and type go in as they are.
        http(context,"POST", String.format(this.addComment+"?F_Id=%s&F_Type=%s&F_Detail=%s",liveid,s,urlEncode(text)),new HashMap<String, Object>(),callback);

    }
    public void buyMember(Context context,String years,HttpRequestCallback callback){
        // `years` goes into the query as given.
        http(context,"POST", String.format(this.addMember+"?years=%s",years),new HashMap<String, Object>(),callback);
    }

    public void getCommentList(Context context, int index, int size, String liveid, boolean isLive, HttpRequestCallback callback) {
        Map<String, Object> p = new HashMap<>();
        String s = "video";
        if (isLive)
            s = "live";
        p.put("PageIndex", Integer.toString(index));
        p.put("PageSize", Integer.toString(size));
        p.put("F_Id", liveid);
        p.put("F_Type", s);
        http(context, "GET", this.getCommentList, p, callback);
    }

    public void myLiveRemind(Context context, HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        http(context, "GET", this.myLiveRemind, p, callback);
    }
    public void addSuggestion(Context context,String title,String text,HttpRequestCallback callback){
        http(context,"POST", String.format(this.addSuggestion+"?title=%s&detail=%s",urlEncode(title),urlEncode(text)),new HashMap<String, Object>(),callback);
    }
    public void suggestionList(Context context,HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        http(context, "GET", this.suggestionList, p, callback);
    }
    public void suggestionReplayList(Context context,String fbid,HttpRequestCallback callback){
        // Sent as the `SuggestionId` query parameter. A null id is dropped.
        Map<String, Object> p = new HashMap<>();p.put("SuggestionId",fbid);
        http(context, "GET", this.suggestionReplayList, p, callback);
    }
    public void getVersion(Context context,HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        http(context, "GET", this.getVersion, p, callback);
    }

    public void getOpenAds(Context context,HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        http(context, "GET", this.getOpenAds, p, callback);
    }
    public void getRecommend(Context context,HttpRequestCallback callback){
        Map<String, Object> p = new HashMap<>();
        http(context, "GET", this.getRecommend, p, callback);
    }
    public void saveMyRecommend(Context context,String account,HttpRequestCallback callback){

        // The recommender account is URL-encoded before it goes into the query.
        http(context,"POST", String.format(this.saveMyRecommend+"?Recommend=%s",urlEncode(account)), new HashMap<String, Object>(), callback);
    }
    public void addSuggestionReplay(Context context,String fbid,String text,HttpRequestCallback callback) {
        // The suggestion id goes in raw; only the reply text is encoded.
        http(context,"POST", String.format(this.addSuggestionReplay+"?Id=%s&detail=%s",fbid,urlEncode(text)), new HashMap<String, Object>(), callback);
    }

    /**
     * In `http` and `httpJsonBody`, `onComplete` always runs first, then exactly one of
     * `onSuccess` with the raw body or `onFail` with the exception and a message.
     */
    public interface HttpRequestCallback{
        void onComplete();
        void onSuccess(String resule);
        void onFail(Exception ex,String failInfo);
    }

    /**
     * Exactly one argument is non-null: either the error or the parsed token response.
     */
    public interface OAuthCallback {
        void onComplete(Exception e, JSONObject result);
    }

    public interface FileDownloadCallback{
        void progress(int p);
        void onComplete(File f);
        void onFail(Exception e);
    }

    /**
     * `fileUrl` is the first entry of the response's `data` array. In `onFail` the exception may
     * be null when the server answered with a non-1 status.
     */
    public interface FileUploadCallback{
        void onComplete(String fileUrl);
        void onFail(Exception e,String failInfo);
    }


    /**
     * Adapter for responses shaped as {"status":...,"message":...}. For example,
     * {"status":0,"message":"x"} leads to `onFail(null,"x")`, {"status":1,...} leads to
     * `onSuccess(object)`, and a body that is not JSON leads to `onFail(e,"not a json")`.
     * `onComplete` does nothing unless a subclass overrides it.
     */
    public static abstract class HttpJsonRequestWrapper implements HttpRequestCallback{

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(String resule) {
            try {
                JSONObject object = new JSONObject(resule);
                // A missing status counts as 0, so it takes the failure branch with a default
                // message.
                if(object.optInt("status", 0)!=1){
                    onFail(null,object.optString("message","服务端返回错误"));
                }else{
                    onSuccess(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFail(e,"not a json");
            }
        }

        /**
         * Receives the whole response object, including `status` and `message`, not only its data.
         */
        public abstract void onSuccess(JSONObject json);

        @Override
        public void onFail(Exception ex,String failinfo) {
            // By default the failure message is shown as a toast through the application context.
            // Subclasses override this to handle failures themselves.
            ToastUtils.showToast(App.getInstance(),failinfo);
        }
    }
}
