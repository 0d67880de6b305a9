/*
 * Shows the list of videos in one course and decides whether the user may play them. newInstance
 * stores the course JSON as an argument string, and onCreate parses it. onCreate takes the
 * liveItems array as the list and sets isFree from the price that applies to this user.
 * setupContentView attaches a vertical RecyclerView to the inner adapter. The adapter shows each
 * item's title and keeps the item's JSON on the row as its tag. A tap either shows a prompt to buy
 * the course or opens the player with the item's URL and title.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.VideoPlayerActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoIndexFragment extends BaseFragment {

    private JSONArray dataSet;
    private JSONObject detailInfo;

    private boolean isFree;

    /**
     * The course JSON is passed as a string under the "info" key, and onCreate reads that same key
     * back and parses it.
     */
    public static VideoIndexFragment newInstance(String jsoninfo) {
        VideoIndexFragment fragment = new VideoIndexFragment();
        Bundle args = new Bundle();
        args.putString("info", jsoninfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String infostr = getArguments().getString("info");
            try {
                detailInfo = new JSONObject(infostr);
                dataSet = detailInfo.optJSONArray("liveItems");
                String price = detailInfo.optString("f_Price", "");
                // Members are priced with f_MemberPrice instead, so a course that is free only for
                // members counts as free only when the user is a member.
                if (App.getInstance().getAccountManager().isMember()) {
                    price = detailInfo.optString("f_MemberPrice", "");
                }
                // A custom-priced course is never free, even with an empty price. Otherwise an empty
                // price or exactly "0" counts as free; "0.00" does not, since this is a string comparison.
                if ((TextUtils.isEmpty(price) || "0".equals(price)) && !detailInfo.optBoolean("f_IsCustom", false)) {
                    isFree = true;
                }
            } catch (JSONException e) {
                // If parsing fails, detailInfo and dataSet stay null and isFree stays false; with
                // no data the adapter shows no rows, so the tap handler that reads detailInfo is
                // never reached.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_index;
    }

    private Adapter adapter;

    @Override
    protected void setupContentView(View contentView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    class IndexVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView titleText;

        public IndexVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private class Adapter extends RecyclerView.Adapter<IndexVH> {

        @Override
        public IndexVH onCreateViewHolder(ViewGroup parent, int viewType) {
            IndexVH vh = new IndexVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_index, parent, false));
            // The listener is made once per holder and finds its item through the view tag set in
            // onBindViewHolder, so a recycled row opens the item it currently shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback needs a free course or f_IsOrder equal to exactly 1. For example, a
                    // paid course with f_IsOrder 0, or with the key absent (optInt gives 0), gets
                    // the prompt to buy.
                    if (!isFree && detailInfo.optInt("f_IsOrder") != 1) {
                        ToastUtils.showToast(getActivity(), "请先购买");
                    } else {
                        JSONObject jsonObject = (JSONObject) view.getTag();
                        String url = jsonObject.optString("f_Url");
                        // Items without a URL do nothing when tapped.
                        if (!TextUtils.isEmpty(url)) {
                            VideoPlayerActivity.start(getActivity(), url, jsonObject.optString("f_Title"));
                        }
                    }
                }
            });
            return vh;
        }

        @Override
        public void onBindViewHolder(IndexVH holder, int position) {
            // Each entry of liveItems is expected to be a JSON object; a missing f_Title shows as
            // an empty title.
            JSONObject object = dataSet.optJSONObject(position);
            holder.titleText.setText(object.optString("f_Title"));
            holder.itemView.setTag(object);
        }

        @Override
        public int getItemCount() {
            // A missing "liveItems" array leaves dataSet null, which counts as no items.
            return dataSet == null ? 0 : dataSet.length();
        }
    }
}
