/*
 * Tracks the device's network connection for the app through one shared instance. The static
 * helpers query ConnectivityManager directly. Adding the first listener registers a broadcast
 * receiver for connectivity and Wi-Fi actions, and removing the last one unregisters it. On each
 * broadcast the receiver works out a label and a code: -1 for Wi-Fi, -2 for no connection,
 * otherwise the mobile subtype. It stores them as the last known state and posts them to every
 * listener through a Handler. A new listener is told the stored state at once, which is null with
 * code -2 before any broadcast.
 */
package cn.dalvera.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import cn.dalvera.app.App;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class NetworkUtils {

    private final static String TAG = "NetworkUtils";
    private NetworkChangeReceiver receiver;
    private boolean hasRegister = false;
    private List<OnNetworkStateChangedListener> listeners = new ArrayList<>();
    /**
     * Created with the instance, so it binds to the Looper of the thread that first calls
     * getInstance, and listener callbacks run on that thread.
     */
    Handler mHandler = new Handler();
    private String state;
    /**
     * -2 means no connection, -1 means Wi-Fi, and any other value is a TelephonyManager network
     * subtype.
     */
    private int stateCode = -2;

    public interface OnNetworkStateChangedListener {
        void onNetworkStateChanged(String state, int stateCode);
    }

    private NetworkUtils() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final NetworkUtils instance = new NetworkUtils();
    }

    public static NetworkUtils getInstance() {
        Timber.d("instace:%s", InstanceHolder.instance.toString());
        return InstanceHolder.instance;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns false when the device reports no Wi-Fi NetworkInfo at all.
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    public static boolean isMobileNetConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }

    public static boolean isInternetConnected(Context context) {
        boolean netstate = false;
        // Any exception, such as from a null context, is printed and the method returns false.
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    netstate = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netstate;
    }

    /**
     * 注册网络广播
     */
    public void registerNetworkReceiver() {
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
        }
        // hasRegister keeps the same receiver from being registered twice.
        if (!hasRegister) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            App.getInstance().registerReceiver(receiver, filter);
            hasRegister = true;
        }
    }

    public void addOnNetworkStateChangedListener(@NonNull OnNetworkStateChangedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listeners.size() == 0) {
            registerNetworkReceiver();
        }
        listeners.add(listener);
        // Called right away on the caller's thread, not through the Handler, with the last stored
        // state.
        listener.onNetworkStateChanged(state, stateCode);
    }

    /** 移除网络状态改变监听 */
    public void removeListener(OnNetworkStateChangedListener listener) {
        if (listener != null && listeners.size() != 0 && listeners.contains(listener)) {
            listeners.remove(listener);
            
            // After the last listener leaves, the receiver is unregistered and dropped. The next
            // add creates a new receiver, whose label and code start again from their defaults.
            if (listeners.size() == 0) {
                if (hasRegister) {
                    App.getInstance().unregisterReceiver(receiver);
                }
                hasRegister = false;
                receiver = null;
            }

        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * These fields persist between broadcasts. A subtype outside the switch updates the code
         * but keeps the previous label.
         */
        String state = "未检测到网络连接";
        int state_code = -2;

        @Override
        public void onReceive(final Context context, Intent intent) {

            ConnectivityManager manger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                // The subtype is recorded even when mobile data is not connected; the Wi-Fi and
                // no-connection checks below overwrite it.
                state_code = info.getSubtype();
                switch (info.getSubtype()) {// 获取网络类型
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        state = "2G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        state = "2G网络(电信)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        state = "2.75G网络(移动、联通)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        state = "3G网络(电信)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        state = "3.5G网络(3G过渡)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        state = "2.5G网络(移动、联通)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        state = "3.5G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        state = "3G网络(联通)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        state = "3.5G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        state = "3G网络(联通)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        state = "3.5G网络(3G过渡)";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        state = "3G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        state = "2G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        state = "4G网络";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        state = "网络连接类型未知";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        state = "3G到4G的升级产物";
                        break;
                    default:
                        break;
                }
            }
            // Wi-Fi takes priority. For example, LTE with Wi-Fi connected yields "wifi连接" and -1,
            // and with neither connected the result is "未检测到网络连接" and -2.
            if (isWifiConnected(context)) {
                state = "wifi连接";
                state_code = -1;
            } else if (!isMobileNetConnected(context)) {
                state = "未检测到网络连接";
                state_code = -2;
            }

            NetworkUtils.this.state = state;
            NetworkUtils.this.stateCode = state_code;

            for (final OnNetworkStateChangedListener listener : listeners) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // The Runnable reads the receiver's fields when it runs, so a newer broadcast
                // handled before then is what listeners see.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetworkStateChanged(state, state_code);
                    }
                });
            }

        }
    }
}
