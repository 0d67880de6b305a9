/*
 * Builds a user whose account name differs from the phone number and checks that reminders are
 * kept under the account name. A helper posts the sign-up form to the API over HTTP with a
 * verification code read from ServerStore. The test then logs in and waits for the 24-hour
 * reminder of one live to be stored. It opens MyMessageActivity and checks that the first row
 * shows that live's title, the reminder text and the reminder's own time.
 */
package cn.dalvera.app.avtivity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ServerStore;
import cn.dalvera.app.App;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.model.DBLiveNotification;
import cn.dalvera.app.utils.HttpClient;

public class MyMessageActivityTest extends MineTest {

    /** An account whose name is not its phone, made straight on the server (the app's form always sends the phone as both). */
    private static void createAccount(String account, String phone) throws Exception {
        // The code is requested first and the reply awaited, so that ServerStore already holds a
        // code for this phone when the form reads it back.
        Reply sent = new Reply();
        HttpClient.newInstance().sendVerCode(App.getInstance(), phone, "0", sent);
        sent.await();
        // Only the nickname is URL-encoded, because it is the one non-ASCII field; the fixed
        // password 123456 is the one the test logs in with later.
        String form = "f_Account=" + account + "&f_Mobile=" + phone + "&f_UserPassword=123456&f_NickName="
                + URLEncoder.encode("提醒", "UTF-8") + "&f_VerCode=" + ServerStore.verificationCode(phone);
        // The server's base address comes from the api.url system property, so the test fails at
        // once if that property is not set.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("api.url") + "/api/User/AppCreateUser").openConnection();
        // Asking for output makes HttpURLConnection send the request as a POST carrying the form
        // body.
        http.setDoOutput(true);
        OutputStream out = http.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // getResponseCode sends the request and reads the status; any status other than 200 stops
        // the test before it logs in.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }

    @Test
    public void pastRemindersShowForTheAccountTheyWereStoredUnder() throws Exception {
        String phone = newPhone();
        // The "u" prefix means the account can never equal the phone, so a lookup keyed by phone
        // would find nothing.
        final String account = "u" + phone;
        createAccount(account, phone);
        logIn(account, "123456");
        // Logging in stores two reminders per coming live the user may watch; 小升初政策解读 starts in 20 h,
        // so its 24-hour reminder is already past.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The lookup is keyed by account, live id and the 24-hour lead; the loop only ends
                // once the login has stored that record.
                return DBLiveNotification.findByLiveId(account, "205", 24) != null;
            }
        });
        // The record is fetched again after the wait so that its notiTime can be compared with the
        // row's date text.
        DBLiveNotification reminder = DBLiveNotification.findByLiveId(account, "205", 24);

        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        assertEquals("我的消息", text(messages, R.id.title));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        // The pause lets the message list load and lay out its rows, so position 0 has a view
        // holder.
        settle(300);
        assertEquals(View.GONE, messages.findViewById(R.id.emptytext).getVisibility());
        assertTrue(list.getAdapter().getItemCount() >= 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小升初政策解读", ((TextView) row.findViewById(R.id.titletext)).getText().toString());
        assertEquals("直播将在24小时后开始", ((TextView) row.findViewById(R.id.contenttext)).getText().toString());
        // Both sides use the pattern "yyyy.MM.dd HH:mm" in the default time zone, so only the
        // minute must match and seconds are ignored.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(reminder.notiTime)),
                ((TextView) row.findViewById(R.id.datetext)).getText().toString());
    }
}
