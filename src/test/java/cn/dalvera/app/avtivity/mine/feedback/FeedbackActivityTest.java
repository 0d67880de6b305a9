/*
 * Follows one piece of feedback from sending to reply. The list is opened through the
 * startFeedbackList intent and starts empty. The add form rejects a title without text and closes
 * once both are filled in. The list then shows the item with zero replies. A reply posted in the
 * thread raises its count to one on both screens. The list's controller is paused and stopped
 * while another screen is in front and restarted on return, as the system would do, and the test
 * expects the list to reload when it resumes.
 */
package cn.dalvera.app.avtivity.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;

public class FeedbackActivityTest extends MineTest {

    private static String rowText(RecyclerView list, int id) {
        // Reads from row 0 only, so this works only while the list under test has its first row
        // laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }


    @Test
    public void feedbackIsSentListedAndAnsweredInItsThread() {
        loginNewUser("反馈者", "123456");
        // A bare Activity launches the list so that the exact intent built by startFeedbackList,
        // extras included, can be captured and replayed.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.startFeedbackList(mine);
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        FeedbackActivity feedback = controller.get();
        assertEquals("在线客服", text(feedback, R.id.title));
        final RecyclerView list = (RecyclerView) feedback.findViewById(R.id.list);
        settle(500);
        // A new user has no feedback, so the empty text is visible and the list is hidden.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.emptytext).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(feedback).clickMenuItem(R.id.addfeedback);
        // The list is paused and stopped before the form opens, matching the lifecycle of a screen
        // covered by another.
        controller.pause().stop();
        FeedbackActivity add = next(feedback, FeedbackActivity.class);
        assertEquals("发布", text(add, R.id.title));
        type(add, R.id.inputtitle, "作业太多");
        // A title with no text is rejected with a toast, and the form stays open.
        add.findViewById(R.id.submit).performClick();
        waitForToast("请填写完整");
        assertFalse(add.isFinishing());
        type(add, R.id.inputtext, "每天写到十点");
        click(add, R.id.submit);
        // A final copy is made so the anonymous Condition can read the form.
        final Activity form = add;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return form.isFinishing();
            }
        });

        // Returning to the list must reload it for the new item to appear, so the wait is on the
        // adapter count and not on a fixed delay.
        controller.restart().resume();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        settle(300);
        assertEquals("作业太多", rowText(list, R.id.title));
        assertEquals("每天写到十点", rowText(list, R.id.text));
        assertEquals("反馈者", rowText(list, R.id.name));
        // A new item has 0 replies.
        assertEquals("0", rowText(list, R.id.count));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        controller.pause().stop();
        FeedbackReplyActivity thread = next(feedback, FeedbackReplyActivity.class);
        assertEquals("详情", text(thread, R.id.title));
        assertEquals("作业太多", text(thread, R.id.titletext));
        waitForText(thread, R.id.count, "0");
        // The spaces and the & check that the text survives the round trip; an unescaped & would
        // split a form-encoded field.
        type(thread, R.id.et_comment, "请老师 少布置 & 多休息");
        thread.findViewById(R.id.submit).performClick();
        waitForText(thread, R.id.count, "1");
        // The input is cleared once the reply has been sent.
        assertEquals("", text(thread, R.id.et_comment));
        RecyclerView replies = (RecyclerView) thread.findViewById(R.id.list);
        settle(300);
        assertEquals("请老师 少布置 & 多休息", rowText(replies, R.id.text));
        assertEquals("反馈者", rowText(replies, R.id.name));

        controller.restart().resume();
        settle(1000);
        // After the list resumes, the item's count reads 1 instead of 0.
        assertEquals("1", rowText(list, R.id.count));
    }
}
