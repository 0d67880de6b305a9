package cn.dalvera.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import cn.dalvera.app.fragment.news.NewsFragment;
import cn.dalvera.app.fragment.news.NewsItemFragment;

/** The news area's test helpers: the clock runs while waiting, so that layout passes, images and timers happen. */
public abstract class NewsAppTest extends AppTest {

    protected static void settle(final Condition condition) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                return condition.holds();
            }
        });
    }

    protected static NewsFragment news(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                return (NewsFragment) f;
            }
        }
        throw new AssertionError("no news tab");
    }

    /** The titles of the news tab's channel tabs, space-separated. */
    protected static String tabs(MainActivity main) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabStrip)).getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((TextView) strip.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /** The list of the channel's page, once the page is shown. */
    protected static RecyclerView page(MainActivity main, final String typeId) {
        final NewsFragment news = news(main);
        final RecyclerView[] list = new RecyclerView[1];
        settle(new Condition() {
            @Override
            public boolean holds() {
                for (Fragment f : news.getChildFragmentManager().getFragments()) {
                    if (f instanceof NewsItemFragment && typeId.equals(((NewsItemFragment) f).getTypeId())
                            && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.recycler);
                    }
                }
                return list[0] != null;
            }
        });
        return list[0];
    }

    /** The row at the adapter position, scrolled into view. */
    protected static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        settle(new Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the list up, as a finger does, until its end shows; what it asks for is not let in yet. */
    protected static void toEnd(final RecyclerView list) {
        settle(new Condition() {
            @Override
            public boolean holds() {
                return !list.hasPendingAdapterUpdates();
            }
        });
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
        }
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
