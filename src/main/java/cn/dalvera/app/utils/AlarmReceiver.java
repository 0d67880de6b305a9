/*
 * Turns an alarm broadcast into a status-bar notification, taking the title, text and notification
 * id from the intent extras "title", "context" and "nid".
 */
package cn.dalvera.app.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.dalvera.app.R;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
        Log.e("AlarmReceiver", "AlarmReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_head).setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("context"));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the same nid again replaces the earlier notification; a missing nid falls back to
        // 0, so all such alarms share one slot.
        mNotificationManager.notify(intent.getIntExtra("nid", 0), mBuilder.build());
    }
}
