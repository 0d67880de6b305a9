/*
 * Shows one feedback entry and the list of replies to it. The entry arrives as JSON text in the
 * intent extra "data", and its f_Id selects the replies to fetch from the server. onCreate fills
 * the header views from that JSON and calls loadData. A pull-to-refresh and a successful reply
 * submission both call loadData again. loadData replaces the shared dataSet and tells the Adapter,
 * which reads its rows from that same list.
 */
package cn.dalvera.app.avtivity.mine.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReplyActivity extends ActionBarActivity {
    @BindView(R.id.titletext)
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
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.et_comment)
    EditText editText;
    JSONObject feedbackData;
    /**
     * Holds the replies in the order the server returned them; loadData refills the list and the
     * Adapter reads it by position.
     */
    List<JSONObject> dataSet = new ArrayList<>();
    Adapter adapter;

    /**
     * The JSON text is stored under the key "data", the same key onCreate reads back.
     */
    public static void start(Activity activity, String feedbackjson) {
        Intent i = new Intent(activity, FeedbackReplyActivity.class);
        i.putExtra("data", feedbackjson);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_reply);
        setupToolBar(true);
        setTitle("详情");

        adapter = new Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        try {
            feedbackData = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString returns an empty string for a missing key, so absent fields show as blank text
        // instead of failing.
        titleText.setText(feedbackData.optString("f_Title"));
        detailText.setText(feedbackData.optString("f_Detail"));

        ImageUtil.loadImageFitCrop(imageView, feedbackData.optString("f_HeadImg"), R.drawable.ic_head);

        dateText.setText(DateUtils.getShowTime(feedbackData.optString("f_CreatorTime")));
        nameText.setText(feedbackData.optString("f_NickName"));

        // Fetches the replies when the screen opens; the refresh listener below repeats the same
        // call.
        loadData();

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Requests the replies for this entry's f_Id. On success it rebuilds dataSet from the
     * response's "data" array, shows the count and redraws the list. onComplete stops the refresh
     * spinner. For example, 3 replies followed by a refresh that returns 4 leaves dataSet with 4
     * rows and the count text "4".
     */
    void loadData() {
        HttpClient.newInstance().suggestionReplayList(this,
                feedbackData.optString("f_Id"),
                new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONArray data = jsonObject.optJSONArray("data");

                        // The list is cleared before it is refilled so that repeated loads replace
                        // rows rather than append duplicates.
                        dataSet.clear();
                        for (int i = 0; i < data.length(); i++) {
                            dataSet.add(data.optJSONObject(i));
                        }

                        // The count is turned into a String first, because TextView.setText(int)
                        // would treat the number as a resource id.
                        countText.setText("" + dataSet.size());

                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * An empty input is ignored without a message; whitespace-only text is not empty and is sent.
     * On success the input is cleared and the list reloads so the new reply appears. The progress
     * HUD is dismissed in onComplete.
     */
    @OnClick(R.id.submit)
    void onSubmit() {
        String text = editText.getText().toString();

        if (!TextUtils.isEmpty(text)) {
            // Declared final so the callback below can dismiss the same HUD.
            final KProgressHUD progressHUD = DialogUtils.pregressDialog(FeedbackReplyActivity.this);

            progressHUD.show();

            HttpClient.newInstance().addSuggestionReplay(this,
                    feedbackData.optString("f_Id"),
                    text,
                    new HttpClient.HttpJsonRequestWrapper() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            editText.setText("");
                            loadData();
                        }

                        @Override
                        public void onComplete() {
                            progressHUD.dismiss();
                        }
                    });
        }
    }

    /**
     * The row count is simply dataSet.size(), so notifyDataSetChanged after loadData refills the
     * list is enough to show the new rows.
     */
    private class Adapter extends RecyclerView.Adapter<FeedbackReplyVH> {

        @Override
        public FeedbackReplyVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the row's layout params are applied.
            return new FeedbackReplyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedbackreply, parent, false));
        }

        @Override
        public void onBindViewHolder(FeedbackReplyVH holder, int position) {
            JSONObject item = dataSet.get(position);

            holder.detailText.setText(item.optString("f_Detail"));
            holder.dateText.setText(DateUtils.getShowTime(item.optString("f_CreatorTime")));
            ImageUtil.loadImageFitCrop(holder.imageView, item.optString("f_HeadImg"), R.drawable.ic_head);
            holder.nameText.setText(item.optString("f_NickName"));
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Inner holder whose four fields are filled by ButterKnife.bind in its constructor and cleared
     * again through the holder's binding class.
     */
    class FeedbackReplyVH extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView detailText;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.date)
        TextView dateText;
        @BindView(R.id.name)
        TextView nameText;

        public FeedbackReplyVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
