/*
 * Downloads time-indexed data objects from an OSS bucket using temporary credentials fetched from
 * the backend. The constructor calls fetchOssToken, whose success handler stores bucket, endpoint
 * and root path and then builds the OSSClient on a new thread in initClient, signalling OssResult
 * if one is set. getFile maps a time to an object key, fetches it asynchronously and reports the
 * bytes or an error through OnGetResult; getFileNext steps five seconds forward from the last
 * requested time. A 403 from the service clears initialized and refetches the token so that
 * initClient can build a fresh client, and destroy cancels the current task and drops the client.
 */
package com.tg.app.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.api.CoreBackendService;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.OssTokenBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class OssHelper {

    public static final String TAG = "OssHelper";

    /**
     * Handle of the latest asyncGetObject call only: each getFile replaces it, so cancelTask stops
     * just the most recent download.
     */
    public OSSAsyncTask task = null;

    /**
     * These are defaults until fetchOssToken succeeds; bucket, endpoint and rootPath are
     * overwritten from the token response before initClient reads endpoint.
     */
    public String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
    public String bucket = "example-media-cloud-user-private";
    public String rootPath = "";
    /**
     * Both are volatile because initClient writes them on a background thread while getFile,
     * destroy and the 403 handler read or reset them from other threads.
     */
    public volatile OSSClient ossClient = null;

    public OnGetResult onGetResult;
    public OssResult ossResult;
    public volatile boolean initialized = false;

    /**
     * deviceId holds the camera id as a decimal string; both values are sent as parameters of the
     * token request.
     */
    public String deviceId;
    public String ossId;

    public WeakReference<Context> contextRef ;
    /**
     * Raw time last passed to getFile, not the rounded value used in the object key; getFileNext
     * advances from it.
     */
    public long downloadTime ;
    public  OssHelper(Context context, long  mCID, String ossId) {
        contextRef = new WeakReference<>(context);
        this.deviceId = mCID + "";
        this.ossId = ossId;
        // The client does not exist until this token request and initClient finish, so any getFile
        // call made before then only starts another fetch.
        fetchOssToken();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Clearing initialized lets a later fetchOssToken build a new client; the listeners are kept.
     */
    public void destroy() {
        cancelTask();
        ossClient = null;
        initialized = false;
    }

    public void getFile(long time) {
        downloadTime = time;
        // The key is built from this derived timestamp, and the same value is passed to
        // onGetSuccess so the caller knows which slot the data belongs to.
        final long timestamp = DateUtil.getTimestampFiveSec(time);
        // Key layout is rootPath/yyyy/MM/dd/HH/mm-ss.data in the device's default time zone; a
        // timestamp at 09:05:30 ends in .../09/05-30.data.
        SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss");
        String fileName = String.format("%s/%s.data",  rootPath,format.format(timestamp));
        TGLog.d(TAG, "onScrollStateChanged PlaybackActivity getFile File Name : %s", fileName);
        // Without a client the request is dropped, not queued: a token fetch starts and the caller
        // must call getFile again, for example after OssResult.onOssInitSuccess.
        if (ossClient == null) {
            fetchOssToken();
            return;
        }
        GetObjectRequest get = new GetObjectRequest(bucket, fileName);
        task = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    TGLog.d(TAG, "onFailure clientException:");
                    clientExcepion.printStackTrace();
                    // Cancelled downloads, as from cancelTask, produce no failure callback; other
                    // client-side errors are reported with code -1000.
                    if (!clientExcepion.isCanceledException()) {
                        onGetResult.onGetFailed(clientExcepion.getMessage() ,-1000);
                    }
                }

                if (serviceException != null) {
                    TGLog.d(TAG, "onFailure   serviceException:");
                    serviceException.printStackTrace();
                    // A 403 is treated as expired credentials: clearing initialized lets
                    // initClient replace ossClient when the new token arrives. The failure is
                    // still reported below, with the HTTP status as the code.
                    if (serviceException.getStatusCode() == 403){
                        initialized = false;
                        fetchOssToken();
                    }
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    onGetResult.onGetFailed(serviceException.getErrorCode() , serviceException.getStatusCode());
                }
            }

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Reads the whole object into memory before calling back. An IOException closes
                // the stream and, unless the task was cancelled, is reported with code -1000.
                InputStream inputStream = result.getObjectContent();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                try {
                    while ((len = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] data = baos.toByteArray();

                    bis.close();
                    inputStream.close();
                    baos.close();
                    onGetResult.onGetSuccess(data, timestamp);
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        bis.close();
                    } catch (IOException ignored) {
                    }
                    // A read cut off by cancelTask is not reported, as in onFailure.
                    if (task == null || !task.isCanceled()) {
                        onGetResult.onGetFailed(e.getMessage(), -1000);
                    }
                }
            }
        });
    }

    public long getFileNext() {
        // Steps 5000 ms from the last requested time, so 60000 becomes 65000, and returns the new
        // time even when getFile only started a token fetch.
        this.downloadTime += 5000;
        getFile(this.downloadTime);
        return this.downloadTime;
    }

    public final void fetchOssToken() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("ossId", ossId);
        // The request runs on the io scheduler and its result is handled on the main thread; the
        // error and finish handlers do nothing, so a failed fetch leaves the helper without a
        // client until something calls this again.
        CoreBackendService.api().getOssToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<OssTokenBean>() {
                    @Override
                    public void onSuccess(OssTokenBean ossTokenBean) {
                        bucket = ossTokenBean.getBucket();
                        endpoint = ossTokenBean.getEndPoint();
                        rootPath = ossTokenBean.getRootPath();
                        // initClient runs on a new plain thread, so onOssInitSuccess is delivered
                        // off the main thread.
                        new Thread(() -> initClient(ossTokenBean.getAccessKeyId(), ossTokenBean.getAccessKeySecret(), ossTokenBean.getSecurityToken(), ossTokenBean.getExpiration())).start();
                    }

                    @Override
                    public void onOtherError(String error) {

                    }

                    @Override
                    public void onResponseError(int code, String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * synchronized together with the initialized check so that overlapping token responses build
     * at most one client; once initialized, later calls are ignored until a 403 or destroy clears
     * the flag.
     */
    public final synchronized void initClient(String accessKeyId, String secretKeyId, String securityToken, String expiration) {
        if (!initialized) {
            // Returns the same fixed token on every call; fresh credentials arrive only through
            // another fetchOssToken, which builds a new provider and client.
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    OSSFederationToken tokenData = new OSSFederationToken(accessKeyId, secretKeyId, securityToken, expiration);
                    return tokenData;
                }
            };
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setConnectionTimeout(30 * 1000); // 连接超时
            configuration.setSocketTimeout(30 * 1000); // socket超时
            configuration.setMaxConcurrentRequest(5); // 最大并发请求数
            configuration.setMaxErrorRetry(2); // 失败后最大重试次数
            ossClient = new OSSClient(contextRef.get(), endpoint, credentialProvider, configuration);
            initialized = true;
            if (ossResult != null) {
                ossResult.onOssInitSuccess();
            }
        }
    }

    public long getDownloadTime(){
        return downloadTime;
    }

    /**
     * Download outcome: success carries the full object bytes and the derived timestamp; failure
     * carries a message and either -1000 for client-side errors or the HTTP status code.
     */
    public interface OnGetResult {
        void onGetSuccess(byte[] cosData, long downloadTime);
        void onGetFailed(String msg, int code);
    }

    public interface OssResult {
        void onOssInitSuccess();
    }

    public void setOnGetResult(OnGetResult onGetResult) {
        this.onGetResult = onGetResult;
    }
    public void setOssResult(OssResult ossResult) {
        this.ossResult = ossResult;
    }
}
