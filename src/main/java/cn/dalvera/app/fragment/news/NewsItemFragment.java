/*
 * Shows one news category as a paged list with a banner header and ads mixed into it. onAttach
 * reads the type id and the JSON for banner items and ads, falling back to NewsCache when they are
 * empty. It then shows the cached first page and requests page 0. Each page goes through loadData
 * into dataChange, which turns JSON into News rows, adds an ad after every fifth item and updates
 * the adapter. Scrolling to the last item loads the next page. Pull-to-refresh restarts at page 0
 * and asks the parent NewsFragment for new banner and ad data, which comes back through
 * onLoadFinish.
 */
package cn.dalvera.app.fragment.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.dalvera.app.Adapter;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.WebActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.fragment.news.adapter.NewsListAdapter;
import cn.dalvera.app.fragment.news.adapter.NewsListAdapter.News;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.NetworkUtils;
import cn.dalvera.app.utils.NewsCache;
import cn.dalvera.app.utils.ToastUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as listener for network changes, for the parent fragment's banner and ad reloads, and for
 * the adapter reaching its last item.
 */
public class NewsItemFragment extends BaseFragment
        implements NetworkUtils.OnNetworkStateChangedListener, NewsFragment.OnDataLoadListener, Adapter.OnLastItemVisibilityListener {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Lives inside headView and stays null until setupContentView, which is why setupBanner checks
     * it.
     */
    ConvenientBanner<JSONObject> mBanner;

    String typeId;

    /**
     * Set only when the parent is a NewsFragment; while null, a refresh reloads the list but not
     * the banner or ads.
     */
    NewsFragment parentFragment;

    View headView;

    /**
     * Counts pages that returned at least one item. While it is 0, the next page replaces the list
     * and is cached.
     */
    int pageIndex = 0; // 加载到第几页
    int pageSize = 15;

    private NewsListAdapter adapter;

    /**
     * The same list object is handed to the adapter, so it is changed in place and the adapter is
     * notified, never replaced.
     */
    private List<News> dataList;

    /**
     * Pool of ads not yet placed in the list. While null, no ads are inserted and paging counts
     * raw rows.
     */
    private List<News> adList;

    List<JSONObject> headNews = new ArrayList<>();

    /**
     * Ads already placed; getAd refills the pool from here once it runs dry.
     */
    List<News> adList_addedToNewsList = new ArrayList<>();

    private boolean isNetWorkActive = true;

    private boolean isLoading = false; // a page is on its way: reaching the end must not request it again

    public String getTypeId() {
        return typeId;
    }

    public NewsItemFragment() {
    }

    /**
     * Empty banner or ad strings are allowed; onAttach then reads them from NewsCache instead.
     */
    public static NewsItemFragment newInstance(String typeId, String lunBoArrayStr, String adArrayStr) {
        NewsItemFragment instance = new NewsItemFragment();
        Bundle b = new Bundle();
        b.putString("typeId", typeId);
        b.putString("lunBoArrayStr", lunBoArrayStr);
        b.putString("adArrayStr", adArrayStr);
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NetworkUtils.getInstance().registerNetworkReceiver();
        typeId = getArguments().getString("typeId");
        if (getParentFragment() instanceof NewsFragment) {
            parentFragment = (NewsFragment) getParentFragment();
        }

        String lunBoArrayStr = getArguments().getString("lunBoArrayStr");
        String adArrayStr = getArguments().getString("adArrayStr");
        // 参数为空时取缓存
        if (TextUtils.isEmpty(lunBoArrayStr)) {
            lunBoArrayStr = NewsCache.getInstance().getNewsCacheByType(NewsCache.NewsCacheType.lunBo).toString();
        }
        if (TextUtils.isEmpty(adArrayStr)) {
            adArrayStr = NewsCache.getInstance().getNewsCacheByType(NewsCache.NewsCacheType.advertisment).toString();
        }
        // Ads are parsed before the cached page is shown below, so cached rows get ads too.
        if (!TextUtils.isEmpty(adArrayStr)) {
            parseAdList(adArrayStr);
        }
        if (!TextUtils.isEmpty(lunBoArrayStr)) {
            try {
                // On malformed JSON nothing is added, headNews stays empty and the banner is not
                // set up until onLoadFinish supplies data.
                JSONArray ja = new JSONArray(lunBoArrayStr);
                for (int i = 0; i < ja.length(); i++) {
                    headNews.add(ja.optJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NewsFragment newsFragment = (NewsFragment) getParentFragment();
        // Registers for onLoadFinish, through which refreshed banner and ad data arrive.
        newsFragment.setOnGetLunBoListener(this);

        // Runs while pageIndex is still 0, so the cached page replaces the list. If the list view
        // is not bound yet, setupContentView attaches the adapter later.
        dataChange(NewsCache.getInstance().getNewsCacheByName(typeId));

        loadData();
    }

    /**
     * Draws a random ad from the pool without replacement and returns null when there are none.
     * Example: with ads A and B, two calls place both, then the pool is refilled from the placed
     * list so ads start repeating.
     */
    private News getAd() {
        News news = null;
        if (adList == null) {
            return news;
        }

        if (adList.size() == 0) {
            adList.addAll(adList_addedToNewsList);
        }
        if (adList.size() == 0) {
            return news;
        }

        Random random = new Random();

        int index = random.nextInt(adList.size());

        news = adList.remove(index);

        adList_addedToNewsList.add(news);

        return news;
    }

    /**
     * Appends to the pool without clearing it and marks each entry as an ad.
     */
    private void parseAdList(String adArrayStr) {
        if (adList == null) {
            adList = new ArrayList<>();
        }
        try {
            JSONArray ja = new JSONArray(adArrayStr);
            for (int i = 0; i < ja.length(); i++) {
                News news = new News(ja.optJSONObject(i), true);
                adList.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row each time the fragment starts. The listener added here is removed in
     * onStop, so network callbacks arrive only while started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NetworkUtils.getInstance().addOnNetworkStateChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkUtils.getInstance().removeListener(this);
    }



    /**
     * Requests page pageIndex with pageSize items. isLoading stays true until onComplete, which
     * blocks further end-of-list loads.
     */
    private void loadData() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        isLoading = true;
        HttpClient.newInstance().getNewsList(pageIndex,
                pageSize, typeId,
                new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");

                if (pageIndex == 0) { // 只缓存第一页数据
                    // Stored under typeId, the key onAttach reads to show cached rows before the
                    // network answers.
                    NewsCache.getInstance().setNewsCacheByName(array.toString(), typeId);
                }

                // dataChange must see the old pageIndex so that page 0 clears the list; the
                // increment comes after. An empty page leaves pageIndex unchanged.
                dataChange(array);
                if (array.length() > 0) {
                    pageIndex++;
                }
            }

            @Override
            public void onComplete() {
                isLoading = false;
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Appends one page of rows, clearing first when pageIndex is 0. i restarts for each page, so a
     * full 15-item page gets ads after i = 4, 9 and 14, giving 18 rows. A null array, for example
     * an empty cache, only refreshes the adapter.
     */
    private void dataChange(JSONArray array) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if (pageIndex == 0) {
            dataList.clear();
        }

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                News news = new News(array.optJSONObject(i), false);
                dataList.add(news);

                if (i % 5 == 4) {
                    News ad = getAd();
                    if (ad != null) {
                        dataList.add(ad);
                    }
                }
            }
        }

        setAdapter();

    }

    /**
     * Creates the adapter once over dataList, later only notifies it. The header is passed each
     * time, and it is null until setupContentView inflates it.
     */
    private void setAdapter() {

        if (adapter == null) {
            adapter = new NewsListAdapter(getContext(), dataList);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            adapter.setLastItemVisibilityListener(this);
        } else {
            adapter.notifyDataSetChanged();     // 刷新全部
        }
        if (adapter != null) {
            adapter.addHeader(headView);
        }
    }

    @Override
    public void onLastItemVisibility() {
        Timber.d("pageIndex:%s", pageIndex);
        Timber.d("pageSize:%s", pageSize);
        Timber.d("dataList.size:%s", dataList.size());
        Timber.d("itemCount:%s", dataList.size() - (dataList.size() / 6));
        // Without a network, or while a page is loading, reaching the end of the list neither loads
        // nor shows a message.
        if (isNetWorkActive && !isLoading) {
            if (adList != null && adList.size() != 0) {
                // Counts only news rows by dropping one row in six, since dataChange adds at most
                // one ad after every fifth news item. Example: 36 rows give 36 - 6 = 30 news rows,
                // so with two pages held (pageIndex 2) 30 >= 2 * 15 and the third page is loaded.
                if (pageIndex * pageSize > dataList.size() - (dataList.size() / 6)) {
                    // Shown when the news rows fall short of full pages, which means the last page
                    // came back partly filled.
                    ToastUtils.showToast("没有更多新闻");
                } else {
                    loadData();
                }
            } else {
                // Without ads every row is news. Example: pageIndex 2 with 22 rows gives 30 > 22,
                // so a toast is shown; with 30 rows the third page is requested.
                if (pageIndex * pageSize > dataList.size()) {
                    ToastUtils.showToast("没有更多新闻");
                } else {
                    loadData();
                }
            }

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_news_item;
    }

    @Override
    protected void setupContentView(View contentView) {
        // Attaches an adapter that dataChange created in onAttach before the view existed.
        if (adapter != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        // Inflated without a parent; the adapter receives it as the list header.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_news, null);

        mBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);

        if (adapter != null) {
            adapter.addHeader(headView);
        }

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so the new first page replaces the list and is cached
                // again.
                pageIndex = 0;
                loadData();
                if (parentFragment != null) {
                    parentFragment.getAdList();
                    parentFragment.getLunBo();
                }
            }
        });

        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes headNews, the same list given to the banner in setupBanner.
                if (headNews.size() != 0) {
                    String url = String.format(Locale.CHINA, "http://news.example/NewsDetail.aspx?F_Type=%s&F_Id=%s", "0", headNews.get(position).optString("f_Id"));
                    String image = headNews.get(position).optString("f_CoverImg");
                    String linkUrl = headNews.get(position).optString("f_Url");
                    // An item with its own link opens that link; otherwise a detail page is
                    // opened, built from the item's f_Id.
                    if (TextUtils.isEmpty(linkUrl)) {
                        WebActivity.start(getActivity(), url, image, headNews.get(position).optString("f_Title"));
                    } else {
                        WebActivity.start(getActivity(), linkUrl, image, headNews.get(position).optString("f_Title"));
                    }
                }
            }
        });

        // With no banner data yet, onLoadFinish sets the banner up later.
        if (headNews.size() > 0) {
            setupBanner();
        }
        setAdapter();
    }

    /**
     * Shows headNews as pages, switching every 3000 ms. It is called again after each banner
     * reload refills headNews in place.
     */
    private void setupBanner() {
        if (mBanner != null) {
            mBanner.setPages(new CBViewHolderCreator<NetworkImageHolder>() {
                        @Override
                        public NetworkImageHolder createHolder() {
                            return new NetworkImageHolder();
                        }
                    }, headNews)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .startTurning(3000);
        }
    }

    /**
     * One holder per banner page: createView inflates the page and keeps its views, and UpdateUI
     * fills them from the item's f_CoverImg and f_Title.
     */
    class NetworkImageHolder implements Holder<JSONObject> {
        ImageView imageView;
        TextView title;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.lunBoTitle);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, JSONObject data) {
            String url = data.optString("f_CoverImg");
            String titleStr = data.optString("f_Title");
            ImageUtil.loadImageFitInside(imageView, url, R.drawable.load_default);
            title.setText(titleStr);
        }
    }

    @Override
    public void onNetworkStateChanged(String state, int stateCode) {
        // -2 表示无网络
        isNetWorkActive = stateCode != -2;
        Timber.d("stateCode:%s", stateCode);
    }

    //type == 0 表示刷新轮播图    type == 1 表示刷新广告
    @Override
    public void onLoadFinish(JSONArray ja, int type) {
        // New banner data replaces headNews and rebuilds the banner.
        if (type == NewsFragment.type_lunBo) {
            headNews.clear();
            for (int i = 0; i < ja.length(); i++) {
                headNews.add(ja.optJSONObject(i));
            }
            setupBanner();
        } else if (type == NewsFragment.type_ad) {
            // New ads replace the pool only. Rows already in dataList and the placed list keep
            // their ads, and the new ads appear from the next dataChange.
            if (adList == null) {
                adList = new ArrayList<>();
            }else {
                adList.clear();
            }
            for (int i = 0; i < ja.length(); i++) {
                adList.add(new News(ja.optJSONObject(i), true));
            }
        }
    }


}
