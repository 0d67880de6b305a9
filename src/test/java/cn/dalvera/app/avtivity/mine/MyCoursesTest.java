/*
 * Tests the favourites and my-courses lists reached from the 我的 tab of the main screen. Each test
 * logs in a new user and buys one course. It then opens an entry through mine, waits for the rows,
 * opens a row into DetailActivity, and for a bought course expects the evaluation section to show.
 * The tall screen set in Config leaves room for the rows read with getChildAt.
 */
package cn.dalvera.app.avtivity.mine;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.CourseTest;
import cn.dalvera.app.avtivity.DetailActivity;
import cn.dalvera.app.utils.HttpClient;
import devlight.io.library.ntb.NavigationTabBar;

@Config(qualifiers = "w360dp-h1600dp")
public class MyCoursesTest extends CourseTest {

    /** Taps an entry of the 我的 tab. */
    private static MainActivity mine(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationTabBar) main.findViewById(R.id.ntb)).setModelIndex(3);
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4")
                .getView().findViewById(entry).performClick();
        return main;
    }

    /**
     * The detail loads from the server, so livetitle is polled until it equals the expected title.
     */
    private static void waitForDetail(final DetailActivity detail, final String title) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return title.equals(text(detail, R.id.livetitle));
            }
        });
    }

    @Test
    public void favouritesAreSplitIntoBoughtAndNotBought() {
        loginNewUser("收藏夹家长", "123456");
        buyAndPay("102", false);
        // Seven courses are favourited; ids starting with 2 pass true as the first flag, and 102
        // is the one bought.
        String[] ids = {"102", "101", "105", "103", "106", "201", "205"};
        for (final String id : ids) {
            call(new Call() {
                @Override
                public void run(HttpClient client, HttpClient.HttpJsonRequestWrapper answer) {
                    client.addCollect(App.getInstance(), id.startsWith("2"), id, true, answer);
                }
            });
        }
        MainActivity main = mine(R.id.myfav);
        MyFavActivity fav = next(main, MyFavActivity.class);
        assertEquals("我的收藏", text(fav, R.id.title));
        RecyclerView bought = (RecyclerView) fav.findViewById(R.id.recycler1);
        RecyclerView others = (RecyclerView) fav.findViewById(R.id.recycler2);
        // One bought row and four not-bought rows are expected.
        waitForRows(bought, 1);
        waitForRows(others, 4);
        assertEquals(View.GONE, fav.findViewById(R.id.emptyview).getVisibility());

        // The first not-bought row opens the full 未购买 list of six courses.
        others.getChildAt(0).performClick();
        PlayListActivity all = next(fav, PlayListActivity.class);
        assertEquals("未购买", text(all, R.id.title));
        waitForRows((RecyclerView) all.findViewById(R.id.recyclerView), 6);
        bought.getChildAt(0).performClick();
        assertEquals("已购买", text(next(fav, PlayListActivity.class), R.id.title));

        // The second bought row opens the detail of the bought course, so the evaluation section
        // shows.
        bought.getChildAt(1).performClick();
        DetailActivity detail = next(fav, DetailActivity.class);
        waitForDetail(detail, "二年级看图写话");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.evaluation).getVisibility());
    }

    @Test
    public void myCoursesAreTheBoughtAndTheFreeOnes() {
        loginNewUser("上课家长", "123456");
        buyAndPay("103", false);
        MyOwnLiveActivity own = next(mine(R.id.myclass), MyOwnLiveActivity.class);
        assertEquals("我的课程", text(own, R.id.title));
        RecyclerView list = (RecyclerView) own.findViewById(R.id.recyclerView);
        // Five rows are expected: the bought course together with the free ones.
        waitForRows(list, 5);
        View first = list.getChildAt(0);
        assertEquals("20以内加减法", text(first.findViewById(R.id.title)));
        // The first row is the paid course and carries its price.
        assertEquals("￥29.9", text(first.findViewById(R.id.price)));
        first.performClick();
        DetailActivity detail = next(own, DetailActivity.class);
        waitForDetail(detail, "20以内加减法");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.evaluation).getVisibility());
    }
}
