/*
 * Robolectric tests of live-broadcast reminders, observed through Robolectric's alarm and
 * notification shadows. After a new user logs in, three alarms are expected. Firing every alarm's
 * PendingIntent and idling the main looper must post three notifications that differ in title or
 * text, after which MyMessageActivity lists a single message. The second test logs out from
 * SettingActivity, expects the alarms gone at once, and after logging in again waits for three
 * alarms anew.
 */
package cn.dalvera.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.dalvera.app.App;
import cn.dalvera.app.AppTest;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.SettingActivity;
import cn.dalvera.app.avtivity.mine.MyMessageActivity;

public class LiveNotificationManagerTest extends AppTest {

    @Test
    public void upcomingLivesGetTwoRemindersEachAndEachFiresItsOwnNotification() throws Exception {
        loginNewUser("提醒家长", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the free lives: one in 20 h (its 24-hour reminder has passed), one in 30 h
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
        // Three alarms in all: the 30-hour live gets two reminders and the 20-hour live gets one.
        waitForAlarms(alarms, 3);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // send() delivers each PendingIntent directly without moving the clock; the idle that
            // follows lets the delivered work run before notifications are read.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(3, shown.size());
        // Joining title and text into one string and counting distinct strings proves that no two
        // of the three notifications match in both.
        Set<String> texts = new HashSet<String>();
        for (Notification n : shown) {
            texts.add(n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(3, texts.size());

        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小升初政策解读", ((TextView) list.getChildAt(0).findViewById(R.id.titletext)).getText().toString());
        assertEquals("直播将在24小时后开始", ((TextView) list.getChildAt(0).findViewById(R.id.contenttext)).getText().toString());
    }

    @Test
    public void loggingOutCancelsTheRemindersAndLoggingInAgainSetsThem() {
        String phone = loginNewUser("退出家长", "123456");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
        waitForAlarms(alarms, 3);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // Checked without waiting, so logging out must cancel the alarms within the click itself,
        // whereas logging in again schedules them asynchronously, hence the wait below.
        assertEquals(0, alarms.getScheduledAlarms().size());
        logIn(phone, "123456");
        waitForAlarms(alarms, 3);
    }

    /**
     * Polls until the number of scheduled alarms equals count exactly, so surplus alarms keep it
     * waiting just as missing ones do.
     */
    private static void waitForAlarms(final ShadowAlarmManager alarms, final int count) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return alarms.getScheduledAlarms().size() == count;
            }
        });
    }
}
