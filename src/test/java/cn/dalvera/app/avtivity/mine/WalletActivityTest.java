/*
 * Checks the wallet's order list: paging, filters and an unpaid order. Twelve membership orders
 * are placed through HttpClient, and ServerStore marks the first eleven paid. The list loads ten
 * rows at a time and fetches the next page when scrolled to its last row. Each menu filter (paid,
 * unpaid, all) reloads from the first page. Helpers wait for an exact row count and scroll a row
 * into view before reading it, because only laid-out rows have view holders.
 */
package cn.dalvera.app.avtivity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ServerStore;
import cn.dalvera.app.App;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.HttpClient;

public class WalletActivityTest extends MineTest {

    /**
     * Waits for the count to reach the target, then pauses 300 ms and checks it again, so a page
     * that loads late and overshoots also fails the test.
     */
    private static void waitForRows(final RecyclerView list, final int rows) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        settle(300);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Scrolls as the user would; the next frame lays the rows out on the host's clock. */
    private static void scroll(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // Advancing the main looper 100 ms runs the layout pass; without it,
        // findViewHolderForAdapterPosition can return null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static String status(RecyclerView list, int row) {
        // The row is scrolled into view first, because a row that is off screen has no holder to
        // read the status from.
        scroll(list, row);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void ordersPageFilterAndAnUnpaidOneStaysUnpaid() {
        loginNewUser("钱包", "123456");
        // Twelve membership orders, the first eleven paid.
        for (int i = 0; i < 12; i++) {
            // The order data in each reply is what payOrder needs; the check i < 11 leaves only
            // the twelfth order, the newest, unpaid.
            Reply order = new Reply();
            HttpClient.newInstance().buyMember(App.getInstance(), "1", order);
            String info = order.await().optString("data");
            if (i < 11) {
                ServerStore.payOrder(info);
            }
        }

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("我的钱包", text(wallet, R.id.title));
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.recyclerView);
        // The first page holds 10 of the 12 orders.
        waitForRows(list, 10);
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line1);
        assertEquals("今天", first.getText().toString());
        // Scrolling to row 9, the last row of the first page, loads the second page: 10 + 2 = 12
        // rows.
        scroll(list, 9);
        waitForRows(list, 12);

        // A new filter starts again at page 0 and pages again.
        shadowOf(wallet).clickMenuItem(R.id.action_pay);
        // The paid filter starts again from page 0, so scrolling to row 9 brings the count to 11
        // (10 + 1), one row for each paid order.
        settle(500);
        scroll(list, 9);
        waitForRows(list, 11);
        for (int i = 0; i < 11; i++) {
            assertEquals("已支付", status(list, i));
        }

        shadowOf(wallet).clickMenuItem(R.id.action_unpay);
        // The unpaid filter shows only the twelfth order.
        waitForRows(list, 1);
        assertEquals("未支付", status(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog shown by the tap is captured now, so the wait tracks this dialog and not one
        // that opens later.
        final Dialog hud = ShadowDialog.getLatestDialog();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !hud.isShowing();
            }
        });
        settle(1000);
        // After 1000 ms no newer dialog may be showing; the filter that follows proves the order
        // is still unpaid.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(wallet).clickMenuItem(R.id.action_all);
        waitForRows(list, 10);
        // Under the "all" filter the unpaid order comes first, ahead of the eleven paid ones
        // created before it.
        assertEquals("未支付", status(list, 0));
    }
}
