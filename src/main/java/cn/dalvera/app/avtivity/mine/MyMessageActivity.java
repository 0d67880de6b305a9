/*
 * Lists the signed-in account's stored live notifications whose notification time is before the
 * moment the screen opens. onCreate reads them once from DBLiveNotification into dataSet, which
 * the inner Adapter reads by position. MessageVH holds the three text views of each row. The empty
 * view is hidden only when the query returns at least one entry, and the list is not reloaded
 * while the screen stays open.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.model.DBLiveNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMessageActivity extends ActionBarActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;
    private Adapter adapter;
    private List<DBLiveNotification> dataSet = new ArrayList<>();
    /**
     * One formatter serves every row and gives year.month.day hour:minute in the device's default
     * time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        setupToolBar(true);
        setTitle("我的消息");

        // The query is cut off at the current time, so notifications scheduled later are left out,
        // and its result replaces the initial empty list.
        dataSet = DBLiveNotification.findBeforeNotitime(App.getInstance().getAccountManager().getAccount(), System.currentTimeMillis());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

    if (dataSet.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private class Adapter extends RecyclerView.Adapter<MessageVH> {
        @Override
        public MessageVH onCreateViewHolder( ViewGroup parent, int viewType) {
            return new MessageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mymessage, parent, false));
        }

        @Override
        public void onBindViewHolder( MessageVH holder, int position) {
            DBLiveNotification item = dataSet.get(position);
            holder.contentText.setText(item.context);
            holder.titleText.setText(item.title);
            // notiTime is passed to the Date(long) constructor, so it is read as epoch
            // milliseconds.
            holder.dateText.setText(dateFormat.format(new Date(item.notiTime)));
        }

        @Override
        public int getItemCount() {
            // The count follows dataSet, which is not changed after onCreate, so no change
            // notifications are sent.
            return dataSet.size();
        }
    }

    class MessageVH extends RecyclerView.ViewHolder {

        @BindView(R.id.titletext)
        TextView titleText;
        @BindView(R.id.datetext)
        TextView dateText;
        @BindView(R.id.contenttext)
        TextView contentText;

        public MessageVH(View itemView) {
            super(itemView);
            // Binding in the constructor means each inflated row looks up its views once, not on
            // every bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
