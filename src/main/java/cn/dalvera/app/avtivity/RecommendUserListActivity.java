/*
 * Fetches the list once when the screen is created and shows it in a vertical RecyclerView.
 * loadData fills the shared dataSet from the server reply. The inner adapter reads that same list
 * for counts and rows, and RecommendUserVH holds each row's views. An empty reply shows the
 * empty-text view.
 */
package cn.dalvera.app.avtivity;

import android.os.Bundle;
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
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the users who named the current user as their referrer (the "我已邀请N人" button of the
 * invite screen), as GetMyRecommendUser returns them.
 */
public class RecommendUserListActivity extends ActionBarActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;
    private Adapter adapter;
    /**
     * Shared by loadData and the adapter, which reads it live, so every change must be followed by
     * a notify call.
     */
    private List<JSONObject> dataSet = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user_list);
        setupToolBar(true);
        setTitle("我邀请的人");

        // The adapter starts on an empty dataSet, so no rows show until the reply arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        HttpClient.newInstance().getMyRecommendUser(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                // Clearing first makes a repeated load replace the list instead of appending to
                // it.
                dataSet.clear();
                for (int i = 0; i < array.length(); i++) {
                    dataSet.add(array.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
                // Example: a data array of length 0 leaves dataSet empty and shows emptyView;
                // three entries hide it.
                if (dataSet.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private class Adapter extends RecyclerView.Adapter<RecommendUserVH> {
        @Override
        public RecommendUserVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row its layout params
            // while RecyclerView adds it itself.
            return new RecommendUserVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_user, parent, false));
        }

        @Override
        public void onBindViewHolder(RecommendUserVH holder, int position) {
            JSONObject item = dataSet.get(position);
            // The opt getters return a default for absent keys, so a row with missing fields still
            // binds.
            holder.nameText.setText(item.optString("f_NickName"));
            holder.dateText.setText(DateUtils.getShowTime(item.optString("f_CreatorTime")));
            ImageUtil.loadImageFitCrop(holder.imageView, item.optString("f_HeadImg"), R.drawable.ic_head);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    class RecommendUserVH extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.name)
        TextView nameText;
        @BindView(R.id.date)
        TextView dateText;

        public RecommendUserVH(View itemView) {
            super(itemView);
            // Fills the annotated fields through
            // RecommendUserListActivity$RecommendUserVH_ViewBinding for this row view.
            ButterKnife.bind(this, itemView);
        }
    }
}
