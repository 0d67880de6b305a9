/*
 * Checks the 我的 tab of the main screen logged out and logged in. Logged out, the header prompts to
 * log in, each entry row and the settings menu only show a 请先登录 toast and open nothing, and the
 * header opens the login screen. After a login and an activity restart, the header shows the user
 * and each row opens its own screen. A pull to refresh reloads a nickname changed on the server,
 * and logging out in settings returns the header to the logged-out text once the main screen
 * resumes.
 */
package cn.dalvera.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.InviteActivity;
import cn.dalvera.app.avtivity.SettingActivity;
import cn.dalvera.app.avtivity.mine.LoginActivity;
import cn.dalvera.app.avtivity.mine.MyFavActivity;
import cn.dalvera.app.avtivity.mine.MyMessageActivity;
import cn.dalvera.app.avtivity.mine.MyOwnLiveActivity;
import cn.dalvera.app.avtivity.mine.WalletActivity;
import cn.dalvera.app.avtivity.mine.feedback.FeedbackActivity;
import cn.dalvera.app.utils.HttpClient;
import devlight.io.library.ntb.NavigationTabBar;

public class MineFragmentTest extends MineTest {

    /**
     * Parallel to SCREENS: the row at index i must open the screen at index i, so both arrays must
     * keep the same order and length.
     */
    private static final int[] ROWS = {R.id.myclass, R.id.invite, R.id.myfav, R.id.wallet, R.id.message, R.id.service};
    private static final Class<?>[] SCREENS = {MyOwnLiveActivity.class, InviteActivity.class, MyFavActivity.class,
            WalletActivity.class, MyMessageActivity.class, FeedbackActivity.class};

    /**
     * Switches the tab bar to index 3, then finds the MineFragment among the attached fragments
     * and returns its root view, failing if none is attached.
     */
    private static View mineTab(MainActivity main) {
        ((NavigationTabBar) main.findViewById(R.id.ntb)).setModelIndex(3);
        // Lets the tab switch run before the fragments are searched, or the MineFragment may not
        // be attached yet.
        settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void everyEntryAsksToLogInUntilLoggedInThenOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View tab = mineTab(main);
        assertEquals("点击登录", text(tab, R.id.infoName));
        assertEquals("未登录", text(tab, R.id.infotype));
        assertEquals(View.GONE, tab.findViewById(R.id.infotag).getVisibility());
        // Drops activities started during setup, so the null check after the loop proves that no
        // row or menu tap started one.
        shadowOf(main).clearNextStartedActivities();
        for (int row : ROWS) {
            // Clearing the last toast makes each check prove that this tap produced its own toast
            // rather than seeing the previous row's.
            ShadowToast.reset();
            // A short pause between taps gives the main thread a turn, so each tap is taken rather
            // than dropped as a repeat.
            settle(50);
            tab.findViewById(row).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.setting);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        settle(50);
        tab.findViewById(R.id.infolayout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loginNewUser("米娜", "123456");
        // The header only shows the new login after the main screen goes through stop and restart,
        // as it would on returning from the login screen.
        controller.pause().stop().restart().resume();
        assertEquals("米娜", text(tab, R.id.infoName));
        assertEquals("家长", text(tab, R.id.infotype));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.infotag).getVisibility());
        for (int i = 0; i < ROWS.length; i++) {
            settle(50);
            tab.findViewById(ROWS[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Pull to refresh reloads the profile: a nickname changed elsewhere shows.
        Reply renamed = new Reply();
        HttpClient.newInstance().updateUser(main, "", "米娜娜", renamed);
        renamed.await();
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reaches it and
        // calls onRefresh directly, since no drag gesture is made here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The refresh reply arrives asynchronously, so the test polls until the header
                // shows the new name.
                return "米娜娜".equals(text(tab, R.id.infoName));
            }
        });
        // The refreshed nickname is also stored in the account manager, not only drawn in the
        // header.
        assertEquals("米娜娜", App.getInstance().getAccountManager().getNickName());

        // Settings from the menu; logging out there leaves the header logged out.
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingActivity settings = next(main, SettingActivity.class);
        // The main screen is paused and stopped while settings is on top, as on a device, so its
        // resume afterwards is what redraws the header.
        controller.pause().stop();
        click(settings, R.id.logout);
        assertTrue(settings.isFinishing());
        controller.restart().resume();
        assertEquals("点击登录", text(tab, R.id.infoName));
        assertEquals("未登录", text(tab, R.id.infotype));
    }
}
