/*
 * Shows the user's favourites in two lists, one loaded with the isOrder flag true and one with it
 * false, each with its own adapter and header layout. A list whose request returns no items is
 * hidden, and the empty view appears once both lists are hidden. Tapping an item raises its shown
 * view count and opens DetailActivity in live or video mode. Tapping a header opens the full
 * collected list for that flag.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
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

public class MyFavActivity extends ActionBarActivity implements PlayListAdapter.AdapterListener {
    @BindView(R.id.recycler1)
    RecyclerView recyclerView1;
    @BindView(R.id.recycler2)
    RecyclerView recyclerView2;
    @BindView(R.id.emptyview)
    View emptyView;
    private PlayListAdapter playListAdapter1;
    private PlayListAdapter playListAdapter2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fav);
        setupToolBar(true);
        setTitle("我的收藏");

        // Both lists have nested scrolling turned off, so neither one handles scroll gestures as a
        // nested child.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        playListAdapter1 = new PlayListAdapter(this);
        playListAdapter1.setAdapterListener(this);
        playListAdapter1.setHeaderView(R.layout.header_myfav);
        recyclerView1.setAdapter(playListAdapter1);

        playListAdapter2 = new PlayListAdapter(this);
        playListAdapter2.setAdapterListener(this);
        playListAdapter2.setHeaderView(R.layout.header_myfav2);
        recyclerView2.setAdapter(playListAdapter2);

        // The two requests run independently and can finish in either order, and the check in the
        // callback handles both orders.
        loadList(true);
        loadList(false);
    }

    /**
     * isOrder is final so the callback can read it, and it selects which adapter and list receive
     * the response.
     */
    private void loadList(final boolean isOrder) {
        HttpClient.newInstance().getCollectList(this, 0, 4, isOrder, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (isOrder) {
                    playListAdapter1.append(array);
                    playListAdapter1.notifyDataSetChanged();
                    // The size is read after append, so the list is hidden only when this response
                    // added nothing to an empty adapter.
                    if (playListAdapter1.getDataSet().size() == 0) {
                        recyclerView1.setVisibility(View.GONE);
                    }
                } else {
                    playListAdapter2.append(array);
                    playListAdapter2.notifyDataSetChanged();
                    if (playListAdapter2.getDataSet().size() == 0) {
                        recyclerView2.setVisibility(View.GONE);
                    }
                }
                // This check runs after each response, so when both lists come back empty, the
                // second response to arrive shows the empty view.
                if (recyclerView1.getVisibility() == View.GONE && recyclerView2.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onLastItemBind() {

    }

    @Override
    public void onBindHeader(View header) {

    }

    @Override
    public void onCreateItem(final PlayListAdapter.PlayItemVH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // optInt gives 0 when f_Pv is missing, and the count rises only in the local
                    // JSON and label: 12 becomes 13 both on screen and in the data passed to
                    // DetailActivity.
                    int pv = holder.data.optInt("f_Pv");
                    holder.data.put("f_Pv",pv+1);
                    holder.countText.setText("" + (pv + 1));
                    // Only the types "live" and "video" open a detail screen, and any other type
                    // just raises the count.
                    String type = holder.data.optString("f_Type");
                    if ("live".equals(type)) {
                        DetailActivity.startDetailActivity(MyFavActivity.this, holder.data.toString(), true);
                    }
                    if ("video".equals(type)) {
                        DetailActivity.startDetailActivity(MyFavActivity.this, holder.data.toString(), false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreateHeader(PlayListAdapter.PlayHeaderVH holder) {
        // The header's view id decides the flag, unorder giving false and order giving true, and a
        // header with neither id gets no click listener.
        if (holder.itemView.getId() == R.id.unorder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListActivity.startCollectLiveList(MyFavActivity.this, false);
                }
            });
        }
        if (holder.itemView.getId() == R.id.order) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListActivity.startCollectLiveList(MyFavActivity.this, true);
                }
            });
        }
    }
}
