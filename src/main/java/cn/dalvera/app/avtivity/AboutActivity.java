/*
 * Shows the about screen with a toolbar and fills the app-name label with the app name, a space,
 * then the installed version name read from the package manager.
 */
package cn.dalvera.app.avtivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;

public class AboutActivity extends ActionBarActivity {

    @BindView(R.id.appname)
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolBar(true);

        setTitle("关于");

        // Looking up this app's own package normally succeeds; if it throws, the stack trace is
        // logged and the label keeps its layout text.
        try {
            String version = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;
            textView.setText(String.format("%s %s", getString(R.string.app_name), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
