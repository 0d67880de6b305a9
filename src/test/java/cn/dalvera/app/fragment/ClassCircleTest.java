package cn.dalvera.app.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalvera.app.AppTest;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.HttpClient;
import devlight.io.library.ntb.NavigationTabBar;

/** Helpers of the class circle (班级圈) tests. */
public abstract class ClassCircleTest extends AppTest {

    /** A new user (password 123456) who is a member of the class; returns the phone. */
    protected static String newMember(String name, String schoolId, String classId) {
        String phone = loginNewUser(name, "123456");
        Reply reply = new Reply();
        HttpClient.newInstance().addClass(schoolId, classId, name, name, reply);
        reply.await();
        refreshProfile();
        return phone;
    }

    /** Main screen on the 班级圈 tab, once the feed holds at least `notes` notes. */
    protected static MainActivity openClassTab(final int notes) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationTabBar) main.findViewById(R.id.ntb)).setModelIndex(1);
        final RecyclerView feed = feed(main);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return feed.getAdapter().getItemCount() > notes;
            }
        });
        return main;
    }

    /** The 班级圈 page of the main screen. */
    protected static View classTab(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyClassFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no class tab");
    }

    protected static RecyclerView feed(Activity main) {
        return (RecyclerView) classTab(main).findViewById(R.id.recycler);
    }

    /** Lets the app take the server's answers for a second. */
    protected static void settle() {
        final long until = System.currentTimeMillis() + 1000;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    /** A row as the feed's own adapter binds it (header at 0), whether on screen or not. */
    @SuppressWarnings("unchecked")
    protected static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The adapter position of the row with the title, or -1. */
    protected static int positionOf(RecyclerView list, String title) {
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            if (text(bound(list, i), R.id.noteTitle).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the feed as far as it goes down (or up), as a finger would. */
    protected static void scroll(RecyclerView list, boolean down) {
        while (list.canScrollVertically(down ? 1 : -1)) {
            list.scrollBy(0, down ? 200 : -200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row on screen at the position, scrolled to if it is not on screen. */
    protected static View row(final RecyclerView list, final int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
        }
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a SelectView's list and picks the item at the index. */
    protected static void choose(View select, int index) {
        click(select.findViewById(R.id.selectedItem));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup instanceof ListView ? (ListView) popup : (ListView) ((ViewGroup) popup).getChildAt(0);
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main thread run (ButterKnife takes one tap per turn of it). */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Hands the result of an activity that `from` started for a result back to `from`. */
    protected static void returnResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    protected static String unique(String prefix) {
        return prefix + (System.nanoTime() % 100000);
    }
}
