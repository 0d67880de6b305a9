/*
 * Opens a note through its comment icon in the class feed. The test checks the note's title,
 * content, two images and existing comments. It then adds a comment and a like, and checks that
 * the counts rise by one both on the detail screen and in the feed. Finally it opens the first
 * image and checks that the image screen keeps a single fragment after it is recreated.
 */
package cn.dalvera.app.avtivity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.ImageViewActivity;
import cn.dalvera.app.fragment.ClassCircleTest;

public class NoteDetailActivityTest extends ClassCircleTest {

    @Test
    public void theCommentIconOpensTheNoteToCommentLikeAndSeeItsImages() {
        String name = unique("家长");
        newMember(name, "1", "101");
        MainActivity main = openClassTab(4);
        RecyclerView feed = feed(main);
        int position = positionOf(feed, "运动会照片分享");
        // The like count is read from the feed before anything changes, so the test can later
        // check that it rose by exactly one.
        int likes = Integer.parseInt(text(bound(feed, position), R.id.txtPraise));
        // The comment icon opens the note as the row does.
        click(row(feed, position).findViewById(R.id.imgComment));
        NoteDetailActivity detail = next(main, NoteDetailActivity.class);
        // The window's decor view is searched, so views outside the activity's content view are
        // found too.
        View screen = detail.getWindow().getDecorView();
        assertEquals("运动会照片分享", text(screen, R.id.noteTitle));
        assertEquals("孩子们在运动会上表现很棒！", text(screen, R.id.noteContent));
        LinearLayout images = (LinearLayout) detail.findViewById(R.id.images);
        assertEquals(2, images.getChildCount());
        final LinearLayout comments = (LinearLayout) detail.findViewById(R.id.comments);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return comments.getChildCount() > 0;
            }
        });
        assertEquals("照片拍得真好！", text(comments.getChildAt(0), R.id.commentDetail));
        // The comment count is read after the existing comments have loaded, for the same plus-one
        // check.
        int chats = Integer.parseInt(text(screen, R.id.txtComment));

        click(detail.findViewById(R.id.send));
        // An empty comment is refused with a toast.
        waitForToast("请输入评论内容");
        final String words = unique("拍得真好 ");
        ((TextView) detail.findViewById(R.id.etComment)).setText(words);
        click(detail.findViewById(R.id.send));
        waitForToast("评论成功");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                View last = comments.getChildAt(comments.getChildCount() - 1);
                // The typed words end with a space, but the shown comment is compared with the
                // trimmed text, so the app must trim it before sending or displaying it.
                return text(last, R.id.commentDetail).equals(words.trim());
            }
        });
        // The new comment is the last child and carries the commenter's name.
        assertEquals(name, text(comments.getChildAt(comments.getChildCount() - 1), R.id.commentName));
        assertEquals(String.valueOf(chats + 1), text(screen, R.id.txtComment));

        click(detail.findViewById(R.id.imgPraise));
        waitForToast("已点赞");
        assertEquals(String.valueOf(likes + 1), text(screen, R.id.txtPraise));
        returnResult(main, detail);
        // After the result is returned, the feed row shows the same new like count as the detail
        // screen.
        assertEquals(String.valueOf(likes + 1), text(bound(feed, position), R.id.txtPraise));

        click(images.getChildAt(0));
        ImageViewActivity image = next(detail, ImageViewActivity.class);
        // The image screen gets the note's file path in the path extra.
        assertTrue(image.getIntent().getStringExtra("path").endsWith("/files/note1.png"));
        assertNotNull(image.findViewById(R.id.iv_photo));
        // Turned sideways, the screen holds the image once.
        ImageViewActivity turned = Robolectric.buildActivity(ImageViewActivity.class, image.getIntent())
                .setup().recreate().get();
        // Recreating the activity, as a rotation would, must not add a second copy of the image
        // fragment.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }
}
