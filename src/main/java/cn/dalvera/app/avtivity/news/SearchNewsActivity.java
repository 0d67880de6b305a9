/*
 * Searches news by keyword and lists the results. The search button trims the input and ignores
 * blank text, search sends the request, and dataChange refills newsList in place. The adapter
 * created for the first result holds that same list, so later searches only need a refresh. Each
 * search replaces the previous results.
 */
package cn.dalvera.app.avtivity.news;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.BaseActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.fragment.news.adapter.NewsListAdapter;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchNewsActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView backImage;
    @BindView(R.id.etSearch)
    EditText editText;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    NewsListAdapter mAdapter;
    List<NewsListAdapter.News> newsList;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        // Tints the back arrow with the accent color.
        ImageUtil.changeColor(backImage, R.color.colorAccent);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        onBackPressed();
    }

    @OnClick(R.id.btnSearch)
    public void search(View v) {
        if (editText.getText() != null) {
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                search(editText.getText().toString().trim());
            }
        }
    }

    /**
     * Each keyword makes one request with the fixed arguments 0 and 10; the JSON success callback
     * logs the response and passes its "data" array on.
     */
    private void search(String keyWord) {
        HttpClient.newInstance().getScarchNewsList(0, 10, keyWord, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Timber.d("%s", jsonObject);
                JSONArray array = jsonObject.optJSONArray("data");
                dataChange(array);
            }
        });
    }

    private void dataChange(JSONArray array) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        } else {
            newsList.clear();
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            NewsListAdapter.News news = new NewsListAdapter.News(array.optJSONObject(i), false);
            newsList.add(news);
        }
        setAdapter();
    }

    /**
     * The empty View is created once and added as a header only when the adapter is created, so
     * repeated searches don't stack headers; later calls just refresh, because the adapter reads
     * the same newsList.
     */
    private void setAdapter() {
        if (view == null) {
            view = new View(this);
        }
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter(this, newsList);
            mAdapter.addHeader(view);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
