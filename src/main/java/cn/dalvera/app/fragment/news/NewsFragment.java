/*
 * Shows news categories as tabs over a pager, with one child NewsItemFragment for each category
 * marked isMyType == 1. The category list arrives from the network on create and again when login
 * state changed between starts, from NewsCache when the view is built, and from the add screen's
 * result. Every one of these goes through dataChange, which rebuilds dataList and creates or
 * refreshes the adapter. Selecting a page raises that category's view count. onStop writes the
 * list to NewsCache and, for a logged-in account, writes the counts to SharedPreferences, and tabs
 * are sorted by count when logged in. Carousel and ad data are fetched, cached, passed to each new
 * child fragment as strings and pushed to registered OnDataLoadListeners.
 */
package cn.dalvera.app.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.news.AddNewsItemActivity;
import cn.dalvera.app.avtivity.news.SearchNewsActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.NewsCache;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NewsFragment extends BaseFragment {
    /**
     * Type codes passed to onLoadFinish so a listener can tell which of the two requests delivered
     * the array.
     */
    public static final int type_lunBo = 0;
    public static final int type_ad = 1;

    /**
     * onActivityResult acts only on this code together with RESULT_OK.
     */
    public final int request_code_setMyType = 1011;
    @BindView(R.id.tabStrip)
    PagerSlidingTabStrip tabStrip;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.add)
    ImageView addBtn;
    /**
     * Only the categories shown, in tab order; the adapter reads it by position. It stays null
     * until the first non-empty array arrives.
     */
    List<NewsType> dataList;
    //直接存一个字符串，在adapter的getItem中作为新建fragment的参数
    String lunBoStr;
    //直接存一个字符串，在adapter的getItem中作为新建fragment的参数
    String adStr;

    /**
     * Category id to the number of times its page was selected. It is loaded from preferences,
     * copied into each NewsType on rebuild and read back from dataList in onStop.
     */
    Map<String, Integer> viewCountMap = new ArrayMap<>();
    /**
     * Login state at the last onStart, or at construction; onStart compares against it to detect a
     * login or logout made while away.
     */
    boolean isAccountLogin_lastInThisPage = App.getInstance().getAccountManager().isLogin();

    private NFAdapter adapter;
    HashMap<String, Fragment>childFragmentMap = new HashMap<>();
    /**
     * Last full array received, including categories not shown; the add screen gets it whole.
     */
    private JSONArray newsItemArray = new JSONArray();


    public interface OnDataLoadListener {
        void onLoadFinish(JSONArray ja, int type);
    }

    /**
     * Created on the first registration; while null the load callbacks skip notifying.
     */
    ArrayList<OnDataLoadListener> mLoadFinishListeners;
    SharedPreferences sp;


    public NewsFragment() {
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three requests start before the view is bound. A list that arrives first fills
        // dataList, but dataChange skips making the adapter while viewPager is null; the cached
        // list passed in setupContentView then creates it.
        loadData();
        getLunBo();
        getAdList();
        setHasOptionsMenu(true);
        // initViewCountMap reads sp, so it must come after this assignment.
        sp = getContext().getSharedPreferences("clickCount", Context.MODE_PRIVATE);
        initViewCountMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dragment_player_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            SearchNewsActivity.start(getActivity(), SearchNewsActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_news;
    }

    @Override
    protected void setupContentView(View contentView) {
        Timber.d("---onCreateView");

        // A freshly inflated pager has no adapter, so one kept from an earlier view is attached to
        // it again; the first view gets its adapter from the dataChange call further down.
        if (viewPager.getAdapter() == null && adapter != null) {
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }else{
            if (adapter!=null){
                adapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
        }
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimens_15));
        tabStrip.setTextColor(0xff707070);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setIndicatorColorResource(R.color.colorAccent);
        tabStrip.setBackgroundColor(0xffeeeeee);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        tabStrip.setUnderlineColorResource(R.color.translate);
        tabStrip.setTabPaddingLeftRight(getResources().getDimensionPixelSize(R.dimen.dimens_8));
        tabStrip.setTypeface(null,Typeface.NORMAL);
        // Fills the tabs from the list cached in onStop; a null or empty cache leaves them for the
        // network result.
        dataChange(NewsCache.getInstance().getNewsCacheByType(NewsCache.NewsCacheType.newsTypeList), true);

        Drawable addDrawable = addBtn.getDrawable();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selections count. Example: a category saved at 5 and selected 3 times has
                // viewCount 8, which onStop stores back.
                NewsType type = dataList.get(position);
                type.viewCount++;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (addDrawable != null) {
            addDrawable.mutate();
            addDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }


    @OnClick(R.id.add)
    public void add(View v) {
        // The full array goes as a string, so the add screen can offer categories not yet shown.
        AddNewsItemActivity.startForResult(this, getActivity(), newsItemArray.toString(), request_code_setMyType);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cache gets only the shown categories, and viewCountMap is updated from dataList
        // first so the new counts are included.
        JSONArray ja = new JSONArray();
        if (dataList != null) {
            for (NewsType nt : dataList) {
                ja.put(nt.toJson());
                viewCountMap.put(nt.f_Id,nt.viewCount);
            }
        }
        AccountManager am  = App.getInstance().getAccountManager();
        // Counts are saved only for a logged-in account, keyed by getAccount(); otherwise they
        // stay in memory.
        if (am.isLogin()){
            JSONArray jsonArray = new JSONArray();

            for (String s: viewCountMap.keySet()){
                JSONObject jo = new JSONObject();
                try {
                    jo.put("typeId",s);
                    jo.put("viewCount",viewCountMap.get(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jo);
            }
            Timber.d("viewCountMap:%s",jsonArray);
            sp.edit().putString(am.getAccount(), jsonArray.toString()).apply();

        }
        NewsCache.getInstance().setNewsCacheByType(ja.toString(), NewsCache.NewsCacheType.newsTypeList);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("---onStart");

        if (App.getInstance().getAccountManager().isLogin()) {
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
        }
        // XOR is true only when login state differs from the last start. On login that account's
        // counts are reloaded; on either change the list is fetched again.
        if (isAccountLogin_lastInThisPage ^ App.getInstance().getAccountManager().isLogin()){
            Timber.d("isAccountLogin_lastInThisPage:%s",isAccountLogin_lastInThisPage);
            Timber.d("App.getInstance().getAccountManager().isLogin():%s",App.getInstance().getAccountManager().isLogin());
            if (App.getInstance().getAccountManager().isLogin()){
                initViewCountMap();
            }
            loadData();
        }

        isAccountLogin_lastInThisPage = App.getInstance().getAccountManager().isLogin();
    }

    private void initViewCountMap() {
        // With no saved entry the default "[]" adds nothing. The map is emptied first, so no counts
        // of an account logged in before stay for this one.
        viewCountMap.clear();
        String jaStr = sp.getString(App.getInstance().getAccountManager().getAccount(), "[]");
        try {
            JSONArray jsonArray = new JSONArray(jaStr);
            for (int i =0; i<jsonArray.length(); i++){
                JSONObject jo = jsonArray.optJSONObject(i);
                // An entry without viewCount is read as 0.
                viewCountMap.put(jo.optString("typeId"),jo.optInt("viewCount",0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_setMyType && resultCode == Activity.RESULT_OK) {
            String ja_str = data.getStringExtra("newsItemArray");
            // An empty extra leaves the tabs unchanged.
            if (!TextUtils.isEmpty(ja_str)) {
                try {
                    JSONArray ja = new JSONArray(ja_str);
                    dataChange(ja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void loadData() {
        HttpClient.newInstance().getNewsTypeList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optJSONArray gives null for a missing key, and dataChange ignores null or empty
                // arrays, so the tabs keep their previous list.
                dataChange(jsonObject.optJSONArray("data"));
            }
        });
    }


    public void getLunBo() {
        HttpClient.newInstance().getLunboNewsList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The string is kept for child fragments created later and is also cached;
                // listeners get the parsed array tagged type_lunBo.
                lunBoStr = jsonObject.optJSONArray("data").toString();
                NewsCache.getInstance().setNewsCacheByType(lunBoStr, NewsCache.NewsCacheType.lunBo);
                if (mLoadFinishListeners != null) {
                    JSONArray ja = jsonObject.optJSONArray("data");
                    for (OnDataLoadListener listener : mLoadFinishListeners) {
                        listener.onLoadFinish(ja, type_lunBo);
                    }
                }

            }
        });
    }

    public void getAdList() {
        HttpClient.newInstance().getAdList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Same flow as getLunBo, tagged type_ad and cached under the ad type.
                adStr = jsonObject.optJSONArray("data").toString();
                NewsCache.getInstance().setNewsCacheByType(adStr, NewsCache.NewsCacheType.advertisment);
                if (mLoadFinishListeners != null) {
                    JSONArray ja = jsonObject.optJSONArray("data");
                    for (OnDataLoadListener listener : mLoadFinishListeners) {
                        listener.onLoadFinish(ja, type_ad);
                    }
                }
            }
        });
    }

    private void dataChange(JSONArray ja) {
        dataChange(ja, false);
    }

    private void dataChange(JSONArray ja, boolean isCache) {
        // A null or empty array changes nothing, not even newsItemArray.
        if (ja != null && ja.length() != 0) {
            newsItemArray = ja;
            if (dataList == null) {
                dataList = new ArrayList<>();
            } else {
                dataList.clear();
            }
            for (int i = 0; i < ja.length(); i++) {
                NewsType nt = new NewsType(ja.optJSONObject(i));
                // A category with no saved count starts at 0.
                Integer viewCount =viewCountMap.get(nt.f_Id);
                if (viewCount==null){
                    viewCount = 0;
                }
                nt.viewCount = viewCount;
                if (nt.isMyType == 1) {
                    dataList.add(nt);
                    Timber.d("%s:%s",nt.f_TypeName,nt.viewCount);
                }
            }

            if (App.getInstance().getAccountManager().isLogin()){
                // Sorts in descending order of count. The sort is stable, so ties keep server
                // order; counts 2, 7, 0 become 7, 2, 0.
                Collections.sort(dataList, new Comparator<NewsType>() {
                    @Override
                    public int compare(NewsType n1, NewsType n2) {
                        return n2.viewCount - n1.viewCount;
                    }
                });
            }

            // The adapter is made once, and only after viewPager is bound; later calls just notify
            // it and the tab strip.
            if (adapter==null){
                if (viewPager!=null){
                    adapter = new NFAdapter(getChildFragmentManager());
                    viewPager.setAdapter(adapter);
                    tabStrip.setViewPager(viewPager);
                }
            }else{
                Timber.d("notifyDataSetChanged");
                adapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
        }

    }

    public void setOnGetLunBoListener(OnDataLoadListener l) {
        if (mLoadFinishListeners == null) {
            mLoadFinishListeners = new ArrayList<>();
        }
        // Listeners are appended, and the same one can be added twice.
        mLoadFinishListeners.add(l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        childFragmentMap.clear();
    }

    /**
     * Pages are built from dataList. Because getItemPosition returns POSITION_NONE, every page is
     * discarded and recreated on notifyDataSetChanged, so the pages follow a reordered or replaced
     * list.
     */
    private class NFAdapter extends FragmentStatePagerAdapter {


        NFAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Timber.d("getPageTitle");
            return dataList.get(position).f_TypeName;
        }

        @Override
        public Fragment getItem(int position) {
            Timber.d("getItem");
            String newsItemId = dataList.get(position).f_Id;
            // The child gets the carousel and ad strings as they stand at creation, which are null
            // if those requests have not finished yet.
            return NewsItemFragment.newInstance(newsItemId, lunBoStr, adStr);
        }

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One category. viewCount is left out of toJson; counts are stored separately in preferences.
     */
    public static class NewsType {
        public String f_Id = "";
        public String f_TypeName;
        public int isMyType;
        public int viewCount =0;

        public boolean isSystemType;


        public NewsType(JSONObject jo) {
            f_Id = jo.optString("f_Id");
            f_TypeName = jo.optString("f_TypeName");
            // A missing flag reads as 0, which keeps the category off the tabs.
            isMyType = jo.optInt("isMyType", 0);
            isSystemType = jo.optBoolean("f_IsSystemType", false);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NewsType) {
                NewsType nt = (NewsType) o;
                // Two categories count as equal when their f_Id values match, whatever their names
                // or flags.
                return f_Id.equals(nt.f_Id);
            }
            return false;
        }

        public JSONObject toJson() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("f_Id", f_Id);
                jo.put("f_TypeName", f_TypeName);
                jo.put("isMyType", isMyType);
                jo.put("f_IsSystemType", isSystemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

}
