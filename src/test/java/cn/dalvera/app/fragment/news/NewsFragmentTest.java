/*
 * Checks that a logged-in user's news channel tabs are reordered by use. Views of each tab are
 * counted while one main screen is alive, and a new main screen built after it is destroyed lists
 * the tabs from most to least viewed, ties keeping their earlier order.
 */
package cn.dalvera.app.fragment.news;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.NewsAppTest;
import cn.dalvera.app.R;

public class NewsFragmentTest extends NewsAppTest {

    @Test
    public void loggedInTheChannelsViewedMostComeFirstTheNextTime() {
        loginNewUser("读者", "123456");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = first.get();
        settle(new Condition() {
            @Override
            public boolean holds() {
                return tabs(main).equals("要闻 教育 校园 科技");
            }
        });
        // The add-channel button is visible when logged in; logged out it stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.add).getVisibility());
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabStrip)).getChildAt(0);
        // 科技 (index 3) is opened twice and 校园 (index 2) once, so they lead in that order and 要闻
        // and 教育 keep their places after them.
        strip.getChildAt(3).performClick();
        strip.getChildAt(2).performClick();
        strip.getChildAt(3).performClick();
        first.pause().stop().destroy();

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(new Condition() {
            @Override
            public boolean holds() {
                return tabs(again).equals("科技 校园 要闻 教育");
            }
        });
    }
}
