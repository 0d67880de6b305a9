/*
 * Shows the user's order records as a paged, pull-to-refresh list that the options menu can filter
 * by pay state, and lets an unpaid record be paid again. loadOrderList is the only fetch path. It
 * sends currType, a page index and SIZE to HttpClient, and its success callback either replaces
 * (index 0) or appends to walletDatas before notifying the Adapter. The Adapter asks for the next
 * page when the last row binds, guarded by isLoading and isLastPage. Tapping an unpaid row
 * resubmits the order and hands the returned string to AlipayUtil; after a reported success the
 * screen waits and reloads from page 0.
 */
package cn.dalvera.app.avtivity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.AlipayUtil;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends ActionBarActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptytext)
    View emptyView;

    /**
     * Page size sent with every request; a response with fewer rows than this marks the last page.
     */
    private static final int SIZE = 10;
    /**
     * Index of the last page that loaded successfully. It is only written in onSuccess, so after a
     * failed request the next scroll asks for the same next page again.
     */
    private int currIndex = 0;
    /**
     * isLastPage stops further page requests once a short page arrives; isLoading stays true from
     * request start until onComplete and keeps onBindViewHolder from starting overlapping
     * requests.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    Adapter adapter;
    List<WalletData> walletDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setupToolBar(true);
        setTitle("我的钱包");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the last-page flag so that paging can resume after the
                // list is rebuilt from page 0.
                isLastPage = false;
                loadOrderList(0);
            }
        });

        loadOrderList(0);
    }

    /**
     * Fetches one page for the current filter. Page 0 replaces the list and any later page is
     * appended. With SIZE 10, a page of 10 rows keeps paging open, while a page of 7 sets
     * isLastPage.
     */
    private void loadOrderList(final int index) {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                currIndex = index;
                JSONArray array = jsonObject.optJSONArray("data");
                // Every page sets the flag afresh, so a list that starts again at page 0 (a filter
                // change, the reload after paying) pages again.
                isLastPage = array.length() < SIZE;
                if (currIndex == 0) {
                    walletDatas.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    walletDatas.add(new WalletData(item));
                }
                adapter.notifyDataSetChanged();

                // The empty view reflects the whole accumulated list, not only the page just
                // received.
                if (walletDatas.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // Releases the guard checked in onBindViewHolder and stops the spinner started at
                // the top of loadOrderList.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        // currType is read when the request is sent, so a filter change applies from the next
        // request on.
        HttpClient.newInstance().getOrderList(WalletActivity.this, currType, index, SIZE, requestWrapper);
    }

    /**
     * Filter values sent as the type argument; the screen starts with type_全部.
     */
    private static final String type_全部 = "-1";
    private static final String type_已支付 = "1";
    private static final String type_未支付 = "0";
    String currType = type_全部;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter item sets currType and reloads from page 0, which clears the old rows when
        // the response arrives.
        switch (item.getItemId()) {
            case R.id.action_all:
                currType = type_全部;
                loadOrderList(0);
                break;
            case R.id.action_pay:
                currType = type_已支付;
                loadOrderList(0);
                break;
            case R.id.action_unpay:
                currType = type_未支付;
                loadOrderList(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shared by every WalletData: dateFormat yields month-day and timeFormat yields hour:minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Row model. It keeps the raw JSON for later lookups of f_PayFlag and f_OrderId, and computes
     * the display strings once, at construction.
     */
    private class WalletData {
        public JSONObject raw;
        public String line1;
        public String line2;
        public String price;
        public String content;
        public long date;

        public WalletData(JSONObject jsonObject) {
            raw = jsonObject;
            date = DateUtils.parserDate(jsonObject.optString("f_CreatorTime")).getTime();
            // The price is shown as the server text with a leading minus sign; it is never parsed
            // as a number.
            price = "-" + jsonObject.optString("f_Price");
            content = jsonObject.optString("f_GoodsTitle");
            setupDate();
        }

        /**
         * Today gives "今天" plus HH:mm, yesterday gives "昨天" plus HH:mm, and anything older gives
         * DateUtils.getWeekString plus MM-dd. The labels are fixed at construction, so they only
         * change when the list reloads.
         */
        private void setupDate() {
            if (DateUtils.isToday(date)) {
                line1 = "今天";
                line2 = timeFormat.format(new Date(date));
            } else if (DateUtils.isYesterday(date)) {
                line1 = "昨天";
                line2 = timeFormat.format(new Date(date));
            } else {
                line1 = DateUtils.getWeekString(date);
                line2 = dateFormat.format(new Date(date));
            }
        }
    }

    /**
     * Starts AlipayUtil with the order string returned by resubmitOrder; only its success callback
     * leads to waittingForPay.
     */
    private void alipay(String orderinfo) {
        AlipayUtil alipayUtil = new AlipayUtil(orderinfo);
        alipayUtil.setPayCallback(new AlipayUtil.PayCallback() {
            @Override
            public void onSuccess(String status) {
                waittingForPay();
            }

            @Override
            public void onComplete(String resultInfo, String memo) {
            }
        });
        alipayUtil.start(WalletActivity.this);
    }

    /**
     * Shows a progress HUD for 5000 ms, then dismisses it and reloads page 0 so the new pay state
     * can appear. The Runnable is posted through recyclerView and so runs on the UI thread.
     */
    private void waittingForPay() {
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
                loadOrderList(0);
            }
        }, 5000);
    }

    /**
     * Row holder. data is assigned in onBindViewHolder and read when the row is tapped.
     */
    class WalletVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.line1)
        TextView line1Text;
        @BindView(R.id.line2)
        TextView line2Text;
        @BindView(R.id.price)
        TextView priceText;
        @BindView(R.id.status)
        TextView statusText;
        @BindView(R.id.context)
        TextView contextText;
        WalletData data;

        public WalletVH(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            // Only rows with f_PayFlag 0 react to taps. The order is resubmitted by f_OrderId, and
            // the "data" string of the response becomes the Alipay order info.
            if (this.data.raw.optInt("f_PayFlag", -1) == 0) {
                final KProgressHUD progressHUD = DialogUtils.pregressDialog(WalletActivity.this);
                progressHUD.show();
                HttpClient.newInstance().resubmitOrder(WalletActivity.this, this.data.raw.optString("f_OrderId"), new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        alipay(jsonObject.optString("data"));
                    }

                    @Override
                    public void onComplete() {
                        // The HUD is dismissed in onComplete, so it closes once the resubmit
                        // request completes.
                        progressHUD.dismiss();
                    }
                });
            }

        }
    }

    private class Adapter extends RecyclerView.Adapter<WalletVH> {

        @Override
        public WalletVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WalletVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wallet, parent, false));
        }

        @Override
        public void onBindViewHolder(WalletVH holder, int position) {
            WalletData walletData = walletDatas.get(position);
            holder.line1Text.setText(walletData.line1);
            holder.line2Text.setText(walletData.line2);
            holder.priceText.setText(walletData.price);
            holder.contextText.setText(walletData.content);

            // Binding the last row triggers the next page. For example, with 10 rows from page 0,
            // binding position 9 while idle and not on the last page requests page 1.
            if (position >= getItemCount() - 1 && !isLoading && !isLastPage) {
                loadOrderList(currIndex + 1);
            }

            // f_PayFlag 0 shows "未支付"; any other value, including a missing key (default -1),
            // shows "已支付".
            if (walletData.raw.optInt("f_PayFlag", -1) == 0) {
                holder.statusText.setText("未支付");
            } else {
                holder.statusText.setText("已支付");
            }

            // Stores the current row so that a tap on a recycled holder acts on this record.
            holder.data = walletData;
        }

        @Override
        public int getItemCount() {
            return walletDatas.size();
        }
    }
}
