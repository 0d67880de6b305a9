/*
 * Downloads an update APK through the system DownloadManager and opens the installer when the
 * download finishes. downloadApk enqueues the download unless check finds a download for the same
 * version code still running. It keeps the id in memory and in settings under "dlid" plus the
 * version code. A CountDownTimer, started when the shared instance is built, polls every two
 * seconds. When the in-memory download succeeds, it starts an ACTION_VIEW intent for the local
 * file and resets the id to -1.
 */
package cn.dalvera.app.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;

import cn.dalvera.app.App;
import cn.dalvera.app.R;

public class UpdateUtilv2 {
    public static UpdateUtilv2 instace = new UpdateUtilv2();

    private Context context;

    /**
     * Polling needs both an id other than -1 and a context. The context stays null until
     * downloadApk, so nothing is queried before the first download.
     */
    long downloadId;

    public UpdateUtilv2() {
        countDownTimer.start();
    }

    /**
     * A Long.MAX_VALUE duration with a 2000 ms interval makes the timer tick every two seconds for
     * as long as the process lives.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (downloadId != -1 && context != null) {

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor c = dm.query(query);
                if (c != null) {
                    // Only a successful status acts. Pending, running or failed downloads keep
                    // being polled on later ticks.
                    if (c.moveToFirst() &&
                            c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        String fileUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                        // Install
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        install.setDataAndType(Uri.parse(fileUri),
                                "application/vnd.android.package-archive");
                        context.startActivity(install);
                        // Resetting to -1 stops polling, so the installer opens only once per
                        // download.
                        downloadId = -1;
                    }
                    c.close();
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };


    public void downloadApk(Context context, String url, int verCode) {
        this.context = context;
        if (check(context,verCode)) {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "");

            req.setTitle(context.getResources().getString(R.string.app_name) + "版本更新");
            req.setDescription("下载完后请点击打开");
            req.setMimeType("application/vnd.android.package-archive");

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = dm.enqueue(req);
            ToastUtils.showToast(context, "后台下载更新中");
            // The id is stored per version code so check can find an earlier run; for example,
            // version 12 is stored under "dlid12".
            App.getInstance().getSetting().edit().putLong("dlid" + verCode, downloadId).commit();
        }
    }

    public static boolean check(Context context,int vercode) {
        boolean needdown = true;
        long dlid = App.getInstance().getSetting().getLong("dlid" + vercode, -1);
        // No stored id for this version means a download is needed.
        if (dlid == -1) {
            return needdown;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(dlid);
        Cursor c = dm.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                // Only STATUS_RUNNING prevents a new download. Pending, paused, failed, successful
                // or vanished downloads all return true.
                switch (status) {
                    case DownloadManager.STATUS_RUNNING:
                        needdown = false;
                        break;
                }
            }
            c.close();
        }
        return needdown;
    }

}
