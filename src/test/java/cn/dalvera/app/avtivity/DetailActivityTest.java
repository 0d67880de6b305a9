/*
 * Tests the course detail screen against the test API server. It covers what the screen shows for
 * a paid, a live and a custom-priced course and for a member, evaluating, ordering with its
 * custom-price checks, a completed payment through a shadowed PayTask, collecting and sharing, and
 * a course the server does not have. Each detail comes from CourseTest.openDetail, which waits for
 * the title. Users come from loginNewUser with a fresh phone, so every login starts with no orders
 * or favourites.
 */
package cn.dalvera.app.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ServerStore;
import com.alipay.sdk.app.PayTask;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.MyFavActivity;
import cn.dalvera.app.utils.HttpClient;

/**
 * The tall screen gives the pager pages and their lists room to lay out rows, since titles only
 * reads rows that are laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class DetailActivityTest extends CourseTest {

    /** The view of the detail's pager page at position, after a tap on its tab. */
    private static View page(DetailActivity detail, int tab, int position) {
        // After the tab tap, one second of looper clock lets the pager switch. The tag
        // "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives its
        // pages.
        detail.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /**
     * idle runs what the click posted without moving the clock, so delayed work does not run here.
     */
    private static void click(DetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike MineTest's version, a timeout just fails with the generic message.
     */
    private static void waitForToast(final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The cast holds only while the detail's dialogs are support AlertDialogs.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's field and taps its positive button. */
    private static void answer(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's handler and its checks run, so a toast from a rejected input is
        // already there for the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the toolbar menu shows the item, then taps it as the user would. */
    private static void tapMenu(DetailActivity detail, int id) {
        // Menu items appear only after the detail's answers arrive, so tapping before this would
        // find no item.
        waitForMenu(detail, id);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static void waitForMenu(DetailActivity detail, final int id) {
        final Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return menu.findItem(id) != null;
            }
        });
    }

    @Test
    public void showsTheCourseItsPagesAndTheMemberPrice() {
        DetailActivity detail = openDetail("102", false);
        assertEquals("详情", text(detail, R.id.title));
        assertEquals("二年级看图写话", text(detail, R.id.livetitle));
        assertEquals("主讲人：王老师", text(detail, R.id.user));
        assertEquals("职    称：高级教师", text(detail, R.id.type));
        assertEquals("适合年级：二年级", text(detail, R.id.suit));
        assertEquals("19.9元", text(detail, R.id.price));
        assertEquals("播放", text(detail, R.id.enter));
        // A course that is not live hides the time row, and an unbought one shows buy and hides
        // evaluation.
        assertEquals(View.GONE, detail.findViewById(R.id.time).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.evaluation).getVisibility());
        assertEquals("从观察到表达，一步步写好一段话。", text(page(detail, R.id.bt0, 0).findViewById(R.id.content)));
        assertEquals("王老师，小学语文高级教师。", text(page(detail, R.id.bt1, 1).findViewById(R.id.content)));
        // The lessons page at position 3 is itself the RecyclerView.
        RecyclerView items = (RecyclerView) page(detail, R.id.bt3, 3);
        waitForRows(items, 2);
        assertEquals("第1课 学会观察", titles(items).get(0));
        // a paid course not bought plays nothing
        items.getChildAt(0).performClick();
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion sees the play button's own toast, not the row's.
        ShadowToast.reset();
        click(detail, R.id.play);
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());

        // Course 205 is live and free: the enter label changes, the time shows, the lessons tab is
        // hidden and evaluation is offered.
        DetailActivity live = openDetail("205", true);
        assertEquals("免费", text(live, R.id.price));
        assertEquals("进入直播间", text(live, R.id.enter));
        assertTrue(text(live, R.id.time).startsWith("直播时间："));
        assertEquals(View.GONE, live.findViewById(R.id.bt3).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.evaluation).getVisibility());
        DetailActivity custom = openDetail("104", false);
        assertEquals("自定义", text(custom, R.id.price));
        // a custom-priced course with an empty price is not free either
        items = (RecyclerView) page(custom, R.id.bt3, 3);
        waitForRows(items, 2);
        ShadowToast.reset();
        items.getChildAt(0).performClick();
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());

        // Buying a membership and marking its order paid makes the new user a member. After
        // refreshProfile, course 102 shows 9.9 instead of 19.9.
        loginNewUser("会员家长", "123456");
        ServerStore.payOrder(call(new Call() {
            @Override
            public void run(HttpClient client, HttpClient.HttpJsonRequestWrapper answer) {
                client.buyMember(App.getInstance(), "1", answer);
            }
        }).optString("data"));
        refreshProfile();
        assertEquals("9.9元", text(openDetail("102", false), R.id.price));
    }

    @Test
    public void evaluatingNeedsALoginAndAText() {
        // No one is logged in yet, so evaluating only toasts a login request.
        click(openDetail("101", false), R.id.evaluation);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // nanoTime % 1000 adds 0–999 to the name, so the row's author can be matched to this user.
        String nickname = "评价人" + System.nanoTime() % 1000;
        loginNewUser(nickname, "123456");
        DetailActivity detail = openDetail("101", false);
        // The list is taken before evaluating, so the wait below sees the same view refresh.
        final RecyclerView list = (RecyclerView) page(detail, R.id.bt2, 2).findViewById(R.id.recyclerView);
        click(detail, R.id.evaluation);
        // An empty text is rejected with a toast; the dialog gives no request.
        answer(R.id.input, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the text unique, so finding it in row 0 shows that the new
        // evaluation is listed first.
        final String text = "讲得真好" + System.nanoTime();
        click(detail, R.id.evaluation);
        answer(R.id.input, text);
        waitForToast("评价成功");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > 0 && text.equals(text(list.getChildAt(0).findViewById(R.id.text)));
            }
        });
        assertEquals(nickname, text(list.getChildAt(0).findViewById(R.id.username)));
    }

    @Test
    public void buyingOrdersButTheUnpaidCourseStaysLocked() {
        click(openDetail("106", false), R.id.buy);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        final String phone = loginNewUser("买课家长", "123456");
        DetailActivity detail = openDetail("106", false);
        click(detail, R.id.buy);
        // The order is made on the server asynchronously, so the store is polled until it has one
        // for this phone.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ServerStore.lastOrderId(phone) != null;
            }
        });
        // Without a payment the order stays unpaid, so buy remains and play is refused.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy).getVisibility());
        click(detail, R.id.play);
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());

        // a custom price: a whole number of at least one yuan
        final String first = ServerStore.lastOrderId(phone);
        DetailActivity custom = openDetail("104", false);
        // "0" gets the at-least-one-yuan toast; "" and "1.5" get the wrong-price toast; none of
        // them makes an order.
        String[] wrong = {"0", "", "1.5"};
        String[] toasts = {"价格不能少于一元", "请输入正确的价格", "请输入正确的价格"};
        for (int i = 0; i < wrong.length; i++) {
            click(custom, R.id.buy);
            answer(R.id.editText, wrong[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        click(custom, R.id.buy);
        answer(R.id.editText, "5");
        // With "5", a new order replaces first as the phone's last order.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !first.equals(ServerStore.lastOrderId(phone));
            }
        });
    }

    /** The payment provider as if the user paid: it tells the server and answers 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces the payment call: the order is marked paid in the server store first, so the
         * app's next fetch already sees it bought. payOrder reads out_trade_no from the order
         * info. Status 9000 is the result this test treats as a completed payment.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            ServerStore.payOrder(orderInfo);
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "9000");
            result.put("result", "");
            return result;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidCourseOpensAfterThePayment() {
        loginNewUser("付款家长", "123456");
        final DetailActivity detail = openDetail("107", false);
        click(detail, R.id.buy);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Each round advances one second, so the payment result and the reloaded detail
                // arrive. Evaluation showing means the course now counts as bought.
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                return detail.findViewById(R.id.evaluation).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, detail.findViewById(R.id.buy).getVisibility());
        click(detail, R.id.play);
        // Once bought, play starts VideoPlayerActivity instead of toasting.
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectingSwapsTheMenuAndShareSharesNothing() {
        loginNewUser("收藏家长", "123456");
        DetailActivity detail = openDetail("105", false);
        // Collecting swaps the menu item to its opposite, and the user's favourites list then has
        // this one course.
        tapMenu(detail, R.id.action_fav);
        waitForMenu(detail, R.id.action_unfav);
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        waitForRows((RecyclerView) fav.findViewById(R.id.recycler2), 1);
        assertEquals("小学英语自然拼读", titles((RecyclerView) fav.findViewById(R.id.recycler2)).get(0));

        tapMenu(detail, R.id.action_unfav);
        waitForMenu(detail, R.id.action_fav);
        // After uncollecting, the favourites screen shows its empty view.
        final MyFavActivity none = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return none.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });

        // With nothing shared, the share action ends with this toast.
        tapMenu(detail, R.id.action_share);
        waitForToast("未分享");
    }

    @Test
    public void shareOnADetailThatDidNotComeDoesNothing() {
        // a list row of a course the server no longer has
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The server has no course 999 and answers with a not-found toast.
        DetailActivity.startDetailActivity(list, "{\"f_Id\":\"999\"}", false);
        DetailActivity detail = next(list, DetailActivity.class);
        waitForToast("课程不存在");
        // No assertion follows: the test passes as long as tapping share on the unloaded detail
        // throws nothing.
        tapMenu(detail, R.id.action_share);
    }
}
