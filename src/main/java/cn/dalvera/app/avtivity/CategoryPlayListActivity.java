/*
 * Lists the play items of one category in tabs. The caller passes the category as a JSON string;
 * onCreate turns it and its "childType" children into CategoryData entries, and PagerAdapter
 * builds one PlayListFragment per entry, passing the shared isLive flag. The search menu item
 * opens PlaySearchActivity with the same flag.
 */
package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.PlaySearchActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.fragment.playlist.PlayListFragment;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPlayListActivity extends ActionBarActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip pagerSlidingTabStrip;

    private PagerAdapter pagerAdapter;
    /**
     * Entry 0 is always the parent category retitled "全部", and the children follow in array order,
     * so tab positions equal indexes here.
     */
    private List<CategoryData> dataSet = new ArrayList<>();

    private boolean isLive;

    /**
     * info must be a JSON object with f_Id, f_TypeName and a childType array; isLive is passed on
     * to every tab's fragment and to search.
     */
    public static void start(Activity activity, String info, boolean isLive) {
        Intent i = new Intent(activity, CategoryPlayListActivity.class);
        i.putExtra("info", info);
        i.putExtra("islive", isLive);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_play_list);
        setupToolBar(true);

        isLive = getIntent().getBooleanExtra("islive",false);

        // Any parse failure, such as a missing childType array, is caught and only logged, so the
        // title, adapter and tab strip set after that point are never set.
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("info"));

            // Example: a parent with two children gives three tabs; the first loads the parent's
            // f_Id, the other two each child's f_Id.
            CategoryData all = new CategoryData(jsonObject);
            all.title = "全部";
            dataSet.add(all);

            JSONArray array = jsonObject.getJSONArray("childType");
            // 设置标题
            setTitle(jsonObject.getString("f_TypeName"));

            for (int i = 0; i < array.length(); i++) {
                dataSet.add(new CategoryData(array.getJSONObject(i)));
            }
            pagerAdapter = new PagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(pagerAdapter);
            pagerSlidingTabStrip.setViewPager(viewPager);
            pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.colorAccent);
            pagerSlidingTabStrip.setIndicatorHeight(getResources().
                    getDimensionPixelSize(R.dimen.tab_indicator_height));


            pagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dragment_player_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            PlaySearchActivity.start(this, isLive);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * optString turns a missing f_Id or f_TypeName into an empty string instead of throwing.
     */
    private class CategoryData {

        public CategoryData(JSONObject jsonObject) {
            this.cid = jsonObject.optString("f_Id");
            this.title = jsonObject.optString("f_TypeName");
        }

        public String cid;
        public String title;
    }


    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager does not already hold a
         * fragment for that position, so each tab's fragment is built once from that entry's cid.
         */
        @Override
        public Fragment getItem(int position) {
            CategoryData categoryData = dataSet.get(position);
            return PlayListFragment.newInstance(PlayListFragment.TYPE_TYPELIST, isLive, categoryData.cid);
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataSet.get(position).title;
        }
    }
}
