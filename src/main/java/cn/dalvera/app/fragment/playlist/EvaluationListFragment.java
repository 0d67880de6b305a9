/*
 * Shows every comment for one live or video item in a RecyclerView and reloads the list whenever
 * an RxBus event with what == 1 arrives. loadList fetches all comments in one request and refills
 * the shared dataSet, which the inner Adapter reads directly. The bus subscription is made in
 * setupContentView and disposed in onDestroyView, so reloads happen only while the view exists.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.R;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationListFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_ID = "lid";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;

    /**
     * loadList clears and refills this list, and the Adapter reads it for both counts and binding.
     */
    private List<JSONObject> dataSet = new ArrayList<>();

    private Adapter adapter;
    private boolean isLive;
    /**
     * This is set in setupContentView and must be non-null when onDestroyView runs.
     */
    private Disposable disposable;


    private String liveId;


    public EvaluationListFragment() {
    }


    public static EvaluationListFragment newInstance(boolean isLive, String lid) {
        EvaluationListFragment fragment = new EvaluationListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TYPE, isLive);
        args.putString(ARG_ID, lid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLive = getArguments().getBoolean(ARG_TYPE);
            liveId = getArguments().getString(ARG_ID);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_evaluation_list;
    }

    @Override
    protected void setupContentView(View contentView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // The first load happens here, and later loads come only from bus events.
        loadList();

        // Only events with what == 1 trigger a reload. Any other value is ignored.
        disposable = RxBus.getDefault().register(new Consumer<RxBus.BusEvent>() {
            @Override
            public void accept(RxBus.BusEvent busEvent) throws Exception {
                if (busEvent.what == 1) {
                    loadList();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops bus-driven reloads after the view is gone.
        disposable.dispose();
        disposable = null;
    }

    private void loadList() {
        // Offset 0 with size Integer.MAX_VALUE asks for every comment in a single page.
        HttpClient.newInstance().getCommentList(getActivity(), 0, Integer.MAX_VALUE, liveId, isLive, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Clearing first makes a reload replace the list instead of adding duplicates to
                // it.
                dataSet.clear();

                // A response without a "data" array gives null here, which counts as no comments.
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; array != null && i < array.length(); i++) {
                    dataSet.add(array.optJSONObject(i));
                }

                adapter.notifyDataSetChanged();

                // The empty view is only ever hidden here. An empty result leaves it in whatever
                // state it already had.
                if (dataSet.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    class EvaluationVH extends RecyclerView.ViewHolder {

        @BindView(R.id.username)
        TextView nameText;
        @BindView(R.id.date)
        TextView dateText;
        @BindView(R.id.text)
        TextView textText;

        public EvaluationVH(View itemView) {
            super(itemView);

            // Binding fills the @BindView fields below from itemView through
            // EvaluationListFragment$EvaluationVH_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    private class Adapter extends RecyclerView.Adapter<EvaluationVH> {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        @Override
        public EvaluationVH onCreateViewHolder(ViewGroup parent, int viewType) {

            return new EvaluationVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation, parent, false));
        }

        @Override
        public void onBindViewHolder(EvaluationVH holder, int position) {
            JSONObject object = dataSet.get(position);

            // optString returns an empty string for a missing key, so absent fields show as blank
            // text.
            holder.nameText.setText(object.optString("f_NickName"));
            holder.dateText.setText(DateUtils.getShowTime(object.optString("f_CreatorTime")));
            holder.textText.setText(object.optString("f_CommentDetail"));

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
