/*
 * Reads and writes whole text files as UTF-8 through Apache Commons IO, either in the app's
 * external files directory or in a subfolder of its internal files directory. saveSetting and
 * readSetting fix that subfolder as "setting", where AccountManager keeps its login and profile
 * JSON.
 */
package cn.dalvera.app.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static void saveExtFile(Context context, String path, String filename, String text) throws IOException {
        File dir = context.getExternalFilesDir(path);

        // Each write replaces the whole file; Commons IO creates missing parent folders first.
        org.apache.commons.io.FileUtils.writeStringToFile(new File(dir, filename), text, "utf-8");
    }

    public static String readExtFile(Context context, String path, String filename) throws IOException {
        File dir = context.getExternalFilesDir(path);

        return org.apache.commons.io.FileUtils.readFileToString(new File(dir, filename), "utf-8");
    }

    public static void saveAppFile(Context context, String path, String filename, String text) throws IOException {
        File dir = new File(context.getFilesDir(), path);

        org.apache.commons.io.FileUtils.writeStringToFile(new File(dir, filename), text, "utf-8");
    }

    public static String readAppFile(Context context, String path, String filename) throws IOException {
        File dir = new File(context.getFilesDir(), path);

        // Reading a file that was never written throws an IOException, which AccountManager
        // catches and treats as no saved value.
        return org.apache.commons.io.FileUtils.readFileToString(new File(dir, filename), "utf-8");
    }

    public static void saveSetting(Context context, String filename, String text) throws IOException {
        saveAppFile(context, "setting", filename, text);
    }

    public static String readSetting(Context context, String filename) throws IOException {
        return readAppFile(context, "setting", filename);
    }
}
