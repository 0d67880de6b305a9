/*
 * Base for player screens that shows a registered set of option views and hides them after a
 * delay. Subclasses register views with addOptionView; showOptionViews reveals them and arms a
 * timer posted on surfaceContainer, and hideOptionViews, run by that timer, hides them and clears
 * the shown flag.
 */
package cn.dalvera.app.avtivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.dalvera.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayerActivity extends AppCompatActivity {
    View surfaceContainer;


    private boolean isOptionViewsShow = true;

    protected List<View> optionViews = new ArrayList<>();

    /**
     * Only VISIBLE views are set to GONE, so a view a subclass made INVISIBLE keeps that state.
     */
    private Runnable hideOptionViews = new Runnable() {

        @Override
        public void run() {
            for (View v : optionViews) {
                if (v.getVisibility() == View.VISIBLE)
                    v.setVisibility(View.GONE);
            }
            isOptionViewsShow = false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceContainer = findViewById(R.id.surfaceContainer);
    }


    protected void addOptionView(View v) {
        optionViews.add(v);
    }

    protected boolean removeOptionView(View v) {
        return optionViews.remove(v);
    }

    protected void hideOptionsView() {
        hideOptionsView(3000);
    }

    /**
     * Removing the pending runnable first keeps a single timer, so each call restarts the
     * countdown instead of stacking hides.
     */
    protected void hideOptionsView(int millis) {
        surfaceContainer.removeCallbacks(hideOptionViews);
        surfaceContainer.postDelayed(hideOptionViews, millis);
    }

    protected boolean isOptionViewsShow() {
        return isOptionViewsShow;
    }

    /**
     * Does nothing while the views are already shown; otherwise it cancels any timer, reveals the
     * GONE views and schedules a hide after the default 3000 ms.
     */
    protected void showOptionViews() {
        if (!isOptionViewsShow) {
            isOptionViewsShow = true;

            surfaceContainer.removeCallbacks(hideOptionViews);

            for (View v : optionViews) {
                if (v.getVisibility() == View.GONE)
                    v.setVisibility(View.VISIBLE);
            }

            hideOptionsView();
        }
    }

}
