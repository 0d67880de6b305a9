/*
 * Builds the main play list for either live or video content, chosen by the type argument. The
 * adapter shows a header with category tabs followed by up to 10 hot items. loadCategory stores
 * the category array and asks the adapter to rebind position 0, and onBindHeader then hands that
 * array to PlayListHeaderView. loadHotList replaces the adapter's items. A swipe to refresh reruns
 * both requests. A tap on an item raises its view count on screen and opens DetailActivity, and
 * the search menu opens PlaySearchActivity.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import cn.dalvera.app.PlaySearchActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.avtivity.mine.PlayListActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class MainPlayListFragment extends BaseFragment implements PlayListAdapter.AdapterListener {
    /**
     * Only type 1 makes isLive true. TYPE_VIDEO, and any other value, makes it false.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_VIDEO = 2;


    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    private PlayListAdapter playListAdapter;
    private boolean isLive;
    /**
     * This stays null until the first category response arrives, and onBindHeader skips setupData
     * while it is null.
     */
    private JSONArray categoryArray;

    public static MainPlayListFragment newInstance(int type) {
        MainPlayListFragment fragment = new MainPlayListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLive = getArguments().getInt("type") == TYPE_LIVE;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_main_play_list;
    }

    @Override
    protected void setupContentView(View contentView) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
        playListAdapter = new PlayListAdapter(contentView.getContext());
        playListAdapter.setHeaderView(R.layout.header_playlist);
        playListAdapter.setAdapterListener(this);
        recyclerView.setAdapter(playListAdapter);

        // The two requests are independent, so their responses can arrive in either order.
        loadCategory();
        loadHotList();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotList();
                loadCategory();
            }
        });
    }

    private void loadCategory() {
        HttpClient.newInstance().getLiveType(getActivity(), isLive, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                categoryArray = jsonObject.optJSONArray("data");
                Timber.i("onSuccess",categoryArray.toString());
                // Rebinding position 0, the header slot, is what lets onBindHeader pass the new
                // categoryArray to the header.
                playListAdapter.notifyItemChanged(0);
            }
        });
    }

    private void loadHotList() {
        // The spinner tracks only the hot list request, and its onComplete turns it off.
        swipeRefreshLayout.setRefreshing(true);
        HttpClient.newInstance().getHotLiveList(getActivity(), isLive, 0, 10, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Clearing before appending makes each load replace the first 10 items instead of
                // adding to them.
                playListAdapter.getDataSet().clear();
                playListAdapter.append(jsonObject.optJSONArray("data"));
            }

            @Override
            public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dragment_player_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here. Other items go to the superclass.
        if (item.getItemId() == R.id.search) {
            PlaySearchActivity.start(getActivity(), isLive);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBindHeader(View header) {
        // The header_playlist root must be a PlayListHeaderView, or nothing is bound.
        if (header instanceof PlayListHeaderView) {
            PlayListHeaderView headerView = (PlayListHeaderView) header;
            // isLive is set before setupData so that the CategoryFragment pages created afterwards
            // get the right flag.
            headerView.isLive = isLive;
            if (categoryArray != null) {
                headerView.setupData(categoryArray);
            }
        }
    }

    @Override
    public void onCreateItem(final PlayListAdapter.PlayItemVH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                // optInt gives 0 when f_Pv is absent, so the first tap shows 1. A value of 41
                // becomes 42 both in the JSON and on screen. Any exception is swallowed so the
                // detail page still opens.
                int pv = holder.data.optInt("f_Pv");
                holder.data.put("f_Pv",pv+1);
                holder.countText.setText(""+(pv+1));
                }catch (Exception e){

                }
                // The item tag holds the item's JSON, passed on whole as "data"; a null tag would throw here.
                DetailActivity.startDetailActivity(getActivity(), view.getTag().toString(), isLive);
            }
        });
    }

    @Override
    public void onCreateHeader(PlayListAdapter.PlayHeaderVH holder) {
        // The child fragment manager keeps the tab pages nested inside this fragment.
        if (holder.itemView instanceof PlayListHeaderView) {
            ((PlayListHeaderView) holder.itemView).init(getChildFragmentManager());
            holder.itemView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" link opens the full hot list for the same live or video mode.
                    PlayListActivity.startHotLiveList(getActivity(), isLive);
                }
            });
        }
    }

    /**
     * Nothing is done here, so the hot list never loads a further page.
     */
    @Override
    public void onLastItemBind() {

    }
}
