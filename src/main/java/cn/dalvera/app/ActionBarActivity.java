/*
 * Supplies a toolbar-based action bar with a custom centered title for subclasses. Subclasses call
 * setupToolBar after setContentView, and the title is then always written to the title TextView.
 * The home arrow, when enabled, acts as the back button.
 */
package cn.dalvera.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class ActionBarActivity extends BaseActivity {
    protected Toolbar mToolbar;

    protected TextView title;

    /**
     * Needs a layout that contains the toolbar and title ids and has already been set. The
     * toolbar's own title is blanked so only the custom TextView shows text.
     */
    protected void setupToolBar(boolean needBack) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        title = (TextView) findViewById(R.id.title);
        setSupportActionBar(mToolbar);
        if (needBack) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setupToolBarWithTitle(boolean needBack, String title) {
        setupToolBar(needBack);
        setTitle(title);
    }

    /**
     * Goes through mToolbar and title, so calling it before setupToolBar throws a
     * NullPointerException.
     */
    @Override
    public void setTitle(CharSequence text) {
        mToolbar.setTitle("");
        title.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow shown when needBack was true closes the screen the same way the back
            // key does.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
