/*
 * Application subclass that, when the process starts, sets up logging and the ActiveAndroid
 * database and builds the app-wide account and live-notification managers, which other code
 * reaches through the static instance.
 */
package cn.dalvera.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;

import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.LiveNotificationManager;

import timber.log.Timber;

public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static App instance;

    private AccountManager accountManager;
    private LiveNotificationManager liveNotificationManager;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the managers are built, so a getInstance call made while they are
        // constructed already sees this object.
        instance = this;
        Timber.plant(new Timber.DebugTree());
        ActiveAndroid.initialize(this);
        accountManager = new AccountManager();
        liveNotificationManager = new LiveNotificationManager(this);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public LiveNotificationManager getLiveNotificationManager() {
        return liveNotificationManager;
    }

    public SharedPreferences getSetting() {
        return getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
