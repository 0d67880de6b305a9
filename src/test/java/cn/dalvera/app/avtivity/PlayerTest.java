/*
 * Tests the video and live players under Robolectric by opening a course detail and tapping play,
 * then doing the system's part by hand. The URL that the detail screen puts into the player intent
 * is registered with ShadowMediaPlayer, with a duration or a scheduled error, and the surface
 * callbacks are fired directly. idle advances the main looper's clock, so the watched time,
 * control timeouts and end dialogs follow the seconds idled. drag covers touch gestures,
 * awayAndBack covers the wake lock across leaving and returning, and endDialogSays covers the
 * closing alert.
 */
package cn.dalvera.app.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import cn.dalvera.app.R;

public class PlayerTest extends CourseTest {

    /** Taps 播放 / 进入直播间; the media at the URL the player gets lasts durationMs (0: none there). */
    private static <T extends Activity> T play(DetailActivity detail, Class<T> player, String urlKey, int durationMs) {
        // A duration of 0 or less passes null, so no media info is registered and nothing is found
        // at the URL. The live test uses this for a stream that has not started.
        return play(detail, player, urlKey, durationMs > 0 ? new ShadowMediaPlayer.MediaInfo(durationMs, 0) : null);
    }

    private static <T extends Activity> T play(DetailActivity detail, Class<T> player, String urlKey,
                                               ShadowMediaPlayer.MediaInfo media) {
        detail.findViewById(R.id.play).performClick();
        // peekNextStartedActivity reads the intent without consuming it, so next() can still start
        // the player. The media info is therefore registered before the player opens the URL.
        String url = shadowOf(detail).peekNextStartedActivity().getStringExtra(urlKey);
        if (media != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        }
        T activity = next(detail, player);
        // the system gives the player's surface
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.surfaceContainer)).getChildAt(0);
        // Robolectric's fake holder does not call surfaceCreated on its own, so the test calls
        // every registered callback itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // idle(0) runs the tasks already due on the main looper, such as those posted from
        // surfaceCreated, without moving the clock.
        idle(0);
        return activity;
    }

    /**
     * Moves the main looper's clock forward by whole seconds and runs each task that falls due
     * along the way.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** A finger put down at (x, y), moved by (dx, dy) and lifted; runs check while it is down. */
    private static void drag(View view, float x, float y, float dx, float dy, Runnable check) {
        // All three events share the down time t, and the move and the up are stamped 50 and 100
        // ms after it. check runs between the move and the up, while the gesture's overlay is
        // still shown.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(0);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        if (check != null) {
            check.run();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(0);
    }

    /** The user switches to another app and back; the screen stays on only while it is in front. */
    private static void awayAndBack(Activity player) {
        // Takes the lock created most recently, which is expected to be the one the player just
        // opened.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        leave(player);
        assertFalse("the screen is kept on in the background", lock.isHeld());
        back(player);
        assertTrue(lock.isHeld());
    }

    /**
     * Reads the latest alert's message, taps its negative button, and then requires the player to
     * be finishing.
     */
    private static void endDialogSays(String message, Activity player) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoPlaysWithItsControls() {
        final VideoPlayerActivity player = play(openDetail("101", false), VideoPlayerActivity.class, "videoUrl", 65000);
        assertEquals("一年级拼音入门", text(player, R.id.videoTitle));
        assertEquals(View.GONE, player.findViewById(R.id.loadingProgressBar).getVisibility());
        // 65000 ms of media shows as 1:05.
        assertEquals("1:05", text(player, R.id.total_time));
        idle(6);
        assertEquals("0:05", text(player, R.id.watched_time));

        player.findViewById(R.id.pause).performClick();
        // While paused, three more seconds leave 0:05; the second tap resumes playback.
        idle(3);
        assertEquals("0:05", text(player, R.id.watched_time));
        player.findViewById(R.id.pause).performClick();

        View surface = ((ViewGroup) player.findViewById(R.id.surfaceContainer)).getChildAt(0);
        // Two still taps: the first hides optionLayout and the second shows it again.
        drag(surface, 100, 100, 0, 0, null);
        assertEquals(View.GONE, player.findViewById(R.id.optionLayout).getVisibility());
        drag(surface, 100, 100, 0, 0, null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.optionLayout).getVisibility());

        // a drag to the right seeks forward by a second
        drag(surface, 100, 200, 100, 0, new Runnable() {
            @Override
            public void run() {
                // While the finger is down, the first child of the progress overlay shows the
                // target and the total together; after release, watched_time agrees with it.
                assertEquals("0:07  /  1:05", ((android.widget.TextView) ((ViewGroup) player
                        .findViewById(R.id.videoProgressView)).getChildAt(0)).getText().toString());
            }
        });
        assertEquals("0:07", text(player, R.id.watched_time));
        // up on the left: brightness, from the middle
        int width = surface.getRootView().getWidth();
        // x at one tenth of the root width falls on the left side and nine tenths on the right,
        // and both drags move 60 px up.
        drag(surface, width / 10, 300, 0, -60, new Runnable() {
            @Override
            public void run() {
                assertEquals("亮度：50%", text(player, R.id.brightChange));
            }
        });
        // up on the right: volume
        drag(surface, width * 9 / 10, 300, 0, -60, new Runnable() {
            @Override
            public void run() {
                // Only the prefix is checked, since the volume level is not fixed here.
                assertTrue(text(player, R.id.voiceChange).startsWith("音量："));
            }
        });
        // 70 seconds runs past the 65 s media, so the end dialog appears.
        idle(70);
        endDialogSays("播放结束", player);
        closed(player);
        // With nothing queued on the main looper, getNextScheduledTaskTime is Duration.ZERO, so no
        // repeating update is left posted once the player has closed.
        assertEquals("nothing runs on after the player is gone", Duration.ZERO,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aPlayerInTheBackgroundLetsTheScreenSleep() {
        awayAndBack(play(openDetail("101", false), VideoPlayerActivity.class, "videoUrl", 65000));

        // The second call reads the latest wake lock, which by then belongs to the live player on
        // course 205 with a 10 s stream.
        awayAndBack(play(openDetail("205", true), LivePlayerActivity.class, "liveUrl", 10000));
    }

    @Test
    public void aLiveShowsItsStateAndCloses() {
        DetailActivity detail = openDetail("205", true);
        // nothing streams at the URL yet
        endDialogSays("主播尚未开启直播", play(detail, LivePlayerActivity.class, "liveUrl", 0));

        // A one-element array lets the anonymous listener keep the shadow of each created
        // MediaPlayer; stream[0] ends up holding the last one.
        final ShadowMediaPlayer[] stream = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                stream[0] = shadow;
            }
        });
        LivePlayerActivity live = play(detail, LivePlayerActivity.class, "liveUrl", 10000);
        assertEquals("小升初政策解读", text(live, R.id.liveTitle));
        assertEquals(View.GONE, live.findViewById(R.id.load_process).getVisibility());
        // After 4 idle seconds the close button is hidden, and a tap brings it back along with the
        // host panel.
        idle(4);
        assertEquals(View.GONE, live.findViewById(R.id.closePlayer).getVisibility());
        View surface = ((ViewGroup) live.findViewById(R.id.surfaceContainer)).getChildAt(0);
        drag(surface, 100, 100, 0, 0, null);
        assertEquals(View.VISIBLE, live.findViewById(R.id.closePlayer).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_host_layout).getVisibility());
        // the tap paused the live; closing it still lets go of the stream
        live.findViewById(R.id.closePlayer).performClick();
        closed(live);
        // State.END means release() was called on that MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, stream[0].getState());

        LivePlayerActivity toTheEnd = play(detail, LivePlayerActivity.class, "liveUrl", 10000);
        // 15 seconds runs past the 10 s stream, so it ends normally.
        idle(15);
        endDialogSays("播放结束", toTheEnd);

        // the stream is lost on the way
        ShadowMediaPlayer.MediaInfo lost = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error fires 2000 ms in with what MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO;
        // idle(3) passes that point.
        lost.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        LivePlayerActivity cutOff = play(detail, LivePlayerActivity.class, "liveUrl", lost);
        idle(3);
        endDialogSays("网络不可用", cutOff);
    }
}
