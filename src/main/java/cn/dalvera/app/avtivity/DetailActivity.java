/*
 * Shows the detail screen for one course, either live or recorded, identified by an id taken from
 * the launching intent. onCreate works out liveId and isLive and sets up the tab strip. loadDetail
 * then fetches the detail JSON into detailData, and bindData fills the header, price, buttons and
 * a ViewPager whose fragments read that same object. The play, buy, evaluation, favourite and
 * share actions all read detailData, so they rely on a load having finished first (share does
 * nothing before then). After a reported payment success, the screen waits five seconds and
 * reloads the detail, so the ordered state and the buttons are redrawn from fresh data.
 */
package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.fragment.playlist.EvaluationListFragment;
import cn.dalvera.app.fragment.playlist.IntroductionFragment;
import cn.dalvera.app.fragment.playlist.VideoIndexFragment;
import cn.dalvera.app.utils.AlipayUtil;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.RxBus;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that holds the fetched detail JSON and the flags derived from it, which every click
 * handler and the pager adapter read.
 */
public class DetailActivity extends ActionBarActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Launch form that passes the whole list item JSON as "data" plus a boolean "islive". onCreate
     * also accepts a second form carrying only an "id" string, with "islive" as a string.
     */
    public static void startDetailActivity(Activity activity,String info,boolean islive){
        Intent i = new Intent(activity, DetailActivity.class);
        i.putExtra("data",info);
        i.putExtra("islive",islive);
        activity.startActivity(i);
    }

    @BindView(R.id.image)
    ImageView imageView;
    
    @BindView(R.id.userface)
    ImageView userImage;

    @BindView(R.id.livetitle)
    TextView titleText;

    @BindView(R.id.user)
    TextView userText;

    @BindView(R.id.price)
    TextView priceText;

    @BindView(R.id.suit)
    TextView suitText;

    @BindView(R.id.time)
    TextView timeText;

    @BindView(R.id.enter)
    TextView enterText;

    @BindView(R.id.type)
    TextView typeText;

    @BindView(R.id.evaluation)
    View evaluationButton;

    @BindView(R.id.play)
    View playButton;

    @BindView(R.id.buy)
    View buyButton;

    /**
     * Null until the first loadDetail succeeds, then replaced by each reload. Click handlers that
     * read it assume a load has already completed.
     */
    private JSONObject detailData;

    private boolean isLive;

    /**
     * Set to true in bindData when the shown price is empty or "0" and the course is not
     * custom-priced. Nothing sets it back to false, so a later reload keeps it true.
     */
    private boolean isFree;

    /**
     * Order bt0 to bt3 matches pager positions 0 to 3, and onPageSelected indexes this list
     * directly by position.
     */
    @BindViews({R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3})
    List<View> tabs;

    private String liveId;

    /**
     * Starts true, so until the detail arrives onCreateOptionsMenu inflates menu_unfav.
     */
    private boolean isFav = true;

    /**
     * The start time is shown with date and time and the end only with hour and minute, giving one
     * range string in bindData.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setupToolBar(true);
        setTitle("详情");

        // Two launch forms: with "data", the id is read from the JSON's f_Id field and isLive from
        // a boolean extra; without it, the id comes from "id" and isLive from a string extra.
        try {
            String datajson = getIntent().getStringExtra("data");
            if(TextUtils.isEmpty(datajson)){
                liveId = getIntent().getStringExtra("id");
                // In the id-only form, isLive is true only when the extra is exactly the string
                // "1". Any other value, or none, leaves it false.
                if("1".equals(getIntent().getStringExtra("islive"))){
                    isLive = true;
                }
            }else{
                liveId = new JSONObject(datajson).optString("f_Id");
                isLive = getIntent().getBooleanExtra("islive", false);
            }
            if(TextUtils.isEmpty(liveId)){
                finish();
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
            return;
        }
        // Recorded courses hide the live time and relabel the enter text. Live courses hide the
        // fourth tab, because the adapter then reports only three pages.
        enterText.setText("进入直播间");
        if(!isLive){
            timeText.setVisibility(View.GONE);
            enterText.setText("播放");
        }else {
            tabs.get(3).setVisibility(View.GONE);
        }
        // Highlights the first tab to match the pager's initial page 0, before any page-change
        // callback has fired.
        tabs.get(0).setBackgroundColor(0xffeeeeee);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every tab's background first, so exactly one tab stays highlighted after
                // each page change.
                for (View view:tabs){
                    view.setBackgroundColor(0xffffffff);
                }
                tabs.get(position).setBackgroundColor(0xffeeeeee);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadDetail();
    }
    
    private void loadDetail(){
        // The success callback replaces detailData and rebinds the whole screen. onCreate calls
        // this, and so does waittingForPay after a purchase.
        HttpClient.newInstance().getLiveDetail(this, isLive, liveId, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                detailData = jsonObject.optJSONObject("data");
                bindData();
            }
        });
    }
    
    private void bindData(){
        // A fresh adapter is set on every bindData, so a reload builds the pager against the
        // current detailData.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        playButton.setVisibility(View.VISIBLE);

        String htmlstr;
        // Members see f_MemberPrice instead of f_Price. For example, a member price of "0" on a
        // non-custom course marks it free even if f_Price is 30.
        String price = detailData.optString("f_Price","");
        if(App.getInstance().getAccountManager().isMember()){
            price = detailData.optString("f_MemberPrice","");
        }
        boolean isCustom = detailData.optBoolean("f_IsCustom",false);
        // A custom-priced course is never free, even with an empty price. For a non-custom course,
        // "" or "0" makes it free.
        if((TextUtils.isEmpty(price) || "0".equals(price)) && !isCustom){
            isFree = true;
        }

        if(isCustom){
            htmlstr = "<font color=\"#fa771b\">自定义</font>";
            priceText.setText(Html.fromHtml(htmlstr));
        }else if(isFree){
            htmlstr = "<font color=\"#fa771b\">免费</font>";
            priceText.setText(Html.fromHtml(htmlstr));
        }else {
            htmlstr = "<font color=\"#fa771b\">"+price+"</font>"+"元";
            priceText.setText(Html.fromHtml(htmlstr));
        }

        // Buy is shown only for a paid course that is not yet ordered (f_IsOrder not 1). A paid
        // course with f_IsOrder 1 shows the evaluation button instead.
        if(!isFree && detailData.optInt("f_IsOrder")!=1){
            evaluationButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }else {
            evaluationButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }

        isFav = detailData.optInt("f_IsCollect")==1;
        // Makes onCreateOptionsMenu run again so the favourite or unfavourite menu matches
        // f_IsCollect.
        invalidateOptionsMenu();
        suitText.setText("适合年级："+detailData.optString("f_Suit",""));

        ImageUtil.loadImageFitCrop(userImage,detailData.optString("f_TeacherImg"),R.drawable.ic_head);
        // Both times go through DateUtils.parserDate. The resulting time text is visible only for
        // live courses, because onCreate hides it otherwise.
        Date startDate = DateUtils.parserDate(detailData.optString("f_StartTime",""));
        Date endDate = DateUtils.parserDate(detailData.optString("f_EndTime",""));
        String str = String.format("%s - %s",simpleDateFormat.format(startDate),timeFormat.format(endDate));

        htmlstr = "直播时间："+"<font color=\"#fa771b\">"+str+"</font>";
        timeText.setText(Html.fromHtml(htmlstr));
        titleText.setText(detailData.optString("f_Title"));
        userText.setText(String.format("主讲人：%s",detailData.optString("f_Teacher")));
        typeText.setText(String.format("职    称：%s",detailData.optString("f_TeacherDuty")));
        ImageUtil.loadImageFitCrop(imageView,detailData.optString("f_Img"),R.drawable.load_default);
    }
    
    @OnClick({R.id.bt0,R.id.bt1,R.id.bt2,R.id.bt3})
    public void onTabClick(View view){
        // Maps each tab button to its page index. bt3 only has a page when the adapter count is 4,
        // which is for recorded courses.
        switch (view.getId()){
            case R.id.bt0:{
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.bt1:{
                viewPager.setCurrentItem(1);
                break;
            }
            case R.id.bt2:{
                viewPager.setCurrentItem(2);
                break;
            }
            case R.id.bt3:{
                viewPager.setCurrentItem(3);
                break;
            }
        }
    }
    
    @OnClick(R.id.play)
    public void onPlay(){
        // Playback is allowed when the course is free or f_IsOrder is 1; otherwise a toast asks
        // the user to buy first.
        if(isFree || detailData.optInt("f_IsOrder") == 1){
            String url = detailData.optString("f_LiveUrl");
            // For live courses, LivePlayerActivity starts with f_LiveUrl even when it is empty,
            // because isLive alone satisfies the condition.
            if(!TextUtils.isEmpty(url) || isLive){
                if(isLive) {
                    LivePlayerActivity.start(DetailActivity.this, url,detailData.optString("f_Title"));
                }
            }
            if(!isLive){
                // Recorded courses play the f_Url of the first entry in liveItems, and only when
                // that URL is non-empty.
                JSONArray array = detailData.optJSONArray("liveItems");
                if(array.length()>0){
                    String vurl = array.optJSONObject(0).optString("f_Url");
                    if(!TextUtils.isEmpty(vurl)){
                        VideoPlayerActivity.start(this,vurl,detailData.optString("f_Title"));
                    }
                }
            }
        }else {
            ToastUtils.showToast(this,"请先购买");
        }
    }
    
    @OnClick(R.id.evaluation)
    public void onEvaluation(){
        // Commenting requires a logged-in account; without one, only a toast is shown.
        if(!App.getInstance().getAccountManager().isLogin()){
            ToastUtils.showToast(this,"请先登录");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle("评价课程");

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input,null,false);
        final EditText input = (EditText) view.findViewById(R.id.input);
        input.setHint("输入评价内容");
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("提交评价", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog buttons close the dialog on click, so empty input shows a toast and
                // the dialog is already gone.
                String str = input.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    ToastUtils.showToast(DetailActivity.this,"内容不能为空");
                }else {
                    submitEvaluation(input.getText().toString().trim());
                }
            }
        });
        Dialog dialog = builder.create();
        // Asks for the soft keyboard to open as soon as the dialog shows, so the user can type
        // straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Sends the comment for liveId and posts BusEvent(1) on the default RxBus after success, so
     * subscribers can react. The HUD is dismissed from onComplete.
     */
    private void submitEvaluation(String text){
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance().addComment(this, liveId, isLive, text, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast(DetailActivity.this,"评价成功");
                RxBus.getDefault().post(new RxBus.BusEvent(1));
            }

            @Override
            public void onComplete() {
                progressHUD.dismiss();
            }
        });
    }

    @OnClick(R.id.buy)
    public void onBuy(){
        if(!App.getInstance().getAccountManager().isLogin()){
            ToastUtils.showToast(this,"请先登录");
            return;
        }
        // Custom-priced courses ask the user for an amount; fixed-price ones create the order
        // directly with addOrder.
        boolean isCustom = detailData.optBoolean("f_IsCustom",false);
        if(isCustom){
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_custombuy,null);
            final EditText editText = (EditText) view.findViewById(R.id.editText);
            AlertDialog dialog = builder.setTitle("购买")
                    .setView(view)
                    .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String str = editText.getText().toString().trim();
                            try {
                                // The amount must parse as a whole number of at least 1. For
                                // example, "20" orders at 20, "0" gets the minimum-price toast,
                                // and "1.5" or "" fail parsing and get the invalid-price toast.
                                final int p = Integer.parseInt(str);
                                if(p<1){
                                    ToastUtils.showToast(DetailActivity.this,"价格不能少于一元");
                                }else {
                                    final KProgressHUD progressHUD = DialogUtils.pregressDialog(DetailActivity.this);
                                    progressHUD.show();
                                    HttpClient.newInstance().addOrderByPrice(DetailActivity.this, liveId, isLive, p, new HttpClient.HttpJsonRequestWrapper() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            // The response's "data" string is the order info
                                            // passed on to the payment step.
                                            alipay(jsonObject.optString("data"));
                                        }

                                        @Override
                                        public void onComplete() {
                                            progressHUD.dismiss();
                                        }
                                    });
                                }
                            }catch (Exception ex){
                                ToastUtils.showToast(DetailActivity.this,"请输入正确的价格");
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }else {
            final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
            progressHUD.show();
            HttpClient.newInstance().addOrder(this, liveId, isLive, new HttpClient.HttpJsonRequestWrapper() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    alipay(jsonObject.optString("data"));
                }

                @Override
                public void onComplete() {
                    progressHUD.dismiss();
                }
            });
        }

    }
    
    /**
     * Hands the server-built order string to AlipayUtil. Only onSuccess reacts, by starting the
     * wait-and-reload, and onComplete does nothing.
     */
    private void alipay(String orderinfo){
        AlipayUtil alipayUtil = new AlipayUtil(orderinfo);
        alipayUtil.setPayCallback(new AlipayUtil.PayCallback() {
            @Override
            public void onSuccess(String info) {
                waittingForPay();
            }

            @Override
            public void onComplete(String info, String status) {

            }
        });
        alipayUtil.start(this);
    }

    /**
     * Shows a HUD for 5000 ms, posted through viewPager so it runs on the main thread. It then
     * reloads the detail, and an updated f_IsOrder swaps the buy button for evaluation.
     */
    private void waittingForPay() {
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
                loadDetail();
            }
        },5000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When not favourited, menu_fav offers the favourite action; when favourited, menu_unfav
        // offers removal.
        if(!isFav){
            getMenuInflater().inflate(R.menu.menu_fav, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_unfav, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_fav:{
                collect(true);
                break;
            }
            case R.id.action_share:{
                share();
                break;
            }
            case R.id.action_unfav:{
                collect(false);
                break;
            }
        }
        // Returns the superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a fixed web link with f_Img as thumbnail and f_Title as title across five platforms.
     * Only a share error gives user feedback; before the detail has loaded it does nothing.
     */
    void share() {
        if (detailData == null) {
            return;
        }
        UMWeb web = new UMWeb("http://class.app.example/download.html");
        web.setThumb(new UMImage(this, detailData.optString("f_Img")));
        web.setTitle(detailData.optString("f_Title"));
        web.setDescription("http://class.app.example/download.html");
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                        ,SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast(DetailActivity.this, "未分享");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    /**
     * action true adds the favourite and false removes it. isFav changes only after the server
     * succeeds, and the menu is then rebuilt from it.
     */
    private void collect(final boolean action) {
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance().addCollect(this, isLive, liveId, action,new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                isFav = action;
                invalidateOptionsMenu();
            }

            @Override
            public void onComplete() {
                progressHUD.dismiss();
            }
        });
    }

    /**
     * Builds pages from detailData at getItem time: course intro (f_VodDetail), teacher intro
     * (f_TeacherDetail), the evaluation list, and a catalogue given the whole detail JSON as a
     * string.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position){
                case 0: {
                    fragment = IntroductionFragment.newInstance(detailData.optString("f_VodDetail",""));
                    break;
                }
                case 1:{
                    fragment = IntroductionFragment.newInstance(detailData.optString("f_TeacherDetail",""));
                    break;
                }
                case 2: {
                   // Unlike the other pages, the evaluation list gets only isLive and liveId, so
                   // it loads its own content.
                   fragment = EvaluationListFragment.newInstance(isLive, liveId);
                    break;
                }
                case 3:{
                    fragment = VideoIndexFragment.newInstance(detailData.toString());
                    break;
                }
                default:{
                    fragment = IntroductionFragment.newInstance("");
                    break;
                }
            }
            return  fragment;
        }

        @Override
        public int getCount() {
            // Live courses have three pages, so position 3 (the catalogue) is never requested for
            // them.
            return isLive?3:4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            switch (position){
                case 0:{
                    s = "课程介绍";
                    break;
                }
                case 1:{
                    s = "授课老师介绍";
                    break;
                }
                case 2:{
                    s = "课程评价";
                    break;
                }
                case 3:{
                    s = "目录";
                    break;
                }
                default:{
                    s = "";
                    break;
                }
            }
            return s;
        }
    }
}
