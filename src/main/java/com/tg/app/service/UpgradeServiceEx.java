/*
 * Downloads an update package from a URL in a started service, shows its progress in an ongoing
 * notification and hands the finished file to AppUtil.instanllApk. startUpgradeService starts and
 * binds the service with the URL as an extra. onStartCommand builds the notification first, then
 * the handler, then starts the asynchronous OkHttp download. The download callback runs off the
 * main thread and never touches the notification itself: it writes the shared progress field and
 * posts messages to UpgradeHandler, which updates or cancels the notification on its own looper.
 * Each failure path cancels the notification and stops the service.
 */
package com.tg.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradeServiceEx extends Service {
    public static final String TAG = "UpgradeServiceEx";

    /**
     * Intent extra key for the download URL; onStartCommand reads it and passes it straight to
     * downloadFile.
     */
    public static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";
    public File apkFile = null;
    /**
     * Created in onStartCommand before downloadFile runs, because the download callback posts
     * every result to it.
     */
    public UpgradeHandler handler;

    public UpgradeServiceEx() {
    }

    /**
     * Starts the service so it keeps running while downloading, and also binds it through the
     * shared static conn, whose callbacks do nothing.
     */
    public static void startUpgradeService(Context context, String downloadUrl) {
        Intent intent = new Intent(context, UpgradeServiceEx.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
    static ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops at once and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Order matters: showNotification sets up notificationManager, notification and
        // remoteViews, which the handler's messages use, and handler must exist before
        // downloadFile's callback can post to it.
        showNotification();
        // onStartCommand runs on the main thread, so the handler is bound to the main looper.
        handler = new UpgradeHandler(Looper.myLooper(), this);
        // what 3 is DOWNLOAD_PROGRESS; the handler draws the progress field (still 0 here), not
        // the object 0, so the notification starts at 0%.
        android.os.Message message = handler.obtainMessage(3, 0);
        handler.sendMessage(message);
        downloadFile(intent.getStringExtra(EXTRA_DOWNLOAD_URL));
        return super.onStartCommand(intent, flags, startId);
    }


    private static final int DOWNLOAD_FINISH = 2;// 下载完毕
    private static final int DOWNLOAD_PROGRESS = 3;// 更新进度
    private static final int CANCEL_NOTIFY = 4;

    /**
     * Last percent written by the download thread and read by the handler when drawing; reset to 0
     * when the download finishes.
     */
    public int progress = 0;// 下载进度
    public boolean downloading = false;// 是否正在下载


    /**
     * Runs on the looper given at construction, so all notification changes happen there and the
     * network thread only posts messages; context is the service and is used to install the file.
     */
    public class UpgradeHandler extends Handler{
        public Context context;
        public UpgradeHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            switch (msg.what) {
                case CANCEL_NOTIFY:
                    notificationManager.cancel(notificationId);
                    break;
                case DOWNLOAD_PROGRESS:
                    // Reads the shared progress field rather than msg.obj, so a message handled
                    // late still shows the newest value.
                    remoteViews.setTextViewText(com.tg.app.R.id.tvProgress, "已下载" + progress + "%");
                    remoteViews.setProgressBar(com.tg.app.R.id.pbDownload, 100, progress, false);
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    break;
                case DOWNLOAD_FINISH:
                    // Reset before cancelling so a later run starts from 0; msg.obj is the File
                    // that downloadFile sent on success.
                    progress = 0;
                    notificationManager.cancel(notificationId);
                    File file = (File) msg.obj;
                    AppUtil.instanllApk(file, context);
                    stopSelf();
                    break;
            }
        }
    }

    public NotificationManager notificationManager;
    public Notification notification;
    public RemoteViews remoteViews;
    /**
     * The same id is used for every notify and cancel, so the progress notification is replaced in
     * place rather than stacked.
     */
    public int notificationId = 0;// 系统通知栏的ID
    public final void showNotification(){
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        // The ongoing flag keeps the notification from being swiped away during the download.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = getString(R.string.app_name) + "更新";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        // Custom layout whose tvProgress and pbDownload views the handler fills in.
        remoteViews = new RemoteViews(getPackageName(), com.tg.app.R.layout.download_notify);
        notification.contentView = remoteViews;
        Intent i = new Intent(this, DeviceListActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);// 点击通知打开设备列表
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Starts an asynchronous GET for url; OkHttp calls the callback on a background thread.
     * Results come back only through handler messages: one per chunk read, DOWNLOAD_FINISH with
     * the File on success, and CANCEL_NOTIFY plus stopSelf on any failure.
     */
    public void downloadFile(final String url) {
        final long start = System.currentTimeMillis();
        TGLog.i(TAG, "startTime="+start);
        OkHttpClient client = new OkHttpClient();
        // Connection: close asks the server not to keep the connection open after the transfer.
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").build();
        client.newCall(request).enqueue(new Callback() {
            // The stream, 2048-byte buffer and read count are fields of the callback object so the
            // finally block can close whatever was opened.
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;

            @Override
            public void onFailure(final Call call, IOException e) {
                e.printStackTrace();
                TGLog.i(TAG, "download failed");
                handler.sendEmptyMessage(CANCEL_NOTIFY);
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is handled like a network failure; the response is closed here
                // because its body is never read.
                if (!response.isSuccessful()) {
                    TGLog.e(TAG, "download failed : " + response.code());
                    response.close();
                    handler.sendEmptyMessage(CANCEL_NOTIFY);
                    stopSelf();
                    return;
                }
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapdata/download";
                if (!FileUtil.isFolderExists(savePath)) {
                    FileUtil.createFolder(savePath);
                }
                File file = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The file name is the part after the last slash, e.g. a URL ending in
                    // /files/app-release.apk saves as app-release.apk; with no slash lastIndexOf
                    // gives -1 and the whole URL is used.
                    file = new File(savePath, url.substring(url.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength, e.g. 2048 of 8192 bytes gives 25; when the
                        // length is unknown (-1) or 0 it stays 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        TGLog.e(TAG, "download progress : " + progress);
                        UpgradeServiceEx.this.progress = progress;
                        android.os.Message message;
                        message = handler.obtainMessage(DOWNLOAD_PROGRESS, progress);
                        handler.sendMessage(message);
                    }
                    // Flushed before DOWNLOAD_FINISH is posted, so the file is complete when the
                    // handler hands it on; the stream is closed in finally.
                    fos.flush();
                    TGLog.e(TAG, "download success");
                    android.os.Message message = handler.obtainMessage(DOWNLOAD_FINISH, file);
                    handler.sendMessage(message);
                    TGLog.e(TAG, "totalTime="+(System.currentTimeMillis()-start));
                } catch (Exception e) {
                    e.printStackTrace();
                    TGLog.e(TAG, "download failed : " + e.getMessage());
                    // A partly written file is deleted so no incomplete package is left in the
                    // download folder.
                    if (file != null) {
                        file.delete();
                    }
                    handler.sendEmptyMessage(CANCEL_NOTIFY);
                    stopSelf();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives clients no interface to call.
        return null;
    }
}
