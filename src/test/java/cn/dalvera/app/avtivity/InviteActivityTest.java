/*
 * Runs the invite flow end to end under Robolectric. One new user becomes the referrer, and a
 * second logs in and binds that referrer by invite code on the detail screen. The referrer then
 * logs back in and finds the second user in its invited list. The referrer's code has to be read
 * while that user is still logged in, because the next loginNewUser replaces the current account.
 */
package cn.dalvera.app.avtivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.dalvera.app.App;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.InviteUserDetailActivity;

public class InviteActivityTest extends MineTest {


    /**
     * Types the account, taps submit and expects the given toast. It is used only for inputs that
     * should be rejected, because a successful bind is checked by the name it shows.
     */
    private static void submit(InviteUserDetailActivity detail, String account, String toast) {
        type(detail, R.id.editText, account);
        click(detail, R.id.submit);
        waitForToast(toast);
    }

    @Test
    public void aReferrerIsBoundByCodeAndCountsTheUserAmongThoseInvited() {
        String referrer = loginNewUser("推荐人甲", "123456");
        // Read now, because after the next login getInviteCode answers for the new user instead.
        String referrerCode = App.getInstance().getAccountManager().getInviteCode();
        loginNewUser("新人乙", "123456");
        String code = App.getInstance().getAccountManager().getInviteCode();

        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        InviteActivity invite = controller.get();
        assertEquals("邀请", text(invite, R.id.title));
        assertEquals("我的邀请码：" + code, text(invite, R.id.myaccount));
        settle(500);
        assertEquals("填写我的推荐人", text(invite, R.id.leftbutton));
        assertEquals("我已邀请0人", text(invite, R.id.rightbutton));
        shadowOf(invite).clickMenuItem(R.id.action_share);
        waitForToast("未分享");

        invite.findViewById(R.id.leftbutton).performClick();
        // Pausing and stopping the invite screen matches it going behind the detail screen, so
        // that restart().resume() later brings it back and the left button's label can be read
        // again.
        controller.pause().stop();
        InviteUserDetailActivity detail = next(invite, InviteUserDetailActivity.class);
        assertEquals("我的推荐人", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.input).getVisibility());
        submit(detail, "", "请填写正确的账号");
        // Typed text goes into the URL encoded.
        submit(detail, "没有 这个人", "推荐人不存在");
        type(detail, R.id.editText, referrerCode);
        click(detail, R.id.submit);
        // On success the show panel carries the referrer's nickname and the input panel is hidden,
        // as the next two asserts check.
        waitForText(detail, R.id.nametext, "推荐人甲");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.show).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.input).getVisibility());
        controller.restart().resume();
        assertEquals("查看我的推荐人", text(invite, R.id.leftbutton));

        // The referrer sees one user invited, and who.
        logIn(referrer, "123456");
        InviteActivity referrersInvite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        waitForText(referrersInvite, R.id.rightbutton, "我已邀请1人");
        referrersInvite.findViewById(R.id.rightbutton).performClick();
        RecommendUserListActivity invited = next(referrersInvite, RecommendUserListActivity.class);
        final RecyclerView list = (RecyclerView) invited.findViewById(R.id.recyclerView);
        // The list fills from a request, so the adapter count is polled until exactly one invited
        // user is there.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // The pause comes before the first row's view holder is looked up and read.
        settle(300);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新人乙", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, invited.findViewById(R.id.emptytext).getVisibility());
    }
}
