/*
 * Schedules and cancels reminder alarms for live items, each stored as a DBLiveNotification
 * record. For each live item, addAlarm(account, liveId, info) keeps two records, one of TYPE_1 and
 * one of TYPE_24; it creates, saves and schedules any that are missing and reschedules any marked
 * cancelled. refreshList fetches the current list from the server and feeds each entry into that
 * method. Scheduling and cancelling both go through createIntent, whose PendingIntent is keyed by
 * the record id, so a record must be saved before it is scheduled. The status field (SET or
 * CANCEL) records what was last done to each record.
 */
package cn.dalvera.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.dalvera.app.App;
import cn.dalvera.app.model.DBLiveNotification;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveNotificationManager {

    private Context context;

    public LiveNotificationManager(Context context) {
        this.context = context;
    }

    public void addAlarm(String account, String liveId, JSONObject info) {
        // A new record is saved before addAlarm(noti) because createIntent reads getId() for both
        // the request code and the "nid" extra.
        DBLiveNotification noti = DBLiveNotification.findByLiveId(account, liveId, DBLiveNotification.TYPE_1);
        if (noti == null) {
            noti = new DBLiveNotification();
            noti.account = account;
            noti.type = DBLiveNotification.TYPE_1;
            noti.setup(info);
            noti.save();
            addAlarm(noti);
        }
        // An existing record that was cancelled, for example by cancelAll, is scheduled again.
        if (noti.status == DBLiveNotification.STATUS_CANCEL) {
            addAlarm(noti);
        }
        // The same create-or-reschedule steps are repeated for the TYPE_24 record of the same live
        // item.
        noti = DBLiveNotification.findByLiveId(account, liveId, DBLiveNotification.TYPE_24);
        if (noti == null) {
            noti = new DBLiveNotification();
            noti.account = account;
            noti.type = DBLiveNotification.TYPE_24;
            noti.setup(info);
            noti.save();
            addAlarm(noti);
        }
        if (noti.status == DBLiveNotification.STATUS_CANCEL) {
            addAlarm(noti);
        }
    }


    public void refreshList() {
        // Each element of the "data" array is scheduled under the current account, using its
        // "f_Id" as the live id. A missing array schedules nothing, and failures are ignored.
        HttpClient.newInstance().myLiveRemind(App.getInstance(), new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray list = jsonObject.optJSONArray("data");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    addAlarm(App.getInstance().getAccountManager().getAccount(), item.optString("f_Id"), item);
                }
            }

            @Override
            public void onFail(Exception ex, String failinfo) {

            }
        });
    }

    public void cancelAll(String account) {
        // Each record from findAllSet is cancelled and marked CANCEL, so a later addAlarm for the
        // same live id schedules it again.
        List<DBLiveNotification> list = DBLiveNotification.findAllSet(account);
        for (DBLiveNotification item : list) {
            cancelAlarm(item);
        }
    }

    public void addAlarm(PendingIntent pendingIntent, long date) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // date is wall-clock epoch milliseconds, and RTC_WAKEUP wakes the device to deliver the
        // broadcast.
        am.set(AlarmManager.RTC_WAKEUP, date, pendingIntent);
    }

    public void addAlarm(DBLiveNotification data) {
        // Only times not yet passed are scheduled. For example, a notiTime one hour ago sets no
        // alarm and leaves the status unchanged.
        if (data.notiTime >= System.currentTimeMillis()) {
            PendingIntent pendingIntent = createIntent(data);
            addAlarm(pendingIntent, data.notiTime);
            data.status = DBLiveNotification.STATUS_SET;
            data.save();
        }
    }

    public void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both the PendingIntent itself and the alarm registered with it are cancelled.
        pendingIntent.cancel();
        am.cancel(pendingIntent);
    }

    public void cancelAlarm(DBLiveNotification data) {
        // The rebuilt PendingIntent matches the scheduled one because it uses the same receiver
        // class and the same record id as request code. The status becomes CANCEL even if no alarm
        // existed.
        PendingIntent pendingIntent = createIntent(data);
        cancelAlarm(pendingIntent);
        data.status = DBLiveNotification.STATUS_CANCEL;
        data.save();
    }

    public PendingIntent createIntent(DBLiveNotification data) {
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("nid", data.getId().intValue());
        i.putExtra("title", data.title);
        i.putExtra("context", data.context);
        // The record id is the request code, so records with different ids get separate pending
        // intents. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, data.getId().intValue(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        return alarmSender;
    }


    public void addTestAlarm() {
        // Sets a broadcast five seconds from now with request code 1 and "nid" 1, without title or
        // context extras.
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("nid", 1);

        PendingIntent alarmSender = PendingIntent.getBroadcast(context,
                1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        addAlarm(alarmSender, System.currentTimeMillis() + 5000);
    }
}
