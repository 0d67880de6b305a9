/*
 * A LinearLayout holding a tab strip and a ViewPager, where each tab is a top-level category from
 * a JSON array. Each page is a CategoryFragment built from that category's "childType" array. init
 * must run before setupData, because setupData uses the strip and the adapter that init creates.
 * The owner sets isLive, and each page is given the value current when it is created.
 */
package cn.dalvera.app.fragment.playlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dalvera.app.R;

import com.astuetz.PagerSlidingTabStrip;

import org.json.JSONArray;

import timber.log.Timber;

public class PlayListHeaderView extends LinearLayout {
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    private JSONArray dataSet;
    private PagerAdapter pagerAdapter;

    public boolean isLive;


    public PlayListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PlayListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * This looks up the children by id, so it must run after inflation and before setupData.
     */
    public void init(FragmentManager fragmentManager) {
        pagerSlidingTabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);

        pagerAdapter=new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Fully transparent, so no dividers are drawn between tabs.
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.colorAccent);
        pagerSlidingTabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        pagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);
    }

    public void setupData(JSONArray array) {
        Timber.i("setupData:%s", array.toString());
        dataSet = array;
        // Both the strip and the adapter are notified so that tab titles and pages match the new
        // array.
        pagerSlidingTabStrip.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created on demand, so isLive is read as each page is built. Each page gets
            // the category's "childType" array as a string.
            return CategoryFragment.newInstance(dataSet.optJSONObject(position).optJSONArray("childType").toString(),isLive);
        }

        @Override
        public int getCount() {
            // There are zero pages until setupData supplies an array.
            return dataSet == null ? 0 : dataSet.length();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A missing name gives an empty tab title.
            return dataSet.optJSONObject(position).optString("f_TypeName", "");
        }
    }
}
