/*
 * Checks appointments to class duties that other members must confirm. Two members are added to
 * the same class. From the class tab's menu the teacher, named in the confirm dialogs, applies
 * twice, naming the parent as confirmer each time. The parent then logs in, agrees to one request
 * and refuses the other. When the teacher logs in again, the identity has changed and the feed
 * shows only the agreed duty beside the name.
 */
package cn.dalvera.app.avtivity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.fragment.ClassCircleTest;

public class ApplyInOfficeActivityTest extends ClassCircleTest {

    @Test
    public void aMemberChosenToConfirmAgreesToOneDutyAndRefusesAnother() {
        String parentName = unique("家长");
        String parent = newMember(parentName, "2", "201");
        String teacherName = unique("老师");
        String teacher = newMember(teacherName, "2", "201");
        MainActivity main = openClassTab(0);
        // Duty 0 (班主任) is applied for first, also checking that a request without a confirmer is
        // refused.
        apply(main, 0, parentName, "班主任", true);
        apply(main, 1, parentName, "语文老师", false);

        logIn(parent, "123456");
        openClassTab(0);
        // The parent's dialogs come one at a time; each is matched by its exact wording, so
        // agreeing and refusing go to the right request.
        answer(teacherName + "正在认证班主任,请选择您的意见", DialogInterface.BUTTON_POSITIVE);
        waitForToast("已同意");
        answer(teacherName + "正在认证语文老师,请选择您的意见", DialogInterface.BUTTON_NEGATIVE);
        waitForToast("已拒绝");

        logIn(teacher, "123456");
        // The identity becomes 2 only after the parent has agreed.
        assertEquals(2, App.getInstance().getAccountManager().getIdentity());
        // The name is followed by two spaces and the agreed duty; 语文老师 was refused and does not
        // appear.
        assertEquals(teacherName + "  班主任", text(bound(feed(openClassTab(0)), 0), R.id.userName));
    }

    /** 任职 from the class tab's menu: the duty at the index, confirmed by the member. */
    private static void apply(MainActivity main, int duty, String confirmer, String dutyName, boolean tryEmpty) {
        shadowOf(main).clickMenuItem(R.id.joinOffice);
        final ApplyInOfficeActivity apply = next(main, ApplyInOfficeActivity.class);
        final LinearLayout users = (LinearLayout) apply.findViewById(R.id.confirmUsers);
        final TextView duties = (TextView) apply.findViewById(R.id.selectDuty).findViewById(R.id.selectedItem);
        // Both the confirmer checkboxes and the default duty load asynchronously, so the form is
        // used only after both have arrived.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return users.getChildCount() > 0 && duties.getText().length() > 0;
            }
        });
        if (tryEmpty) {
            // With no confirmer ticked, applying gives the 请选择确认人 toast and the screen stays open.
            click(apply.findViewById(R.id.apply));
            waitForToast("请选择确认人");
        }
        choose(apply.findViewById(R.id.selectDuty), duty);
        assertEquals(dutyName, duties.getText().toString());
        // Every checkbox whose label equals the confirmer is ticked, so two members with the same
        // name would both be chosen.
        for (int i = 0; i < users.getChildCount(); i++) {
            CheckBox user = (CheckBox) users.getChildAt(i);
            if (user.getText().toString().equals(confirmer)) {
                click(user);
            }
        }
        click(apply.findViewById(R.id.apply));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return apply.isFinishing();
            }
        });
        // The success toast is read only after the screen finishes, so it is the latest toast.
        assertEquals("申请已提交,请等待确认", ShadowToast.getTextOfLatestToast());
    }

    private static void answer(final String message, int button) {
        // Waits until the newest dialog is a showing AlertDialog with exactly this message, so an
        // earlier dialog that is still open is never answered by mistake.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing()
                        && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
            }
        });
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }
}
