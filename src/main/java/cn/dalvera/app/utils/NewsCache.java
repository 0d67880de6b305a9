/*
 * Caches news JSON arrays as named entries under a "news" path in the app's files directory,
 * reading and writing them through FileUtils. Enum names select the fixed kinds, and any other
 * string works through the ByName methods. A read that fails for any reason yields an empty
 * JSONArray, and write errors are only printed.
 */
package cn.dalvera.app.utils;

import android.content.Context;

import cn.dalvera.app.App;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

/**
 * 新闻模块的缓存
 */

public class NewsCache {

    private static class Holder {
        final static NewsCache instance = new NewsCache();
    }

    private NewsCache() {
        getNewsCacheFilePath();
    }

    public static NewsCache getInstance() {
        return Holder.instance;
    }

    /**
     * Returns the absolute path of "news" if it exists. Otherwise it tries createNewFile,
     * returning null if that fails or throws. It runs on every read and write.
     */
    private String getNewsCacheFilePath() {
        Context context = App.getInstance();
        File cachePath;
        cachePath = new File(context.getFilesDir(), "news");
        if (cachePath.exists())
            return cachePath.getAbsolutePath();
        try {
            if (cachePath.createNewFile())
                return cachePath.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum NewsCacheType {
        newsTypeList, lunBo, advertisment
    }

    public JSONArray getNewsCacheByType(NewsCacheType type) {
        return getNewsCacheByName(type.name());
    }

    public JSONArray getNewsCacheByName(String name) {
        Context context = App.getInstance();
        try {
            // A missing entry and malformed JSON both reach the catch, so callers get an empty
            // array in either case.
            String cacheStr = FileUtils.readAppFile(context, getNewsCacheFilePath(), name);
            return new JSONArray(cacheStr);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public void setNewsCacheByType(String cacheStr, NewsCacheType type) {
        setNewsCacheByName(cacheStr, type.name());
    }

    public void setNewsCacheByName(String cacheStr, String name) {
        Context context = App.getInstance();
        try {
            FileUtils.saveAppFile(context, getNewsCacheFilePath(), name, cacheStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
