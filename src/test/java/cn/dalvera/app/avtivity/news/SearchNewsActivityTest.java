/*
 * Checks the news search screen, opened from the main screen's search menu item: a keyword made
 * only of spaces leaves the result list without an adapter, while a real keyword fills it with the
 * news whose titles contain it. The two searches run in order on one screen, so the first must
 * leave no list behind for the second to be checked against. Tapping back then finishes the
 * screen.
 */
package cn.dalvera.app.avtivity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.NewsAppTest;
import cn.dalvera.app.R;

public class SearchNewsActivityTest extends NewsAppTest {

    @Test
    public void aKeywordListsTheNewsWhoseTitlesHoldItAndABlankOneDoesNothing() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.search);
        SearchNewsActivity search = next(main, SearchNewsActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.etSearch);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);

        keyword.setText("  ");
        search.findViewById(R.id.btnSearch).performClick();
        // The blank search has nothing to wait for, so a fixed pause and an always-true condition
        // just give any late work a chance to attach an adapter before the null check.
        Thread.sleep(500);
        settle(new Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        assertNull(list.getAdapter());

        keyword.setText("进校园");
        search.findViewById(R.id.btnSearch).performClick();
        settle(new Condition() {
            @Override
            public boolean holds() {
                // Position 0 holds another row, so two matching news make 1 + 2 = 3 items, with
                // the titles at positions 1 and 2.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 2;
            }
        });
        assertEquals("天文观测进校园", text(row(list, 1), R.id.newsTitle));
        assertEquals("防溺水安全教育进校园", text(row(list, 2), R.id.newsTitle));

        search.findViewById(R.id.back).performClick();
        assertTrue(search.isFinishing());
        // Runs what the finish queued on the main thread so the test ends with it drained.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
