/*
 * Checks the 班级圈 tab using the ClassCircleTest helpers against a live server. The tests cover the
 * logged-out prompt, the feed's header and order (pinned notes first), likes that survive a pull
 * to refresh, a head teacher's pin, unpin and delete actions, and paging that neither repeats nor
 * skips notes. Most tests first create a fresh member of a class and post notes through
 * HttpClient, waiting on each Reply so that the server holds them before the tab loads. Feed rows
 * are read with bound(), position 0 being the member header. pullDown and manage drive the refresh
 * gesture and the note menu.
 */
package cn.dalvera.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.LoginActivity;
import cn.dalvera.app.utils.HttpClient;
import devlight.io.library.ntb.NavigationTabBar;

public class MyClassFragmentTest extends ClassCircleTest {

    @Test
    public void loggedOutTheTabAsksToLogInAndAfterLoginListsEachNoteOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((NavigationTabBar) main.findViewById(R.id.ntb)).setModelIndex(1);
        // Consumes any activity started while the main screen was set up, so the next check sees
        // only the one the login button starts.
        shadowOf(main).getNextStartedActivity();
        View noLogin = classTab(main).findViewById(R.id.noLogin);
        assertEquals(View.VISIBLE, noLogin.getVisibility());
        click(classTab(main).findViewById(R.id.btnLogin));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from the login screen with the tab already there.
        logIn("13800000002", "123456");
        // Going through restart, start and resume mimics coming back from the login screen with
        // the tab already built, which is when the feed has to load.
        controller.pause().stop().restart().start().resume();
        final RecyclerView feed = feed(main);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // More than 4 items means the header plus at least 4 notes.
                return feed.getAdapter().getItemCount() > 4;
            }
        });
        // Lets any further replies arrive, so a note appended twice by a late or repeated load
        // would show up as a duplicate below.
        settle();
        assertEquals(View.GONE, noLogin.getVisibility());
        assertEachNoteOnce(feed);
    }

    /**
     * Starts at 1 to skip the header; Set.add returns false on a title already seen, failing on
     * any note listed twice.
     */
    private static void assertEachNoteOnce(RecyclerView feed) {
        Set<String> titles = new HashSet<>();
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            assertTrue(titles.add(text(bound(feed, i), R.id.noteTitle)));
        }
    }

    @Test
    public void theFeedShowsTheMemberAndTheClassNotesPinnedFirst() {
        String name = unique("家长");
        // The member joins school 1, class 101, whose notes the assertions below expect.
        newMember(name, "1", "101");
        RecyclerView feed = feed(openClassTab(4));
        settle();
        assertEachNoteOnce(feed);
        View head = bound(feed, 0);
        // The header joins the member's name and role with two spaces.
        assertEquals(name + "  家长", text(head, R.id.userName));
        assertEquals("城东实验小学 一年级(1)班", text(head, R.id.userClass));

        View pinned = bound(feed, 1);
        assertEquals("本周五家长会通知", text(pinned, R.id.noteTitle));
        // A pinned note is marked by a ColorDrawable background in the note_top color on its
        // R.id.view.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.note_top),
                ((ColorDrawable) pinned.findViewById(R.id.view).getBackground()).getColor());
        int homework = positionOf(feed, "今日作业");
        int photos = positionOf(feed, "运动会照片分享");
        int timetable = positionOf(feed, "下周课程表");
        // Unpinned notes follow the pinned one in a fixed order, checked here only by their
        // relative positions.
        assertTrue(1 < homework && homework < photos && photos < timetable);
        View row = bound(feed, homework);
        assertEquals("王老师 班主任", text(row, R.id.name));
        assertEquals("作业", text(row, R.id.noteTag));
        // A parent sees no 管理 button on a teacher's note.
        assertEquals(View.GONE, row.findViewById(R.id.manage).getVisibility());
        assertEquals("课程表", text(bound(feed, timetable), R.id.noteTag));
        row = bound(feed, photos);
        assertEquals("李小明妈妈 家长", text(row, R.id.name));
        assertEquals("孩子们在运动会上表现很棒！", text(row, R.id.noteContent));
        // A parent's note has no tag, while the teacher's notes show 作业 or 课程表.
        assertEquals(View.GONE, row.findViewById(R.id.noteTag).getVisibility());
        assertTrue(text(row, R.id.time).length() > 0);
    }

    @Test
    public void aLikeCountsAndStaysAfterAPullToRefreshUntilItIsTakenBack() throws Exception {
        newMember(unique("家长"), "1", "101");
        final RecyclerView feed = feed(openClassTab(4));
        int position = positionOf(feed, "下周课程表");
        // The count is read before liking, so the test does not rely on how many likes earlier
        // runs left on this shared note.
        int before = Integer.parseInt(text(bound(feed, position), R.id.txtPraise));
        click(row(feed, position).findViewById(R.id.imgPraise));
        waitForToast("已点赞");
        assertEquals(String.valueOf(before + 1), text(bound(feed, position), R.id.txtPraise));

        final String title = unique("新通知");
        Reply reply = new Reply();
        HttpClient.newInstance().createNote(title, 0, "明天放假。", null, reply);
        reply.await();
        pullDown(feed);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // A new unpinned note comes straight after the pinned one at position 1, so
                // position 2 shows that the refresh has taken effect.
                return positionOf(feed, title) == 2;
            }
        });
        // The position is looked up again, since the new note shifted every row below it.
        position = positionOf(feed, "下周课程表");
        View row = bound(feed, position);
        assertEquals(String.valueOf(before + 1), text(row, R.id.txtPraise));
        assertEquals(R.drawable.ic_praised, shadowOf(((ImageView) row.findViewById(R.id.imgPraise))
                .getDrawable()).getCreatedFromResId());
        // Tapping the count rather than the icon also takes the like back.
        click(row(feed, position).findViewById(R.id.txtPraise));
        waitForToast("已取消");
        row = bound(feed, position);
        assertEquals(String.valueOf(before), text(row, R.id.txtPraise));
        assertEquals(R.drawable.ic_praise, shadowOf(((ImageView) row.findViewById(R.id.imgPraise))
                .getDrawable()).getCreatedFromResId());
    }

    /**
     * A finger pulling the feed down from its top. View animations do not run here, so the
     * spinner's move into place is ended by hand, which is when SwipeRefreshLayout calls the app.
     */
    private static void pullDown(RecyclerView feed) throws Exception {
        // SwipeRefreshLayout only starts a pull while the list cannot scroll further up, so the
        // feed is first scrolled to its top.
        scroll(feed, false);
        View layout = (View) feed.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves the finger from y 120 to 1500 in steps of 60, far past the distance at which the
        // layout starts a refresh on release.
        for (int y = 120; y <= 1500; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        // The spinner is whichever of the layout's first two children is not the feed.
        View spinner = ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildAt(0) == feed ? 1 : 0);
        assertNotNull(spinner.getAnimation());
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    @Test
    public void theHeadTeacherPinsUnpinsAndDeletesAndPagingGoesOn() {
        // Both accounts join school 2, class 202; newMember logs each in, so the user id read
        // after each call belongs to that account.
        String parent = newMember(unique("家长"), "2", "202");
        String parentId = App.getInstance().getAccountManager().getUserId();
        String teacher = newMember(unique("老师"), "2", "202");
        String teacherId = App.getInstance().getAccountManager().getUserId();
        Reply reply = new Reply();
        // While the teacher is logged in, a duty request names the parent, whom the parent then
        // confirms after logging in, making the teacher the class's head teacher.
        HttpClient.newInstance().teacherDutyApply("2", "202", "1", new JSONArray().put(parentId), reply);
        reply.await();
        logIn(parent, "123456");
        reply = new Reply();
        HttpClient.newInstance().confirmTeacher(teacherId, "1", 1, reply);
        reply.await();
        // The notes are posted as the teacher, so they are the teacher's own and the 管理 menu
        // offers pin, unpin and delete on them.
        logIn(teacher, "123456");
        for (int i = 0; i < 14; i++) {
            reply = new Reply();
            HttpClient.newInstance().createNote("通知" + i, 0, "内容" + i, null, reply);
            reply.await();
        }

        MainActivity main = openClassTab(10);
        final RecyclerView feed = feed(main);
        // One page holds 10 notes: 10 plus the header is 11.
        assertEquals(11, feed.getAdapter().getItemCount());
        scroll(feed, true);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The second page brings the other 4 of the 14 notes: 14 plus the header is 15.
                return feed.getAdapter().getItemCount() == 15;
            }
        });
        scroll(feed, true);
        waitForToast("没有更多帖子了");

        manage(feed, positionOf(feed, "通知5"), R.id.addTop);
        waitForToast("帖子置顶成功");
        // Pinning moves 通知5 to the top of the feed.
        assertEquals(1, positionOf(feed, "通知5"));
        assertTrue(bound(feed, 1).findViewById(R.id.view).getBackground() instanceof ColorDrawable);

        // After unpinning a little way down, the next page follows the pages shown.
        scroll(feed, false);
        // Scrolling 20 pixels from the top makes the feed no longer sit at offset zero when it
        // reloads after the unpin.
        feed.scrollBy(0, 20);
        manage(feed, 1, R.id.quitTop);
        waitForToast("帖子取消置顶成功");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // With the newest note first, 通知13 is at 1 and 通知5 at 13 - 5 + 1 = 9, its place
                // before it was pinned.
                return positionOf(feed, "通知5") == 9;
            }
        });
        scroll(feed, true);
        waitForToast("没有更多帖子了");
        // Still 15 after scrolling to the end: paging after the unpin added no note twice.
        assertEquals(15, feed.getAdapter().getItemCount());

        manage(feed, 1, R.id.delete);
        waitForToast("帖子删除成功");
        assertEquals(-1, positionOf(feed, "通知13"));
        // Deleting the note at position 1, 通知13, leaves 13 notes plus the header.
        assertEquals(14, feed.getAdapter().getItemCount());

        // Another member logs in on this phone: the feed starts again at its first page.
        logIn(parent, "123456");
        leave(main);
        back(main);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The feed starts again from its first page as the other member, so its top note
                // is now 通知12, the newest one left.
                return positionOf(feed, "通知12") == 1;
            }
        });
    }

    @Test
    public void theFeedSaysWhenAFullLastPageIsAllAndLoadsOnAfterADelete() throws Exception {
        // School 5, class 501, with 20 new notes: exactly two full pages of 10.
        newMember(unique("家长"), "5", "501");
        for (int i = 0; i < 20; i++) {
            Reply reply = new Reply();
            HttpClient.newInstance().createNote("通知" + i, 0, "内容" + i, null, reply);
            reply.await();
        }
        final RecyclerView feed = feed(openClassTab(10));
        // Two full pages and an empty third: then there is no more.
        scroll(feed, true);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Two pages of 10 and the header make 21.
                return feed.getAdapter().getItemCount() == 21;
            }
        });
        scroll(feed, true);
        settle();
        scroll(feed, false);
        // Leaving the end and reaching it again asks past the empty third page, and only then is
        // the no-more toast awaited.
        scroll(feed, true);
        waitForToast("没有更多帖子了");

        // After a note of one's own is deleted from the first page, the next page still loads.
        pullDown(feed);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // A pull to refresh cuts the feed back to its first page: 10 notes plus the
                // header.
                return feed.getAdapter().getItemCount() == 11;
            }
        });
        // The member posted these notes, so the member can delete the top one through the 管理 menu.
        manage(feed, 1, R.id.delete);
        waitForToast("帖子删除成功");
        scroll(feed, true);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // After a delete from the first page, scrolling to the end still loads more than
                // the 10 rows left on it.
                return feed.getAdapter().getItemCount() > 11;
            }
        });
    }

    /** Taps the row's 管理 button and the popup's item. */
    private static void manage(RecyclerView feed, int position, int item) {
        click(row(feed, position).findViewById(R.id.manage));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView().findViewById(item);
        // The item must be visible before it is tapped, so a menu that hides the action fails here
        // rather than being tapped anyway.
        assertEquals(View.VISIBLE, view.getVisibility());
        click(view);
    }
}
