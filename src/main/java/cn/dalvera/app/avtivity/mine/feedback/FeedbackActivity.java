/*
 * Hosts either the feedback form or the feedback list, chosen by an int "type" extra that
 * startAddFeedback and startFeedbackList put into the launching Intent. The type sets the title,
 * decides which fragment replaces R.id.content, and decides whether the add menu appears. Choosing
 * add from the list opens a second FeedbackActivity in add mode on top.
 */
package cn.dalvera.app.avtivity.mine.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;

public class FeedbackActivity extends ActionBarActivity {

    /**
     * Values of the "type" extra; TYPE_AUTO is used when the extra is absent.
     */
    private static final int TYPE_AUTO = 0;//0:自动 1:add 2:list
    private static final int TYPE_ADD = 1;//0:自动 1:add 2:list
    private static final int TYPE_LIST = 2;//0:自动 1:add 2:list

    public static void startAddFeedback(Activity activity) {
        Intent i = new Intent(activity, FeedbackActivity.class);
        i.putExtra("type", FeedbackActivity.TYPE_ADD);
        activity.startActivity(i);
    }

    public static void startFeedbackList(Activity activity) {
        Intent i = new Intent(activity, FeedbackActivity.class);
        i.putExtra("type", FeedbackActivity.TYPE_LIST);
        activity.startActivity(i);
    }

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupToolBar(true);
        // Without a type extra, TYPE_AUTO gets the "发布" title and no fragment is placed.
        type = getIntent().getIntExtra("type", TYPE_AUTO);

        if (type == TYPE_LIST) {
            setTitle("在线客服");
        } else {
            setTitle("发布");
        }

        if (type == TYPE_ADD) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new AddFeedbackFragment()).commit();
        }

        if (type == TYPE_LIST) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new FeedbackListFragment()).commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only list mode inflates the add menu, so R.id.addfeedback can be selected only there.
        if (type == TYPE_LIST) {
            getMenuInflater().inflate(R.menu.menu_addfeedback, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addfeedback) {
            startAddFeedback(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
