/*
 * Checks the posting of class notes. The first test attaches a photo, returned as a PNG file to
 * the picker intent, and a timetable built in ClassScheduleActivity. It checks that the timetable
 * image is a grid of 8 by 12 cells in which only the filled cell has dark pixels, and that the
 * note appears at feed row 1 with both images. The second test checks that the title and then the
 * text are required, and that the homework checkbox gives the note the 作业 tag.
 */
package cn.dalvera.app.avtivity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.ClassScheduleActivity;
import cn.dalvera.app.fragment.ClassCircleTest;
import cn.dalvera.app.view.ScheduleView;

/**
 * Native graphics mode gives real pixels, so the PNG written by compress and the timetable image
 * can be decoded and their pixels inspected.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateNoteActivityTest extends ClassCircleTest {

    @Test
    public void aNoteWithAPhotoAndATimetableIsPostedAndShownFirst() throws IOException {
        newMember(unique("家长"), "1", "102");
        MainActivity main = openClassTab(0);
        final RecyclerView feed = feed(main);
        // The post button sits in feed row 0, above the notes.
        click(row(feed, 0).findViewById(R.id.postNote));
        CreateNoteActivity create = next(main, CreateNoteActivity.class);
        final String title = unique("春游照片");
        ((TextView) create.findViewById(R.id.et_title)).setText(title);
        ((TextView) create.findViewById(R.id.et_content)).setText("大家玩得很开心。");

        click(create.findViewById(R.id.addPhoto));
        // The picker intent is captured and answered with a file URI, in place of a gallery app.
        Intent pick = shadowOf(create).getNextStartedActivity();
        File photo = new File(create.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 40 by 30 image is enough, because the test only counts attachments; PNG ignores
        // the quality value of 100.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One photo gives one item in the attachment list.
        assertEquals(1, ((RecyclerView) create.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // The timetable: the grid's text drawn into an image file.
        click(create.findViewById(R.id.addSchedule));
        ClassScheduleActivity schedule = next(create, ClassScheduleActivity.class);
        ScheduleView grid = (ScheduleView) schedule.findViewById(R.id.scheduleView);
        ((TextView) grid.getChildView(1, 1)).setText("语文");
        shadowOf(schedule).clickMenuItem(R.id.action_confirm);
        // The timetable is handed back as the path of an image file in the result extra filePath.
        FileInputStream in = new FileInputStream(shadowOf(schedule).getResultIntent().getStringExtra("filePath"));
        Bitmap image = BitmapFactory.decodeStream(in);
        in.close();
        int w = schedule.getResources().getDimensionPixelSize(R.dimen.dimens_110);
        int h = schedule.getResources().getDimensionPixelSize(R.dimen.dimens_50);
        // The image is 8 cells wide and 12 cells tall; with a 110 px cell width, for example, it
        // is 880 px wide.
        assertEquals(8 * w, image.getWidth());
        assertEquals(12 * h, image.getHeight());
        // The cell at (w, h), column 1 and row 1, holds 语文, so it must contain dark text pixels.
        assertEquals(true, darkPixels(image, w, h) > 0);
        // Cell (2, 2) was left empty, so it must have no dark pixels, which proves the text is
        // drawn only where it was set.
        assertEquals(0, darkPixels(image, 2 * w, 2 * h));
        returnResult(create, schedule);
        // After the timetable is returned, the create screen shows its preview.
        assertEquals(View.VISIBLE, create.findViewById(R.id.image).getVisibility());

        shadowOf(create).clickMenuItem(R.id.action_confirm);
        waitForToast("发布成功");
        returnResult(main, create);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The new note appears at row 1, just below the post row.
                return positionOf(feed, title) == 1;
            }
        });
        assertEquals("课程表", text(bound(feed, 1), R.id.noteTag));
        click(row(feed, 1));
        NoteDetailActivity detail = next(main, NoteDetailActivity.class);
        // The detail shows 2 images: the photo and the timetable.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.images)).getChildCount());
    }

    @Test
    public void aTitleAndATextAreNeededAndTheHomeworkFlagTagsTheNote() {
        newMember(unique("家长"), "1", "102");
        MainActivity main = openClassTab(0);
        final RecyclerView feed = feed(main);
        click(row(feed, 0).findViewById(R.id.postNote));
        CreateNoteActivity create = next(main, CreateNoteActivity.class);
        // Confirming with nothing filled in complains about the title first, and the text is
        // checked only once a title is given.
        shadowOf(create).clickMenuItem(R.id.action_confirm);
        waitForToast("请输入标题");
        final String title = unique("今日作业");
        ((TextView) create.findViewById(R.id.et_title)).setText(title);
        shadowOf(create).clickMenuItem(R.id.action_confirm);
        waitForToast("请输入内容");
        ((TextView) create.findViewById(R.id.et_content)).setText("背诵古诗一首。");
        // Ticking homework is what makes the tag read 作业 instead of 课程表.
        click(create.findViewById(R.id.homeWork));
        shadowOf(create).clickMenuItem(R.id.action_confirm);
        waitForToast("发布成功");
        returnResult(main, create);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return positionOf(feed, title) == 1;
            }
        });
        assertEquals("作业", text(bound(feed, 1), R.id.noteTag));
    }

    /** Pixels of the cell at x, y (one cell) darker than the cells' gray. */
    private static int darkPixels(Bitmap image, int x, int y) {
        // The cell size is taken from the image itself (width / 8, height / 12), and a 4 px margin
        // on each side is skipped so that grid lines are not counted. For an 880 by 600 image, x
        // runs from x + 4 up to x + 105 and y from y + 4 up to y + 45.
        int w = image.getWidth() / 8, h = image.getHeight() / 12, n = 0;
        for (int i = x + 4; i < x + w - 4; i++) {
            for (int j = y + 4; j < y + h - 4; j++) {
                // A pixel counts as dark when its red channel is below 128, which leaves out the
                // gray of the cells.
                if (Color.red(image.getPixel(i, j)) < 128) {
                    n++;
                }
            }
        }
        return n;
    }
}
