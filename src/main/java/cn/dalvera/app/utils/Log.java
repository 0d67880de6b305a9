/*
 * Both methods discard their tag and message, so nothing logged through this class is output.
 */
package cn.dalvera.app.utils;

public class Log {

    public static void e(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }
}
