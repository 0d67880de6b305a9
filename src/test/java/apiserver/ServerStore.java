package apiserver;

import static apiserver.ApiServer.*;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests read and set in the API server stand-in's store, which no HTTP call reaches. */
public class ServerStore {

    /** The verification code last sent to that phone, or null. */
    public static String verificationCode(String phone) {
        synchronized (ApiServer.class) {
            return lastCodes.get(phone);
        }
    }

    /** Sets the verCode that /api/User/GetVersion answers. */
    public static void setVersionCode(int verCode) {
        synchronized (ApiServer.class) {
            start();
            version.addProperty("verCode", verCode);
        }
    }

    /** Sets the ad that /api/Index/GetOpenAds answers (null: none); returns the one it had. */
    public static JsonObject setOpenAd(JsonObject ad) {
        synchronized (ApiServer.class) {
            start();
            JsonObject had = openAd;
            openAd = ad;
            return had;
        }
    }

    /** The id of the order last made by the user with that phone or account, or null. */
    public static String lastOrderId(String phone) {
        synchronized (ApiServer.class) {
            JsonObject u = userByAccount(phone);
            for (int i = orders.size() - 1; u != null && i >= 0; i--)
                if (s(orders.get(i), "userId").equals(s(u, "f_Id")))
                    return s(orders.get(i), "f_OrderId");
            return null;
        }
    }

    /** Marks an order (its id or order-info string) paid, as the payment provider's notice would. */
    public static boolean payOrder(String orderIdOrInfo) {
        synchronized (ApiServer.class) {
            Matcher m = Pattern.compile("out_trade_no=([^&]+)").matcher(orderIdOrInfo);
            JsonObject o = byKey(orders, "f_OrderId", m.find() ? m.group(1) : orderIdOrInfo);
            if (o == null || n(o, "f_PayFlag") == 1)
                return false;
            put(o, "f_PayFlag", 1, "payTime", now());
            JsonObject u = byKey(users, "f_Id", s(o, "userId"));
            if ("member".equals(s(o, "goodsType")) && u != null) {
                long end = Math.max(System.currentTimeMillis(), time(s(u, "f_EndTime")));
                put(u, "f_EndTime", fmt(end + n(o, "years") * 365 * DAY));
            }
            return true;
        }
    }
}
