/*
 * Checks the channel editor behind the + button. The main screen's tabs come from the user's
 * channels. The editor lists them under one header and the other channels under a second header,
 * where tapping a channel adds it and tapping a channel's button removes it. On confirm, the
 * chosen channels become the tabs and are sent to the server, and the test confirms this by
 * fetching the type list again and keeping those marked as the user's. The second test taps +
 * before any channels have arrived and expects the editor to load them all itself.
 */
package cn.dalvera.app.avtivity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.NewsAppTest;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.HttpClient;

public class AddNewsItemActivityTest extends NewsAppTest {

    @Test
    public void theChosenChannelsBecomeTheTabsAndTheServerKeepsThem() {
        loginNewUser("选频道", "123456");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(new Condition() {
            @Override
            public boolean holds() {
                // The tabs start as four channels in this order.
                return tabs(main).equals("要闻 教育 校园 科技");
            }
        });
        main.findViewById(R.id.add).performClick();
        final AddNewsItemActivity editor = next(main, AddNewsItemActivity.class);
        final RecyclerView grid = (RecyclerView) editor.findViewById(R.id.recycler);
        settle(new Condition() {
            @Override
            public boolean holds() {
                // 8 items: the 我的频道 header, 4 of the user's channels, the recommended header and 2
                // recommended channels (1 + 4 + 1 + 2).
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8;
            }
        });
        assertEquals("我的频道", text(row(grid, 0), R.id.itemTitle));
        assertEquals("推荐频道(点击添加更多频道)", text(row(grid, 5), R.id.itemTitle));
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        // Confirming with no change gives 未修改 at once, without any wait.
        assertEquals("未修改", ShadowToast.getTextOfLatestToast());
        // 要闻, 教育 and the recommended 健康 show no button.
        assertEquals(View.GONE, channel(grid, "要闻").findViewById(R.id.optBtn).getVisibility());
        assertEquals(View.GONE, channel(grid, "教育").findViewById(R.id.optBtn).getVisibility());
        assertEquals(View.GONE, channel(grid, "健康").findViewById(R.id.optBtn).getVisibility());

        // 校园 is removed with its button and 健康 is added by tapping it. The user's rows become 要闻
        // 教育 科技 健康 at rows 1 to 4, and 校园 moves to row 6, the first row after the second header.
        channel(grid, "校园").findViewById(R.id.optBtn).performClick();
        channel(grid, "健康").performClick();
        assertEquals("健康", text(row(grid, 4), R.id.itemName));
        assertEquals("校园", text(row(grid, 6), R.id.itemName));
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        settle(new Condition() {
            @Override
            public boolean holds() {
                return editor.isFinishing();
            }
        });
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The editor's result code and intent are handed to the main screen by hand, as the system
        // would when the editor closes.
        shadowOf(main).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(new Condition() {
            @Override
            public boolean holds() {
                return tabs(main).equals("要闻 教育 科技 健康");
            }
        });

        // A one-element array lets the anonymous callback store the reply for the wait below.
        final JSONArray[] types = new JSONArray[1];
        HttpClient.newInstance().getNewsTypeList(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject json) {
                types[0] = json.optJSONArray("data");
            }
        });
        settle(new Condition() {
            @Override
            public boolean holds() {
                return types[0] != null;
            }
        });
        StringBuilder mine = new StringBuilder();
        for (int i = 0; i < types[0].length(); i++) {
            // Only types with isMyType equal to 1 are joined, with no separator and in the
            // server's order, so the order and the set must both match.
            if (types[0].optJSONObject(i).optInt("isMyType") == 1) {
                mine.append(types[0].optJSONObject(i).optString("f_TypeName"));
            }
        }
        // The joined names are passed as the failure message, so a failing run shows what the
        // server kept.
        assertTrue(mine.toString(), mine.toString().equals("要闻教育科技健康"));
    }

    @Test
    public void plusTappedBeforeTheChannelsHaveComeOpensTheEditorWithThemAll() {
        loginNewUser("快手", "123456");
        MainActivity main;
        // The main screen is built and + is tapped inside one block, so all of this happens before
        // any channels have arrived.
        synchronized (ApiServer.class) { // a slow server: no channels have come when + is tapped
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.add).performClick();
        }
        final RecyclerView grid = (RecyclerView) next(main, AddNewsItemActivity.class).findViewById(R.id.recycler);
        settle(new Condition() {
            @Override
            public boolean holds() {
                // Once the block ends, the editor must still reach all 8 items on its own.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8;
            }
        });
    }

    /** The grid cell of the channel. */
    private static View channel(RecyclerView grid, String name) {
        // Every row is searched; header rows have no itemName view and are skipped.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = row(grid, i);
            if (cell.findViewById(R.id.itemName) != null && text(cell, R.id.itemName).equals(name)) {
                return cell;
            }
        }
        // A missing channel fails the test and names the channel.
        throw new AssertionError("no channel " + name);
    }
}
