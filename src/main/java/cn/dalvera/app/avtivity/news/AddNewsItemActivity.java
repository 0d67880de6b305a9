/*
 * Shows news channels in a grid split into "my channels" and "recommended channels", lets the user
 * move channels between the two groups, saves the choice to the server and hands the new list back
 * to the caller. onCreate fetches the channel list. loadData builds dataList from two title rows
 * plus one NewsItem per channel, and chanelChange sorts that same list in place; the adapter holds
 * the same instance, so it redraws in group order. Taps toggle items, the confirm menu posts the
 * chosen ids, and finish() returns the updated list only after a successful save. A fast upward
 * fling also closes the screen.
 */
package cn.dalvera.app.avtivity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.news.adapter.AddNewsItemAdapter;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewsItemActivity extends ActionBarActivity implements View.OnLongClickListener, View.OnClickListener {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    /**
     * Same list object the adapter reads, so sorting or clearing it here is exactly what the grid
     * shows after notifyDataSetChanged.
     */
    private AddNewsItemAdapter adapter;
    private List<AddNewsItemAdapter.NewsItem> dataList;
    /**
     * Holds the items toggled an odd number of times. NewsItem does not override hashCode, so the
     * set finds the very instance that was tapped, and a second tap takes it out again. An empty
     * set means there is no net change.
     */
    HashSet<AddNewsItemAdapter.NewsItem> mItemSet = new HashSet<>();

    public static void start(Activity activity, String newsItemArray) {
        Intent i = new Intent(activity, AddNewsItemActivity.class);
        i.putExtra("newsItemArray", newsItemArray);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.news_item_enter, R.anim.news_item_exit);
    }

    /**
     * Starts through the fragment, so the fragment's onActivityResult receives the "newsItemArray"
     * extra built in setResult, together with the request code passed here.
     */
    public static void startForResult(Fragment fragment, Activity activity,
                                      String newsItemArray, int requestCode) {
        Intent i = new Intent(activity, AddNewsItemActivity.class);
        i.putExtra("newsItemArray", newsItemArray);
        fragment.startActivityForResult(i, requestCode);
        activity.overridePendingTransition(R.anim.news_item_enter, R.anim.news_item_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news_item);
        setupToolBar(true);
        // The grid is built only after the channel list arrives, so the adapter stays null until
        // then.
        getNewsTypes();
    }

    private void getNewsTypes() {
        KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance().getNewsTypeList(new HttpClient.HttpJsonRequestWrapper() {

            @Override
            public void onComplete() {
                super.onComplete();
                progressHUD.dismiss();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                loadData(array);
            }
        });

    }

    /**
     * Rebuilds the list from scratch: the two group titles go first, then each channel in server
     * order, with this activity as its click and long-click listener. Each channel starts in the
     * group its isMyType put it in, and the closing sort moves it into place.
     */
    private void loadData(JSONArray array) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        AddNewsItemAdapter.NewsItem item_group = new AddNewsItemAdapter.NewsItem();
        item_group.isTitle = true;
        item_group.isMyChanel = true;
        item_group.type = AddNewsItemAdapter.ItemType.title;
        item_group.title = "我的频道";
        item_group.clickListener = this;
        item_group.longClickListener = this;
        dataList.add(item_group);
        AddNewsItemAdapter.NewsItem item_group_commend = new AddNewsItemAdapter.NewsItem();
        item_group_commend.isTitle = true;
        item_group_commend.isMyChanel = false;
        item_group_commend.type = AddNewsItemAdapter.ItemType.title;
        item_group_commend.title = "推荐频道";
        item_group_commend.clickListener = this;
        item_group_commend.longClickListener = this;
        dataList.add(item_group_commend);
        for (int i = 0; i < array.length(); i++) {
            AddNewsItemAdapter.NewsItem item = new AddNewsItemAdapter.NewsItem(array.optJSONObject(i));
            item.clickListener = this;
            item.longClickListener = this;
            dataList.add(item);
        }
        // setAdapter must run before chanelChange, because chanelChange calls notifyDataSetChanged
        // on the adapter that setAdapter creates.
        setAdapter();
        chanelChange(null);
    }

    /**
     * A null item only re-sorts; otherwise the item flips to the other group. After sorting the
     * order is: my-channel title, system my-channels, other my-channels, recommended title,
     * recommended channels. Collections.sort is stable, so items that compare equal keep their
     * relative order. For example, a tapped recommended channel compares 0 with the non-system
     * my-channels and, having sat after them, lands at the end of that group.
     */
    private void chanelChange(AddNewsItemAdapter.NewsItem item) {
        if (item != null) {
            item.isMyChanel = !item.isMyChanel;
            if (!mItemSet.remove(item)) {
                mItemSet.add(item);
            }
        }
        Collections.sort(dataList, new Comparator<AddNewsItemAdapter.NewsItem>() {
            @Override
            public int compare(AddNewsItemAdapter.NewsItem ele1, AddNewsItemAdapter.NewsItem ele2) {
                // A negative result puts ele1 first.
                //如果频道1是我的频道，频道2是推荐频道，则频道1排在前面，反之则排在后面
                if (ele1.isMyChanel && !ele2.isMyChanel) return -1;
                if (!ele1.isMyChanel && ele2.isMyChanel) return 1;
                //同一分组内标题排在最前
                if (!ele1.isMyChanel && !ele2.isMyChanel)
                    return ele1.isTitle ? -1 : ele2.isTitle ? 1 : 0;
                if (ele1.isMyChanel && ele2.isMyChanel) {
                    if (ele1.isTitle) return -1;
                    if (ele2.isTitle) return 1;
                    //我的频道中系统频道排在前面
                    if (ele1.isSystemType && ele2.isSystemType) return 0;
                    // Reached only when exactly one of the two is a system channel, which then
                    // goes first; two non-system my-channels fall through to 0.
                    if (ele1.isSystemType || ele2.isSystemType) return ele1.isSystemType ? -1 : 1;
                }
                return 0;
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new AddNewsItemAdapter(this, dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only contacts the server when something was toggled. It sends the ids of the channels in the
     * my-channel group, comma-joined in displayed order (for example "3,7,12").
     */
    private void setMyType() {
        if (mItemSet.size() == 0) {
            ToastUtils.showToast(App.getInstance(), "未修改");
        } else {
            String typeIds = null;
            for (AddNewsItemAdapter.NewsItem i : dataList) {
                if (i.isMyChanel) {
                    if (TextUtils.isEmpty(typeIds)) {
                        typeIds = i.id;
                    } else {
                        typeIds += "," + i.id;
                    }
                }
            }
            KProgressHUD progress = DialogUtils.pregressDialog(this);
            progress.show();
            HttpClient.newInstance().setMyType(typeIds, new HttpClient.HttpJsonRequestWrapper() {

                @Override
                public void onComplete() {
                    super.onComplete();
                    progress.dismiss();
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                }

                // Setting the flag here makes finish() attach the updated list as the result; if
                // this callback never runs, the flag stays false and the caller gets no result.
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    chanelChange = true;
                    ToastUtils.showToast(App.getInstance(), "设置成功");
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_confirm:
                setMyType();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private GestureDetector mDetector;
    /**
     * Set only by a successful save; finish() reads it to decide whether to return the list.
     */
    private boolean chanelChange = false;

    /**
     * Feeds each touch that reaches the activity itself to a detector that is created on first use
     * and closes the screen on a fast upward fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        createGestureDetector();
        return mDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * Back, fling and save all end here, so the result is attached just before the activity
     * closes, followed by the closing animation.
     */
    @Override
    public void finish() {
        if (chanelChange) {
            setResult();
        }
        super.finish();
        overridePendingTransition(R.anim.add_news_finish_in, R.anim.add_news_finish_out);
    }

    /**
     * Writes the non-title items in display order with the same keys NewsItem(JSONObject) reads,
     * so the caller can rebuild items from it; isMyType is written as 1 or 0 and f_IsSystemType as
     * a boolean.
     */
    private void setResult() {
        JSONArray ja = new JSONArray();
        for (AddNewsItemAdapter.NewsItem i : dataList) {
            if (i.isTitle) {
                continue;
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("f_Id", i.id);
                jo.put("f_TypeName", i.itemName);
                jo.put("isMyType", i.isMyChanel ? 1 : 0);
                jo.put("f_IsSystemType",i.isSystemType);
                ja.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent i = new Intent();
        i.putExtra("newsItemArray", ja.toString());
        setResult(Activity.RESULT_OK, i);
    }

    /**
     * The adapter tags both the row and its remove button with their NewsItem, so either view's
     * tag is the item to move.
     */
    @Override
    public void onClick(View v) {
        chanelChange((AddNewsItemAdapter.NewsItem) v.getTag());
    }

    /**
     * Turns on the adapter's edit mode; the adapter only redraws when the mode actually changes,
     * and nothing in this class turns it off.
     */
    @Override
    public boolean onLongClick(View v) {
        adapter.setEditMode(true);
        return true;
    }

    private void createGestureDetector() {
        if (mDetector == null) {
            mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float disY = e2.getRawY() - e1.getRawY();
                    if (velocityY < -3000 && disY < -300) {
                        AddNewsItemActivity.this.finish();
                        return false;
                    }
                    return true;
                }
            });
        }
    }
}
