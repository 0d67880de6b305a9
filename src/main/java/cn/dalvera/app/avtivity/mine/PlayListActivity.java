/*
 * Shows a paged, pull-to-refresh list in one of two modes chosen by the launching intent: a hot
 * list filtered by isLive, or a collection list filtered by isOrder. startHotLiveList and
 * startCollectLiveList put the mode and its flag in the intent, and onCreate reads them, sets the
 * title and loads page 0. loadList fetches one page from the endpoint matching the mode and feeds
 * it into PlayListAdapter, whose onLastItemBind callback asks for the next page. onCreateItem
 * attaches the click handler that raises an item's view count and opens DetailActivity.
 */
package cn.dalvera.app.avtivity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.fragment.playlist.PlayListAdapter;
import cn.dalvera.app.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListActivity extends ActionBarActivity implements PlayListAdapter.AdapterListener {

    private static final int SIZE = 10;
    private PlayListAdapter playListAdapter;
    /**
     * Index of the last page loaded successfully; it is updated only in onSuccess, and the next
     * request uses currIndex + 1.
     */
    private int currIndex = 0;
    private static final int TYPE_HOTLIST = 1;
    private static final int TYPE_COLLECT = 2;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.emptytext)
    View emptyView;

    /**
     * isLoading prevents overlapping page requests; isLastPage stops paging after a short page and
     * is cleared by pull-to-refresh.
     */
    private boolean isLastPage = false, isLoading = false;
    private boolean isLive, isOrder;

    private int listType;


    /**
     * Opens the hot list; isLive is sent with each request and tells DetailActivity whether to
     * open tapped items as live.
     */
    public static void startHotLiveList(Activity activity, boolean isLive) {
        Intent i = new Intent(activity, PlayListActivity.class);
        i.putExtra("listtype", TYPE_HOTLIST);
        i.putExtra("type", isLive);
        activity.startActivity(i);
    }

    /**
     * Opens the collection list; isOrder is sent with each request and chooses between the two
     * titles.
     */
    public static void startCollectLiveList(Activity activity, boolean isOrder) {
        Intent i = new Intent(activity, PlayListActivity.class);
        i.putExtra("listtype", TYPE_COLLECT);
        i.putExtra("isorder", isOrder);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        setupToolBar(true);
        // Missing extras fall back to true and to the hot list, so the flag of the mode that was
        // not launched simply keeps its default.
        isLive = getIntent().getBooleanExtra("type", true);
        isOrder = getIntent().getBooleanExtra("isorder", true);
        listType = getIntent().getIntExtra("listtype", TYPE_HOTLIST);
        switch (listType) {
            case TYPE_HOTLIST:
                setTitle("最热");
                break;
            case TYPE_COLLECT:
                if (isOrder) {
                    setTitle("已购买");
                } else {
                    setTitle("未购买");
                }
                break;
        }
        playListAdapter = new PlayListAdapter(this);
        playListAdapter.setAdapterListener(this);
        recyclerView.setAdapter(playListAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLastPage = false;
                loadList(0);
            }
        });
        loadList(0);
    }

    private void loadList(final int index) {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Committing the index only on success means a page that did not arrive is
                // requested again on the next last-row bind.
                currIndex = index;
                JSONArray array = jsonObject.optJSONArray("data");
                // With SIZE 10, a page of 4 items ends paging, while exactly 10 items allows one
                // more request.
                if (array.length() < SIZE) {
                    isLastPage = true;
                }
                // Page 0 empties the adapter's data before the append, so a refresh replaces the
                // list and later pages extend it.
                if (currIndex == 0) {
                    playListAdapter.getDataSet().clear();
                }
                playListAdapter.append(array);
                playListAdapter.notifyDataSetChanged();
                if (playListAdapter.getDataSet().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        switch (listType) {
            case TYPE_HOTLIST:
                HttpClient.newInstance().getHotLiveList(this, isLive, index, SIZE, requestWrapper);
                break;
            case TYPE_COLLECT:
                HttpClient.newInstance().getCollectList(this, index, SIZE, isOrder, requestWrapper);
        }

    }

    @Override
    public void onBindHeader(View header) {

    }

    @Override
    public void onCreateItem(final PlayListAdapter.PlayItemVH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises f_Pv in the item's JSON and on screen before opening the detail page,
                // e.g. a count of 41 becomes 42. A JSONException from put is ignored so navigation
                // still happens.
                try {
                    int pv = holder.data.optInt("f_Pv");
                    holder.data.put("f_Pv", pv + 1);
                    holder.countText.setText("" + (pv + 1));
                } catch (Exception e) {

                }
                // The hot list passes the row view's tag with the list's isLive flag, while the
                // collection list passes the item JSON and picks live or video from f_Type.
                if (listType == TYPE_HOTLIST) {
                    DetailActivity.startDetailActivity(PlayListActivity.this, view.getTag().toString(), isLive);
                }
                if (listType == TYPE_COLLECT) {
                    try {
                        String type = holder.data.optString("f_Type");
                        if ("live".equals(type)) {
                            DetailActivity.startDetailActivity(PlayListActivity.this,
                                    holder.data.toString(), true);
                        }
                        if ("video".equals(type)) {
                            DetailActivity.startDetailActivity(PlayListActivity.this,
                                    holder.data.toString(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onCreateHeader(PlayListAdapter.PlayHeaderVH holder) {

    }

    @Override
    public void onLastItemBind() {
        if (!isLoading && !isLastPage) {
            loadList(currIndex + 1);
        }
    }

}
