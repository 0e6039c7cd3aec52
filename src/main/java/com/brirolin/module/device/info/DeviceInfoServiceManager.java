package com.brirolin.module.device.info;

import android.text.TextUtils;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Creates the services that change a device's information on the cloud.
 */
public final class DeviceInfoServiceManager {

    public static final String LOG_TAG = "DeviceInfoManager#NameModify";

    private DeviceInfoServiceManager() {
    }

    public static DeviceNameModifyService createDeviceNameModifyService() {
        return new DeviceNameModifyService();
    }

    /**
     * Renames a device. Nothing runs until subscription; an empty id or name comes back as a
     * failed response.
     */
    public static final class DeviceNameModifyService {

        public Observable<RxResponse<ChangeDeviceNameBean>> request(String deviceId, String name) {
            return Observable.create(emitter -> {
                if (emitter.isDisposed()) {
                    return;
                }
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(name)) {
                    emitter.onNext(RxResponse.createFailed("device id or name empty"));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("device_id", deviceId);
                params.put("name", name);
                TGLog.i(LOG_TAG, "[request] params = " + params);
                TGHttp.getInstance()
                        .changeDeviceName(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxServiceQueryCallback<>(emitter));
            });
        }
    }
}
