/*
 * Checks joining and leaving a class. Choosing an area reloads that area's schools, and choosing a
 * type that has no schools leaves the school selector empty. Joining needs a name and a class, and
 * a successful join reloads the class feed with its notes. Leaving the class shrinks the feed to
 * its single header row, and afterwards both leaving and taking a duty are refused until the user
 * joins a class again.
 */
package cn.dalvera.app.avtivity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.fragment.ClassCircleTest;
import cn.dalvera.app.view.SelectView;

public class JoinClassActivityTest extends ClassCircleTest {

    @Test
    public void aUserJoinsAClassSeesItsNotesAndLeavesIt() {
        String nick = unique("新家长");
        loginNewUser(nick, "123456");
        MainActivity main = openClassTab(0);
        final RecyclerView feed = feed(main);
        shadowOf(main).clickMenuItem(R.id.joinClass);
        final JoinClassActivity join = next(main, JoinClassActivity.class);
        final SelectView school = (SelectView) join.findViewById(R.id.selectSchool);
        // The school selector fills asynchronously, so nothing is chosen until it has a current
        // item.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return school.getCurrentItem() != null;
            }
        });
        // Area 1 loads its own school, and going back to area 0 restores 城东实验小学 with its first
        // class.
        choose(join.findViewById(R.id.selectArea), 1);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text(school, R.id.selectedItem).equals("城西小学");
            }
        });
        choose(join.findViewById(R.id.selectArea), 0);
        assertEquals("城东实验小学", text(school, R.id.selectedItem));
        assertEquals("一年级(1)班", text(join.findViewById(R.id.selectClass), R.id.selectedItem));

        click(join.findViewById(R.id.joinClass));
        // Joining without a name is refused first.
        waitForToast("请输入姓名");
        String name = unique("王小明家长");
        ((EditText) join.findViewById(R.id.inputName).findViewById(R.id.input)).setText(name);
        click(join.findViewById(R.id.joinClass));
        waitForToast("您已成功加入城东实验小学 / 一年级(1)班");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return join.isFinishing();
            }
        });
        // The join screen's result is passed back to the main screen, which reloads the feed.
        returnResult(main, join);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // More than 4 rows means the class's notes have arrived in addition to the header
                // row.
                return feed.getAdapter().getItemCount() > 4;
            }
        });
        assertEquals("城东实验小学 一年级(1)班", text(bound(feed, 0), R.id.userClass));
        // The class's notice appears at row 1, under the header.
        assertEquals(1, positionOf(feed, "本周五家长会通知"));

        shadowOf(main).clickMenuItem(R.id.exitClass);
        waitForToast("退出班级成功");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // After leaving, only the header row is left.
                return feed.getAdapter().getItemCount() == 1;
            }
        });
        // With no class, the header shows a single space rather than an empty string.
        assertEquals(" ", text(bound(feed, 0), R.id.userClass));
        shadowOf(main).clickMenuItem(R.id.exitClass);
        // Leaving a second time is refused, as is taking a duty, because the user is no longer in
        // a class.
        waitForToast("请先加入班级");
        shadowOf(main).clickMenuItem(R.id.joinOffice);
        waitForToast("请先加入班级再任职");
    }

    @Test
    public void eachAreaAndTypeShowsItsOwnSchoolsAndJoiningNeedsAClass() {
        loginNewUser(unique("新家长"), "123456");
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        final SelectView school = (SelectView) join.findViewById(R.id.selectSchool);
        // 城南区 (11) with 小学 (1), then 城东区 (1) with 高中 (11).
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return school.getCurrentItem() != null;
            }
        });
        // Area 2 loads 城南小学 in place of the first area's school.
        choose(join.findViewById(R.id.selectArea), 2);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text(school, R.id.selectedItem).equals("城南小学");
            }
        });
        choose(join.findViewById(R.id.selectArea), 0);
        choose(join.findViewById(R.id.selectSchoolType), 2);
        // The pause lets the empty school list for this area and type take effect before the label
        // is read.
        settle();
        // This area and type combination has no school, so the label is empty.
        assertEquals("", text(school, R.id.selectedItem));

        // A name typed, but no school to join.
        ((EditText) join.findViewById(R.id.inputName).findViewById(R.id.input)).setText(unique("李华家长"));
        click(join.findViewById(R.id.joinClass));
        // With a name but no class, joining is refused and the screen stays open.
        waitForToast("请选择班级");
        assertFalse(join.isFinishing());
    }
}
