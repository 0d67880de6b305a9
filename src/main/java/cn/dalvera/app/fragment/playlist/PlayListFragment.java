/*
 * Shows a paged list of live or video items, either for one category (TYPE_TYPELIST with typeId)
 * or for a keyword search (TYPE_SEARCH with keyword). loadList(index) requests a page of SIZE
 * items. Page 0 replaces the list and later pages are appended. onLastItemBind asks for currIndex
 * + 1 only while no load is running and the last page has not been reached. A swipe to refresh
 * resets the last-page flag and reloads from page 0.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListFragment extends BaseFragment implements PlayListAdapter.AdapterListener {
    public static final int TYPE_TYPELIST = 1;
    public static final int TYPE_SEARCH = 2;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;

    /**
     * This changes only when a request succeeds, so after a failed request the same next page is
     * requested again.
     */
    private int currIndex = 0;
    /**
     * A page with fewer items than this marks the end of the list.
     */
    private static final int SIZE = 10;

    private int type;
    private String typeId;
    private String keyword;
    private boolean isLive;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    private PlayListAdapter playListAdapter;

    public static PlayListFragment newInstance(int type, boolean isLive,String typeId) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("islive", isLive);
        args.putString("typeid",typeId);
        fragment.setArguments(args);
        return fragment;
    }
    public static PlayListFragment newSearchInstance(boolean isLive,String keyword) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putInt("type", TYPE_SEARCH);
        args.putBoolean("islive", isLive);
        args.putString("key",keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // Only the argument that matches the type is read. The other field stays null.
            if (type == TYPE_TYPELIST)
                typeId = getArguments().getString("typeid");
            if (type == TYPE_SEARCH)
                keyword = getArguments().getString("key");

            isLive = getArguments().getBoolean("islive");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_play_list;
    }

    @Override
    protected void setupContentView(View contentView) {
        playListAdapter = new PlayListAdapter(getActivity());
        playListAdapter.setAdapterListener(this);
        recyclerView.setAdapter(playListAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the flag lets paging continue after a refresh.
                isLastPage = false;
                loadList(0);
            }
        });


        loadList(0);
    }

    private void loadList(final int index) {
        // This is set before the request so that onLastItemBind cannot start a second load at the
        // same time.
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);

        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The index counts pages. When page 2 succeeds, currIndex becomes 2 and the next
                // request is for page 3.
                currIndex = index;

                JSONArray array = jsonObject.optJSONArray("data");
                // A page of 7 items ends paging. If the final page holds exactly 10 items, one
                // more request runs and comes back short.
                if (array.length() < SIZE) {
                    isLastPage = true;
                }

                // Page 0, from the first load or a refresh, replaces the existing items instead of
                // appending to them.
                if (currIndex == 0) {
                    playListAdapter.getDataSet().clear();
                }
                playListAdapter.append(array);
                playListAdapter.notifyDataSetChanged();

                // The empty view is shown only when the whole list is empty, not when a single
                // page is.
                if (playListAdapter.getDataSet().size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        // The type decides the endpoint: the category list by typeId, or a search by keyword.
        switch (type) {
            case TYPE_TYPELIST:
                HttpClient.newInstance().getLiveList(getActivity(), index, SIZE, typeId,isLive, requestWrapper);
                break;
            case TYPE_SEARCH:
                HttpClient.newInstance().searchLiveList(getActivity(), index, SIZE, keyword,isLive, requestWrapper);
                break;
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
                try{
                    // optInt gives 0 when f_Pv is missing, so the first tap shows 1. Any exception
                    // is swallowed so the detail page still opens.
                    int pv = holder.data.optInt("f_Pv");
                    holder.data.put("f_Pv",pv+1);
                    holder.countText.setText(""+(pv+1));
                }catch (Exception e){

                }
                DetailActivity.startDetailActivity(getActivity(), view.getTag().toString(), isLive);
            }
        });
    }

    @Override
    public void onCreateHeader(PlayListAdapter.PlayHeaderVH holder) {

    }

    @Override
    public void onLastItemBind() {
        // Both flags must allow it, so reaching the end during a load or after the last page does
        // nothing.
        if (!isLoading && !isLastPage)
            loadList(currIndex + 1);
    }
}
