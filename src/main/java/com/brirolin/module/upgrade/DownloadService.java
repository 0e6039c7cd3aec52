/*
 * Downloads an APK with the system DownloadManager and checks it against an expected MD5 before
 * installing it. startDownload passes the URL and MD5 as intent extras. onStartCommand stores the
 * MD5, replaces any earlier completion receiver, registers the new one for download-complete
 * broadcasts and enqueues the download, keeping the target file and id in fields. On completion
 * the receiver hashes the file two ways and, on a match, installs at once in the foreground or
 * hands the path to AppUpgradeManager in the background; on a mismatch it shows a failure dialog.
 * Either way it stops the service, and onDestroy unregisters the receiver.
 */
package com.brirolin.module.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloading Service
 */
public class DownloadService extends Service {

    public static final String TAG = AppUpgradeManager.TAG_PREFIX + "DownloadService";

    /**
     * Tracks whether downloadReceiver is currently registered, so unregisterReceiver is called
     * only on a registered receiver; unregistering one that isn't registered throws
     * IllegalArgumentException.
     */
    public boolean registered = false;

    /**
     * 启动下载服务
     *
     * @param context 上下文
     * @param downUrl 下载地址
     * @param md5     服务器返回的md5
     */
    public static void startDownload(Context context, String downUrl, String md5) {
        // Each call delivers a new intent to onStartCommand, which replaces any download being
        // watched.
        TGLog.d("DOWNLOAD == " + downUrl);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("md5", md5);
        context.startService(intent);
    }

    public DownloadManager downloadManager;

    private long getDownloadId() {
        return downloadId;
    }

    /**
     * Id returned by DownloadManager.enqueue for the current request; logged when a completion
     * broadcast arrives.
     */
    public long downloadId;

    public String downloadUrl;
    /**
     * Target file of the current download, chosen in enqueueDownload and read by the receiver.
     */
    public File downloadFile;
    /**
     * Expected MD5 from the start intent, compared with the hashes of the finished file.
     */
    public String remoteMd5;

    private File getDownloadFile() {
        return downloadFile;
    }

    private String getRemoteMd5() {
        return remoteMd5;
    }

    public BroadcastReceiver downloadReceiver;


    // This is used to calculate the md5 of the downloaded file
    public String calculateMD5(File file) {
        // Returns the lowercase hex MD5 of the whole file, or null when MD5 is unavailable or the
        // file cannot be read.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks, so a large APK is never held in memory at once.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0 to 255; byte -6 becomes 250, hex "fa". A value
            // like 10 gives "a" and gets a leading zero below, keeping two digits per byte and 32
            // characters in all.
            String hex = Integer.toHexString(b & 0xff);
            TGLog.i(TAG, "download finish hex = " + hex);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }


        return sb.toString();
    }

    @Override
    public void onDestroy() {
        if (registered && downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            registered = false;
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A START_STICKY service restarted by the system can receive a null intent; then nothing
        // is downloaded.
        if (intent == null) {
            return Service.START_STICKY_COMPATIBILITY;
        }
        remoteMd5 = intent.getStringExtra("md5");

        // Each start command replaces the previous receiver, so only the newest request is
        // watched; the MD5 and file fields are overwritten by it as well.
        if (registered && downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            registered = false;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Judge whether the file is complete
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                TGLog.i(TAG, "download finish ID = " + extraDownloadId);
                TGLog.i(TAG, "download finish enqueue = " + getDownloadId());
                TGLog.i(TAG, "download finish file = " + getDownloadFile());
                TGLog.i(TAG, "download finish exist = " + getDownloadFile().exists());

                // Two hashes are computed. If calculateMD5 failed, its value is replaced by
                // FileUtil's, and a match of the remote MD5 with either one counts as verified.
                String realMD5 = calculateMD5(getDownloadFile());
                String fileMD5 = FileUtil.getFileMD5(getDownloadFile());
                if (StringUtils.isEmpty(realMD5)) {
                    realMD5 = fileMD5;
                }
                TGLog.i(TAG, "remote_md5 = " + getRemoteMd5() + ", realMD5 = " + realMD5 + ", fileMD5 = " + fileMD5);
                if (StringUtils.equals(getRemoteMd5(), realMD5) || StringUtils.equals(getRemoteMd5(), fileMD5)) {
                    // Gets whether the current state of the program is background
                    boolean isBackground = TGApplicationBase.isBackGround();
                    TGLog.i(TAG, "isBackground = " + isBackground);
                    {
                        // In the background the install is deferred by storing the absolute path
                        // for AppUpgradeManager.checkPendingInstallFileIfNeeded.
                        if (isBackground) {
                            AppUpgradeManager.setPendingInstallFilePath(getDownloadFile().getAbsolutePath());
                        } else {
                            AppUtil.instanllApk(getDownloadFile(), TGApplicationBase.getApplicationContext());
                        }
                    }
                } else {
                    // The receiver may run off the UI thread, so the dialog is posted to it.
                    TGThreadPool.executeOnUiThread(this::showVerificationFailedDialog);
                }
                // Stops after any completion broadcast, verified or not; onDestroy then
                // unregisters the receiver.
                stopSelf();
            }

            private void showVerificationFailedDialog() {
                // A service has no window, so the dialog is opened on an activity taken from the
                // app's lifecycle callbacks.
                DialogUtil.openDlalog(TGApplicationBase.getAppLifecycleCallbacks().getNoFinishActivity(), 0,
                        com.appbase.custom.R.string.txt_file_verification_failed_available,
                        com.appbase.custom.R.string.brirolin_confirm, 0, null, null);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
        // Set before enqueueing, so a completion can be received and onDestroy knows to
        // unregister.
        registered = true;
        enqueueDownload(intent.getStringExtra("downUrl"));
        return Service.START_STICKY;
    }

    /**
     * An empty URL enqueues nothing and leaves the file field unchanged.
     */
    public final void enqueueDownload(String downUrl) {
        if (StringUtils.isEmpty(downUrl)) {
            return;
        }

        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setMimeType("application/vnd.android.package-archive");


        int last = downUrl.lastIndexOf("/") + 1;
        downloadUrl = downUrl.substring(last);
        downloadFile = FileUtil.getFile(downloadUrl, "/Download/");
        // An older file with the same name is removed first, so the finished download is the only
        // content hashed.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        String name = downloadFile.getName();
        TGLog.d("dir = " + downloadFile.getParent() + ", name = " + name + ", path = " + downloadFile.getAbsolutePath());
        request.setDestinationUri(Uri.fromFile(downloadFile));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(downloadUrl);
        // The notification stays visible after completion, with the file name as its title.
        downloadId = downloadManager.enqueue(request);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
