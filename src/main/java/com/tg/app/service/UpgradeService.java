/*
 * Simulates firmware-upgrade progress for devices stored in the local ObjectBox store and decides
 * when each upgrade has succeeded or timed out. Each queued work item runs processUpgrades, which
 * steps every stored FirmwareUpgrade's progress toward 99. After that it compares the target
 * version with the last version reported for the device, until 300 seconds have passed since the
 * record was created. On a mismatch, requestDeviceVersionInfo asks the backend through
 * DeviceQuery, and the asynchronous reply stores the reported version through
 * updateDeviceVersionToLocal, where a later pass can see it. Both store-writing methods are
 * synchronized on the service instance.
 */
package com.tg.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceQuery;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

 public class UpgradeService extends JobIntentService {

    /**
     * Compared with the seconds elapsed since a record's created_at; beyond this an upgrade not
     * yet marked UPGRADE_SUCCESS is marked UPGRADE_FAILURE.
     */
    public static final long TIMEOUT_SECONDS = 300L;
    /**
     * Progress below this value gains an extra 2 per pass, so the simulated bar moves faster early
     * on.
     */
    public static final long FAKE_PROGRESS_START = 90L;
    /**
     * Once progress reaches this value the fake steps stop and the version check or timeout logic
     * takes over.
     */
    public static final long MAX_FAKE_PROGRESS = 99L;

    public static final int UPGRADE_NOT_START = 0;
    public static final int UPGRADE_SUCCESS = 10;
    public static final int UPGRADE_FAILURE = 11;
    public static final int UPGRADE_PENDING_STATUS = 3;

    public static final String TAG = "UpgradeService";
    /**
     * Job id passed to JobIntentService.enqueueWork; all work for this service is queued under it.
     */
    public static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UpgradeService.class, JOB_ID, work);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // The intent's contents are ignored; every work item triggers one full pass over all
        // stored upgrades.
        processUpgrades();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestDeviceVersionInfo(String deviceUuid) {
        TGLog.i(TAG, "[requestDeviceVersionInfo] uuid = " + deviceUuid);
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        DeviceQuery query = DeviceQuery.INSTANCE;
        // observeOn(Schedulers.io()) delivers onNext and onError on an IO thread, so the store
        // write in saveDeviceVersion happens off the main thread.
        query.querySingleFull(deviceUuid)
                .observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<DeviceItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<DeviceItem> deviceItemRxResponse) {
                        // Only a successful response with content updates the store; any other
                        // response is dropped and an error is only logged.
                        if (deviceItemRxResponse != null && deviceItemRxResponse.isSuccess && deviceItemRxResponse.content != null) {
                            TGLog.i(TAG, "[requestDeviceVersionInfo] onSuccess current_version = " + deviceItemRxResponse.content.current_version);
                            TGLog.i(TAG, "[requestDeviceVersionInfo] onSuccess current_version_code = " + deviceItemRxResponse.content.current_version_code);
                            saveDeviceVersion(UpgradeService.this, deviceUuid, deviceItemRxResponse.content.current_version);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "[requestDeviceVersionInfo][onError] " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 当用户正常设备升级成功，服务器返回的结果包含有真实的版本号，更新本地的数据为来自设备的版本号
     */
    public static void saveDeviceVersion(UpgradeService service, String deviceUuid, String realVersion_no) {
        service.updateDeviceVersionToLocal(deviceUuid, realVersion_no);
    }

    /**
     * 当用户正常设备升级成功，服务器返回的结果包含有真实的版本号，更新本地的数据为来自设备的版本号
     */
    public final synchronized void updateDeviceVersionToLocal(String deviceUuid, String realVersion_no) {
        // Returns without doing anything when ObjectBoxUtil gives no box.
        Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgrade();
        if (box == null) {
            return;
        }
        // 正在处理升级中的设备
        Query<FirmwareUpgrade> query = box.query(FirmwareUpgrade_.deviceUuid.equal(deviceUuid))
                .build();

        // Only the first record matching the uuid is updated, and only its realVersion_no;
        // progress and status are left for processUpgrades to decide.
        FirmwareUpgrade upgrade = query.findFirst();
        if (upgrade == null) {
            TGLog.i(TAG, "[updateDeviceVersionToLocal] nothing to be update.");
        } else {
            TGLog.i(TAG, "[updateDeviceVersionToLocal] handle deviceId = " + upgrade.deviceId);
            upgrade.realVersion_no = realVersion_no;
            TGLog.i(TAG, "[updateDeviceVersionToLocal] new realVersion_no = " + upgrade.realVersion_no);
            box.put(upgrade);
        }
    }

    public final synchronized void processUpgrades() {

        Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgrade();
        if (box == null) {
            return;
        }

        // 正在处理升级中的设备
        Query<FirmwareUpgrade> query = box.query()
                .build();

        List<FirmwareUpgrade> upgrades = query.find();
        // Returns before any write when the store holds no records.
        if (upgrades == null || upgrades.size() == 0) {
            TGLog.i(TAG, "[upgrade] nothing to be upgrade.");
            return;
        }

        final long currentTime = System.currentTimeMillis();
        long timePast;
        int currentProgress;
        for (FirmwareUpgrade upgrade : upgrades) {
            // Whole seconds elapsed since the record was created, e.g. created_at 1000000 and now
            // 1062500 give 62.
            timePast = (currentTime - upgrade.created_at) / 1000;

            TGLog.i(TAG, "[upgrade] handle deviceUuid = " + upgrade.deviceUuid);
            TGLog.i(TAG, "[upgrade] time past = " + timePast);

            currentProgress = upgrade.progress;
            // Together with the next step, a record below 90 gains 3 per pass (0 becomes 3, 89
            // becomes 92), one between 90 and 98 gains 1, and one at 99 or above is not advanced.
            if (currentProgress < FAKE_PROGRESS_START) {
                upgrade.progress = currentProgress + 2;
                TGLog.i(TAG, "[upgrade] post fake progress " + upgrade.progress);
            }
            if (upgrade.progress < MAX_FAKE_PROGRESS) {
                upgrade.progress = upgrade.progress + 1;
                TGLog.i(TAG, "[upgrade] post fake progress " + upgrade.progress);
            } else {
                if (timePast < TIMEOUT_SECONDS) {
                    // The check runs only when the elapsed seconds are an exact multiple of 5, so
                    // it depends on a pass landing on such a second; other passes leave this
                    // record unchanged.
                    if (timePast % 5 == 0) {
                        // 每5秒轮询一次版本信息
                        TGLog.i(TAG, "[upgrade] upgrade.realVersion_no = " + upgrade.realVersion_no);
                        TGLog.i(TAG, "[upgrade] upgrade.targetVersion_no = " + upgrade.targetVersion_no);

                        // A non-empty target equal to the stored real version marks success and
                        // sets the bar to 100; otherwise a backend query starts, and its reply can
                        // only be seen on a later pass.
                        if (!TextUtils.isEmpty(upgrade.targetVersion_no) && upgrade.targetVersion_no.equals(upgrade.realVersion_no)) {
                            upgrade.status = UPGRADE_SUCCESS;
                            upgrade.progress = 100;
                            TGLog.i(TAG, "[upgrade] upgrade ok because version match !");
                        } else {
                            TGLog.i(TAG, "[upgrade] ask server for device version !");
                            requestDeviceVersionInfo(upgrade.deviceUuid);
                        }
                    }

                } else {
                    // An elapsed time of exactly 300 seconds matches neither branch, so that pass
                    // leaves the record as it is; records already at UPGRADE_SUCCESS are never
                    // turned into failures.
                    if (timePast > TIMEOUT_SECONDS && upgrade.status != UPGRADE_SUCCESS) {
                        TGLog.i(TAG, "[upgrade] failed because out-of-time !");
                        upgrade.status = UPGRADE_FAILURE;
                        requestDeviceVersionInfo(upgrade.deviceUuid);
                    }
                }
            }
        }

        // Every record, changed or not, is written back in a single put after the loop.
        box.put(upgrades);
    }
}
