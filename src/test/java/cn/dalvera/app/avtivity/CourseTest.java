package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import apiserver.ServerStore;
import cn.dalvera.app.App;
import cn.dalvera.app.AppTest;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.HttpClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the course screens' tests share: opening a detail as a list row does, reading list rows. */
public abstract class CourseTest extends AppTest {

    /** The detail screen of a course, opened with the row JSON as the lists open it, once loaded. */
    protected static DetailActivity openDetail(String id, boolean isLive) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DetailActivity.startDetailActivity(list, "{\"f_Id\":\"" + id + "\"}", isLive);
        final DetailActivity detail = next(list, DetailActivity.class);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text(detail, R.id.livetitle).length() > 0;
            }
        });
        return detail;
    }

    public interface Call {
        void run(HttpClient client, HttpClient.HttpJsonRequestWrapper answer);
    }

    /** Makes one call to the server through the app's HttpClient, as set-up, and returns its answer. */
    protected static JSONObject call(Call call) {
        Reply reply = new Reply();
        call.run(HttpClient.newInstance(), reply);
        return reply.await();
    }

    /** The logged-in user buys the course and the payment provider confirms it to the server. */
    protected static void buyAndPay(final String id, final boolean isLive) {
        String order = call(new Call() {
            @Override
            public void run(HttpClient client, HttpClient.HttpJsonRequestWrapper answer) {
                client.addOrder(App.getInstance(), id, isLive, answer);
            }
        }).optString("data");
        ServerStore.payOrder(order);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The titles of the list's rows that are laid out. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(text(title));
            }
        }
        return titles;
    }

    /** Waits until the list shows exactly n rows (a header aside). */
    protected static void waitForRows(final RecyclerView list, final int n) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return titles(list).size() == n;
            }
        });
    }
}
