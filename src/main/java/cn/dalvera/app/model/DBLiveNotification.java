/*
 * An ActiveAndroid table of reminders for the start of a live broadcast, keyed by account, live id
 * and type. setup fills a row from a live's JSON and works out when the reminder fires from the
 * start time and the type. The static queries find rows by account and live, by row id, by set
 * status, or by a due time earlier than a given moment.
 */
package cn.dalvera.app.model;

import cn.dalvera.app.utils.DateUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONObject;

/**
 * 开播提醒
 *
 */
@Table(name = "livenoti")
public class DBLiveNotification extends Model {

    /**
     * setup gives TYPE_1 a 12-hour lead time and any other type a 24-hour lead time.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_24 = 24;

    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_SET = 1;

    @Column(name = "type")
    public int type = TYPE_1;

    @Column(name = "detail")
    public String detail;

    @Column(name = "liveid", index = true)
    public String liveId;

    @Column(name = "title")
    public String title;

    @Column(name = "starttime")
    public long startTime;

    @Column(name = "notitime", index = true)
    public long notiTime;

    @Column(name = "account", index = true)
    public String account;

    @Column(name = "statue")
    public int status;

    @Column(name = "context")
    public String context;

    /**
     * Set type before calling setup, because it picks the lead time. An f_StartTime that no
     * pattern can parse makes parserDate return null, and getTime then throws.
     */
    public void setup(JSONObject jsonObject){
        detail = jsonObject.toString();
        liveId = jsonObject.optString("f_Id");
        startTime = DateUtils.parserDate(jsonObject.optString("f_StartTime")).getTime();
        title = jsonObject.optString("f_GoodsTitle");
        if (type == TYPE_1) {
            // 43200000 ms is 12 hours, so a start at 20:00 gives a reminder at 08:00 the same day.
            notiTime = startTime - 43200000L;
            context = "直播将在12小时后开始";
        } else {
            notiTime = startTime - 86400000L;
            context = "直播将在24小时后开始";
        }
    }


    public static DBLiveNotification findByLiveId(String account, String lid, int type) {
        return new Select().from(DBLiveNotification.class).where("account = ? and liveid = ? and type=?", account, lid, type).executeSingle();
    }

    public static DBLiveNotification findById(long cid) {
        return new Select().from(DBLiveNotification.class).where("id = ?", cid).executeSingle();
    }

    public static List<DBLiveNotification> findAllSet(String account) {
        return new Select().from(DBLiveNotification.class).where("account = ? and statue = ?", account, STATUS_SET).execute();
    }

    public static List<DBLiveNotification> findBeforeNotitime(String account, long time) {
        // Ordered with the latest due time first.
        return new Select().from(DBLiveNotification.class).where("account = ? and notitime < ?", account, time).orderBy("notitime DESC").execute();
    }
}
