/*
 * Shows the user's feedback entries and opens the reply screen for one on tap. loadData fetches
 * the whole list from HttpClient.suggestionList and replaces dataSet, with no paging. It runs on
 * every onStart and on pull-to-refresh, so returning from the form or the reply screen refreshes
 * the list. The Adapter binds each raw JSONObject directly and stores it as the row tag, which the
 * row's click handler turns into JSON text for FeedbackReplyActivity.
 */
package cn.dalvera.app.avtivity.mine.feedback;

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

import cn.dalvera.app.R;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Adapter adapter;

    /**
     * Raw server objects, one per row, kept in server order.
     */
    private List<JSONObject> dataSet = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.fragment_feedback_list;
    }

    @Override
    protected void setupContentView(View contentView) {
        // The adapter is created here, ahead of the loadData call in onStart whose callback
        // notifies it.
        adapter = new Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the load happens in onStart, the list is fetched again every time this screen
        // becomes visible.
        loadData();
    }

    private void loadData() {
        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Each response fully replaces the list, so a refresh never duplicates rows.
                JSONArray array = jsonObject.optJSONArray("data");
                dataSet.clear();
                for (int i = 0; i < array.length(); i++) {
                    dataSet.add(array.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();

                // An empty result hides the list and shows the empty view; any rows reverse that.
                if (dataSet.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onComplete() {
                // Stops the spinner that a pull-to-refresh turned on.
                swipeRefreshLayout.setRefreshing(false);
            }

        };
        HttpClient.newInstance().suggestionList(getActivity(), requestWrapper);
    }

    private class Adapter extends RecyclerView.Adapter<FeedbackItemVH> {

        @Override
        public FeedbackItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FeedbackItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false));
        }

        @Override
        public void onBindViewHolder(FeedbackItemVH holder, int position) {
            JSONObject item = dataSet.get(position);
            holder.titleText.setText(item.optString("f_Title"));
            holder.detailText.setText(item.optString("f_Detail"));
            // The tag holds this row's JSONObject for the click handler set in FeedbackItemVH.
            holder.itemView.setTag(item);
            ImageUtil.loadImageFitCrop(holder.imageView, item.optString("f_HeadImg"), R.drawable.ic_head);
            holder.countText.setText("待添加");
            // DateUtils.getShowTime formats the f_CreatorTime text for display.
            holder.dateText.setText(DateUtils.getShowTime(item.optString("f_CreatorTime")));
            holder.nameText.setText(item.optString("f_NickName"));
            // This later setText replaces the "待添加" set above, so the row shows replayCount.
            holder.countText.setText(item.optString("replayCount"));
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * The click listener is installed once, when the holder is created, and reads the tag at click
     * time, so it follows whichever item was bound last.
     */
    class FeedbackItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView titleText;
        @BindView(R.id.text)
        TextView detailText;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.date)
        TextView dateText;
        @BindView(R.id.count)
        TextView countText;
        @BindView(R.id.name)
        TextView nameText;

        public FeedbackItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getTag() holds the row's JSONObject, so toString() gives its JSON text,
                    // which is passed to FeedbackReplyActivity.start.
                    FeedbackReplyActivity.start(getActivity(), view.getTag().toString());
                }
            });
        }
    }
}
