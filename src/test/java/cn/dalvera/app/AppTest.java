package cn.dalvera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.ServerStore;
import butterknife.internal.DebouncingOnClickListener;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.NetworkUtils;

/**
 * Base of the app's tests: the API server stand-in runs on 127.0.0.1 before HttpClient reads its
 * address, and the app's main thread is let run while the server answers on Ion's own thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        ApiServer.start();
    }

    private static int users;

    /**
     * A device's system keeps the connectivity broadcast sticky, so NetworkUtils' receiver learns the
     * state as it registers. Each test is a new app process, but Robolectric keeps statics: the
     * registration NetworkUtils kept from an earlier test's Application is dropped, and ButterKnife's
     * click debouncer, which an earlier test may have left shut, is opened.
     */
    @Before
    public void newProcess() throws Exception {
        App.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        NetworkUtils network = NetworkUtils.getInstance();
        Field registered = NetworkUtils.class.getDeclaredField("hasRegister");
        registered.setAccessible(true);
        registered.set(network, false);
        Field listeners = NetworkUtils.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(network)).clear();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    protected static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the condition did not come true");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for that long, so that answers that come on other threads arrive. */
    protected static void settle(long millis) {
        final long until = System.currentTimeMillis() + millis;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    /** The screen has finished: the system destroys it, and the clock runs on a few seconds, as on a device. */
    protected static void closed(Activity activity) {
        assertTrue(activity.isFinishing());
        leave(activity).callActivityOnDestroy(activity);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    /** The screen leaves the front: the system pauses and stops it. */
    protected static Instrumentation leave(Activity activity) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        return system;
    }

    /** The user comes back to a screen that has left the front: the system starts and resumes it again. */
    protected static void back(Activity activity) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
    }

    /** The activity that `from` started last, created and resumed as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        users++;
        return String.format("139%04d%04d", (int) (System.currentTimeMillis() % 10000), users);
    }

    /**
     * Registers a new user with the code the server sent to the phone and logs in; returns the phone.
     */
    protected static String loginNewUser(String nickname, String password) {
        String phone = newPhone();
        Reply sent = new Reply();
        HttpClient.newInstance().sendVerCode(App.getInstance(), phone, "0", sent);
        sent.await();
        Reply created = new Reply();
        HttpClient.newInstance().appCreateUser(App.getInstance(), phone, password,
                ServerStore.verificationCode(phone), nickname, created);
        created.await();
        logIn(phone, password);
        return phone;
    }

    /** Logs in through the app's AccountManager and loads the profile, as LoginActivity does. */
    protected static void logIn(String account, String password) {
        final boolean[] done = new boolean[1];
        App.getInstance().getAccountManager().login(account, password, new AccountManager.Callback() {
            @Override
            public void onComplete(boolean success, String msg) {
                assertTrue(msg, success);
                done[0] = true;
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return done[0];
            }
        });
        refreshProfile();
    }

    /** Loads the logged-in user's profile again, as the app does on its screens' starts. */
    protected static void refreshProfile() {
        final boolean[] done = new boolean[1];
        App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
            @Override
            public void onComplete(boolean success, String msg) {
                assertTrue(msg, success);
                done[0] = true;
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return done[0];
            }
        });
    }

    /** A server call made as the app makes it, waited for; a failure stops the test with the server's message. */
    public static class Reply extends HttpClient.HttpJsonRequestWrapper {
        private JSONObject json;

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFail(Exception ex, String failinfo) {
            fail(failinfo);
        }

        public JSONObject await() {
            waitUntil(new Condition() {
                @Override
                public boolean holds() {
                    return json != null;
                }
            });
            return json;
        }
    }
}
