/*
 * Collects the app's runtime log and uploads it to cloud object storage in a fixed chain. First
 * upload checks a two-minute throttle, then a pool thread asks the logger to flush and a
 * main-thread timer waits five seconds. Next a storage token is requested over HTTP, and another
 * pool thread exports the log to a zip and puts it into the bucket. Outcomes reach the caller's
 * Consumer on the main thread through deliverResult. The throttle uses the last successful upload
 * time kept in SharedPreferences, so failed attempts do not start the wait.
 */
package com.brirolin.module.log.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.util.Consumer;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.CloudStorageToken;
import com.brirolin.module.log.XLogProxy;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** APP 运行日志 */
public class RuntimeLogging {

    /** 日志标签 */
    public static final String LOG_TAG = "RuntimeLogging_";

    /** Sp Name */
    public static final String PREFS_NAME = "com_brirolin_core_trouble_shooting_logging"; // sp name

    /** Last Upload Time */
    public static final String KEY_LAST_UPLOAD_TIME = "last_upload_time"; // last upload time

    /** Token Path */
    public static final String TOKEN_PATH = "/app/user/oss/token-for-app-log"; // token path

    /** Http Response Success Code */
    public static final int HTTP_OK = 200;

    /** Upload Min Interval */
    public static final long MIN_UPLOAD_INTERVAL_MS = 120_000L;    // min upload interval

    /** Flush Delay */
    public static final long FLUSH_DELAY_MS = 5_000L;    // flush delay

    /** 主线程 Handler */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 开启 Debug Mode */
    public static void enableDebugMode(boolean enable) {
        // Sets TGLog's debug flag and picks log level 1 when enabled and 3 when disabled.
        TGLog.i(LOG_TAG, "[enableDebugMode] enable = " + enable);
        TGLog.setDebug(enable);
        if (enable) {
            TGLog.setLogLevel(GlobalApplicationContext.application(), 1);
        } else {
            TGLog.setLogLevel(GlobalApplicationContext.application(), 3);
        }
    }

    /** 上传 */
    public static void upload(Consumer<Resp<String>> callback) {
        TGLog.i(LOG_TAG, "[upload] ...");
        Context context = GlobalApplicationContext.application();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // check upload interval
        long lastUploadTime = sp.getLong(KEY_LAST_UPLOAD_TIME, 0);
        // Example: a last success at 1,000,000 ms and now 1,090,000 ms give 90,000 < 120,000, so
        // the call is rejected; at 1,120,000 ms it proceeds. The default of 0 lets a first upload
        // through. A clock set back before the stored time gives a negative gap and is rejected
        // too.
        if (System.currentTimeMillis() - lastUploadTime < MIN_UPLOAD_INTERVAL_MS) {
            TGLog.i(LOG_TAG, "[upload] too frequently");
            Resp<String> resp = Resp.error(-1, "too frequently");
            // Even the throttle error is posted rather than called inline, so the callback always
            // runs on the main thread.
            deliverResult(resp, callback);
            return;
        }

        // flush
        TGThreadPool.execute(() -> flushThenUpload(context, callback));
    }

    /** Flush Then Upload */
    public static void flushThenUpload(Context context, Consumer<Resp<String>> callback) {
        // Runs on the pool thread started by upload, so the caller's thread only does the throttle
        // check.
        flush(context, callback);
    }

    /** Flush */
    public static void flush(Context context, Consumer<Resp<String>> callback) {
        TGLog.i(LOG_TAG, "[flush] ...");

        // flush
        XLogProxy.notifyFlush(context);

        // wait for flush
        TGLog.i(LOG_TAG, "[flush] wait (" + FLUSH_DELAY_MS + " ms) ...");
        // Clears only this upload's own pending flush-done (posted with its callback as token), so
        // another upload inside the delay keeps its flush-done and queued results.
        mainHandler.removeCallbacksAndMessages(callback);
        // postAtTime expects the uptime clock, so onFlushDone runs on the main thread five seconds
        // from now, keyed by the callback object.
        mainHandler.postAtTime(() -> onFlushDone(context, callback), callback, SystemClock.uptimeMillis() + FLUSH_DELAY_MS);
    }

    /** Flush 完成 */
    public static void onFlushDone(Context context, Consumer<Resp<String>> callback) {
        TGLog.i(LOG_TAG, "[flush] done.");
        requestToken(context, callback);
    }

    /** 请求 Token */
    public static void requestToken(Context context, Consumer<Resp<String>> callback) {
        TGLog.i(LOG_TAG, "[requireToken] ...");
        // The token request carries no parameters. It is observed on the main thread, so each
        // observer method below runs there.
        HashMap<String, String> params = new HashMap<>();
        TGHttp.getInstance()
                .requireToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<CloudStorageToken>() {
                    @Override
                    public void onSuccess(CloudStorageToken cloudStorageToken) {
                        // A successful response with no token body becomes a parse failure with
                        // code -1.
                        if (cloudStorageToken != null) {
                            TGLog.i(LOG_TAG, "[requireToken] success.");
                            uploadWithToken(context, cloudStorageToken, callback);
                        } else {
                            TGLog.i(LOG_TAG, "[requireToken] failed to parse token");
                            deliverResponse(Resp.error(-1, "failed to parse"), callback);
                        }
                    }

                    @Override
                    public void onResponseError(int code, String errorInfo) {
                        TGLog.i(LOG_TAG, "onOtherError: errorInfo = " + errorInfo);
                        // Keeps the server's code, so the caller sees it in the failure title.
                        deliverResponse(Resp.error(code, "require token error: " + errorInfo), callback);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(LOG_TAG, "onOtherError: error = " + error);
                        deliverResponse(Resp.error(-1, "require token error: " + error), callback);
                    }
                });
    }

    /** 使用 Token 上传 */
    public static void uploadWithToken(Context context, CloudStorageToken token, Consumer<Resp<String>> callback) {
        uploadInBackground(context, token, callback);
    }

    /** 后台线程上传 */
    public static void uploadInBackground(Context context, CloudStorageToken token, Consumer<Resp<String>> callback) {
        // The OSS putObject call used below is the blocking form, so the work moves off the main
        // thread where the token arrived.
        TGThreadPool.execute(() -> uploadToOss(context, callback, token));
    }

    /** 上传到 OSS */
    public static void uploadToOss(Context context, Consumer<Resp<String>> callback, CloudStorageToken token) {
        TGLog.i(LOG_TAG, "[uploadInternal] ...");

        // export log
        File exportFile = XLogProxy.export(context);
        // A null export and a file that does not exist are reported as separate -1 errors, and no
        // upload is tried.
        if (exportFile != null) {
            if (!exportFile.exists()) {
                TGLog.i(LOG_TAG, "[uploadInternal] zip error: file not exist");
                Resp<String> resp = Resp.error(-1, "zip error: file not exist");
                deliverResult(resp, callback);
                return;
            }
            // Size is logged in whole kilobytes by integer division, so 2,500 bytes logs as 2 KB.
            TGLog.i(LOG_TAG, "[uploadInternal] zip success, file size = " + exportFile.length() / 1024 + " KB");
        } else {
            TGLog.i(LOG_TAG, "[uploadInternal] zip error: file null");
            Resp<String> resp = Resp.error(-1, "zip error: file null");
            deliverResult(resp, callback);
            return;
        }

        try {
            // create auth credential
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(),
                    token.getAccessKeySecret(), token.getSecurityToken());
            // create client
            OSSClient ossClient = new OSSClient(context, token.getEndPoint(), credentialProvider);
            // upload to oss
            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            // The object key joins the token's root path, a local timestamp to the second and the
            // .zip suffix.
            String ossFilePath = token.getRootPath() + "/" + timestamp;
            PutObjectRequest put = new PutObjectRequest(
                    token.getBucket(),
                    ossFilePath + ".zip",
                    exportFile.getAbsolutePath()
            );
            // check upload result
            PutObjectResult putObjectResult = ossClient.putObject(put);
            TGLog.i(LOG_TAG, "[uploadInternal] upload result: ");
            TGLog.i(LOG_TAG, "[uploadInternal]         statusCode: " + putObjectResult.getStatusCode());
            TGLog.i(LOG_TAG, "[uploadInternal]         e-tag: " + putObjectResult.getETag());
            TGLog.i(LOG_TAG, "[uploadInternal]         requestId: " + putObjectResult.getRequestId());
            TGLog.i(LOG_TAG, "[uploadInternal]         header: " + putObjectResult.getResponseHeader());
            // check status code
            if (HTTP_OK == putObjectResult.getStatusCode()) {
                // Every "app-log/" piece of the path is removed, so a root path of app-log/x gives
                // a label of x/ followed by the timestamp, without .zip.
                String label = ossFilePath.replace("app-log/", "");
                Resp<String> resp = Resp.success(label);
                // Success is posted before the time is saved. The save uses apply, which writes to
                // disk in the background.
                deliverResult(resp, callback);
                // record upload time
                SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(KEY_LAST_UPLOAD_TIME, System.currentTimeMillis());
                editor.apply();
                TGLog.i(LOG_TAG, "[uploadInternal] label = " + label);
                TGLog.i(LOG_TAG, "[uploadInternal] SUCCESS.");
            } else {
                // Any status other than 200 becomes the error code, so 403 yields code 403 and the
                // message "upload error: 403".
                Resp<String> resp = Resp.error(putObjectResult.getStatusCode(), "upload error: " + putObjectResult.getStatusCode());
                deliverResult(resp, callback);
                TGLog.i(LOG_TAG, "[uploadInternal] FAILED.");
            }
        } catch (Throwable t) {
            // Catching Throwable turns any failure while building the client or uploading into a
            // -1 response, so the callback still gets an answer.
            TGLog.i(LOG_TAG, "[uploadInternal] upload error: " + t);
            Resp<String> resp = Resp.error(-1, "upload error: " + t);
            deliverResult(resp, callback);
        }
    }

    /** 发送结果 */
    public static void deliverResult(Resp<String> resp, Consumer<Resp<String>> callback) {
        // Every result is posted to the main thread, without a token, so no flush removes it.
        mainHandler.post(() -> acceptResult(callback, resp));
    }

    /** 接受结果 */
    public static void acceptResult(Consumer<Resp<String>> callback, Resp<String> resp) {
        // Runs on the main thread, posted there by deliverResult.
        callback.accept(resp);
    }

    /** 传递 */
    public static void deliverResponse(Resp<String> resp, Consumer<Resp<String>> callback) {
        // Same as deliverResult; used by the token observer.
        deliverResult(resp, callback);
    }
}
