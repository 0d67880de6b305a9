/*
 * Shows the user's items from getMyOwnLiveList as a paged, pull-to-refresh list. loadOrderList
 * requests one page by index. Its success callback records that index, replaces the list for page
 * 0 or appends otherwise, and shows the empty view when nothing is left; onComplete clears the
 * loading flag and the spinner. The adapter binds each JSON item to a row, and binding the last
 * row requests the next page unless a load is running or the final page has arrived. Tapping a row
 * opens DetailActivity with the item's JSON, as live or video by its f_Type.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOwnLiveActivity extends ActionBarActivity {

    /**
     * Page size sent to the server; a page shorter than this marks the end of the list.
     */
    private static final int SIZE = 10;
    private Adapter adapter;
    /**
     * Index of the last page that loaded successfully; the next request asks for currIndex + 1.
     */
    private int currIndex = 0;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.emptytext)
    View emptyView;

    /**
     * isLoading blocks a second page request while one is in flight; isLastPage stops requests
     * once a short page arrives and is reset by pull-to-refresh.
     */
    private boolean isLastPage = false, isLoading = false;
    private boolean isLive;

    private List<JSONObject> dataSet = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_own_live);
        setupToolBar(true);
        setTitle("我的课程");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 0, so the end-of-list flag from earlier loads is
                // cleared first.
                isLastPage = false;
                loadOrderList(0);
            }
        });
        loadOrderList(0);
    }

    private void loadOrderList(final int index) {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The index is committed only in onSuccess, so after an unsuccessful request the
                // next bind of the last row asks for the same page again.
                currIndex = index;
                JSONArray array = jsonObject.optJSONArray("data");
                // With SIZE 10, a page of 7 items sets isLastPage and stops paging; a page of
                // exactly 10 leaves it false, so one more request is made and may return an empty
                // page.
                if (array.length() < SIZE) {
                    isLastPage = true;
                }
                // Page 0 replaces the list instead of appending, which is what makes
                // pull-to-refresh show fresh data.
                if (currIndex == 0) {
                    dataSet.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    dataSet.add(item);
                }
                adapter.notifyDataSetChanged();
                if (dataSet.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                // Clearing the flag here lets the adapter trigger the next page when the last row
                // is bound again.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        HttpClient.newInstance().getMyOwnLiveList(this, index, SIZE, requestWrapper);
    }

    class MyOwnLiveVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView titleText;
        @BindView(R.id.price)
        TextView priceText;
        @BindView(R.id.user)
        TextView userText;
        @BindView(R.id.date)
        TextView dateText;
        @BindView(R.id.image)
        ImageView imageView;
        /**
         * Item of the row, set on every bind so the click listener, created once per holder, reads
         * the item currently shown.
         */
        JSONObject data;

        public MyOwnLiveVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items whose f_Type is neither "live" nor "video" open nothing when tapped.
                    String type = data.optString("f_Type");
                    if ("live".equals(type)) {
                        DetailActivity.startDetailActivity(MyOwnLiveActivity.this,data.toString(),true);
                    }
                    if ("video".equals(type)) {
                        DetailActivity.startDetailActivity(MyOwnLiveActivity.this,
                                data.toString(),false);
                    }
                }
            });
        }
    }

    private class Adapter extends RecyclerView.Adapter<MyOwnLiveVH> {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        @Override
        public MyOwnLiveVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyOwnLiveVH(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myownlive, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(final MyOwnLiveVH holder, int position) {
            JSONObject object = dataSet.get(position);
            holder.data = object;
            holder.titleText.setText(object.optString("f_Title"));
            holder.userText.setText(object.optString("f_Teacher"));
            holder.priceText.setText(String.format("￥%s", object.optString("f_Price")));
            holder.dateText.setText(DateUtils.getShowTime(object.optString("f_StartTime")));
            ImageUtil.loadImageFitCrop(holder.imageView, object.optString("f_Img"), R.drawable.load_default);
            // Binding the last row triggers the next page; the flags keep this from firing while a
            // request runs or after the final page.
            if (position >= getItemCount() - 1 && !isLoading && !isLastPage) {
                loadOrderList(currIndex + 1);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }


}
