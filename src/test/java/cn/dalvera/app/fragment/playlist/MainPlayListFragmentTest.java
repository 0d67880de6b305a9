/*
 * Robolectric tests that drive MainActivity through the pager page at index 2, whose fragment
 * shows a header row of course categories above a list ordered by view count, then through the
 * page at index 3, plus a search flow started from that fragment's menu. Each test builds its own
 * MainActivity and follows taps from screen to screen, taking each newly opened activity with the
 * base class's next helper. Wherever views fill in asynchronously, the tests poll with waitUntil
 * or waitForRows.
 */
package cn.dalvera.app.fragment.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.PlaySearchActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.CategoryPlayListActivity;
import cn.dalvera.app.avtivity.CourseTest;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.avtivity.mine.PlayListActivity;
import devlight.io.library.ntb.NavigationTabBar;

/**
 * RecyclerView and ViewPager only hold child views for what has been laid out, and the checks
 * below read rows and cells through getChildAt, so a 1600dp-tall screen lets the header and the
 * seven rows be laid out together.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class MainPlayListFragmentTest extends CourseTest {

    /**
     * Selects tab 2, then fetches its fragment by the tag FragmentPagerAdapter gives a page,
     * android:switcher:<pager id>:<position>; the lookup gives null unless that page's fragment
     * has been added.
     */
    private static MainPlayListFragment videoTab(MainActivity main) {
        ((NavigationTabBar) main.findViewById(R.id.ntb)).setModelIndex(2);
        return (MainPlayListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
    }

    @Test
    public void theVideoTabShowsCategoriesAndTheHotList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) videoTab(main).getView().findViewById(R.id.list);
        // Row 0 is the header holding the category pager and the more button; every later row is a
        // hot-list item with a count view.
        waitForRows(list, 7);
        final ViewPager pager = (ViewPager) list.getChildAt(0).findViewById(R.id.pager);
        // The header pager may have no page views yet when its row appears, so the test polls
        // before reading a grid.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return pager.getChildCount() > 0;
            }
        });
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("小学课堂", pager.getAdapter().getPageTitle(0));
        assertEquals("初中课堂", pager.getAdapter().getPageTitle(1));
        ViewGroup grid = (ViewGroup) pager.getChildAt(0).findViewById(R.id.grid);
        // Child 1 of a grid cell is its label, which the 物理 search below relies on too.
        assertEquals("数学", text(((ViewGroup) grid.getChildAt(1)).getChildAt(1)));

        // the hot list: the most viewed first
        int last = Integer.MAX_VALUE;
        // Starts at 1 to skip the header. The variable last begins at Integer.MAX_VALUE so the
        // first row always passes, and each later count may equal but not exceed the one above it:
        // counts 120, 120, 80 pass, while 80 then 120 fails.
        for (int i = 1; i < list.getChildCount(); i++) {
            int count = Integer.parseInt(text(list.getChildAt(i).findViewById(R.id.count)));
            assertTrue(count <= last);
            last = count;
        }
        list.getChildAt(0).findViewById(R.id.more).performClick();
        PlayListActivity hot = next(main, PlayListActivity.class);
        assertEquals("最热", text(hot, R.id.title));
        waitForRows((RecyclerView) hot.findViewById(R.id.recyclerView), 7);

        // a sub-category of 初中课堂: 全部 and its children, each a list of its courses
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager keeps neighbouring pages as children too, and child order need not be page
        // order, so the first grid cell of every child page is checked and the one labelled 物理 is
        // clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) ((ViewGroup) pager.getChildAt(i).findViewById(R.id.grid)).getChildAt(0);
            if ("物理".equals(text(cell.getChildAt(1)))) {
                cell.performClick();
            }
        }
        CategoryPlayListActivity category = next(main, CategoryPlayListActivity.class);
        assertEquals("物理", text(category, R.id.title));
        ViewPager tabs = (ViewPager) category.findViewById(R.id.pager);
        assertEquals(Arrays.asList("全部", "初二", "初三"), Arrays.asList(tabs.getAdapter().getPageTitle(0),
                tabs.getAdapter().getPageTitle(1), tabs.getAdapter().getPageTitle(2)));
        waitForRows((RecyclerView) tabs.getChildAt(0).findViewById(R.id.recyclerView), 1);
        assertEquals("初二物理：声现象", titles((RecyclerView) tabs.getChildAt(0).findViewById(R.id.recyclerView)).get(0));
        tabs.setCurrentItem(2, false);
        // Tab 2 (初三) has no courses, so its fragment, found by the adapter tag for position 2,
        // must end up showing its emptytext view.
        final View none = category.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.emptytext);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return none.getVisibility() == View.VISIBLE;
            }
        });

        // 直播: the live categories
        main.findViewById(R.id.radio2).performClick();
        final RecyclerView lives = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":3").getView().findViewById(R.id.list);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                ViewPager header = (ViewPager) lives.getChildAt(0).findViewById(R.id.pager);
                return header.getAdapter().getCount() == 1 && "名师直播".equals(header.getAdapter().getPageTitle(0));
            }
        });
    }

    @Test
    public void searchListsTheMatchingCoursesAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the fragment's menu handler directly with a RoboMenuItem carrying R.id.search, so
        // no options menu has to be inflated.
        videoTab(main).onOptionsItemSelected(new RoboMenuItem(R.id.search));
        final PlaySearchActivity search = next(main, PlaySearchActivity.class);
        // A search with the box still empty must leave R.id.frame without a fragment, checked once
        // the main looper has run what the click posted.
        search.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, search.getSupportFragmentManager().findFragmentById(R.id.frame));

        ((EditText) search.findViewById(R.id.etSearch)).setText(" 口诀 ");
        // The keyword is padded with spaces, and the single title expected below shows the padding
        // does not stop 口诀 from matching 乘法口诀巧记.
        search.findViewById(R.id.search).performClick();
        // Results arrive as a fragment added to R.id.frame, so the test waits for it before
        // reading its list.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return search.getSupportFragmentManager().findFragmentById(R.id.frame) != null;
            }
        });
        RecyclerView result = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitForRows(result, 1);
        assertEquals(Arrays.asList("乘法口诀巧记"), titles(result));
        result.getChildAt(0).performClick();
        final DetailActivity detail = next(search, DetailActivity.class);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "乘法口诀巧记".equals(text(detail, R.id.livetitle));
            }
        });
    }
}
