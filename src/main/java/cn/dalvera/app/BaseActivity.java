/*
 * Activity base that binds annotated view fields whenever a layout is set, plus a helper to start
 * activities.
 */
package cn.dalvera.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public class BaseActivity extends AppCompatActivity {

    public static void start(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, so the views to bind already exist.
        ButterKnife.bind(this);
    }
}
