package com.tg.app.activity.device.binding;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.TGErrorCode;
import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the cloud for the type of the device with the given uuid. An illegal uuid, or no answer
 * for it, is reported as onUuidNotFound; other failures as onError.
 */
public class DeviceTypeQuery {

    public interface Callback {
        void onSuccess(DeviceTypeBean bean);

        void onError(int errorCode, String errorMsg);

        void onUuidNotFound();
    }

    public static DeviceTypeQuery create() {
        return new DeviceTypeQuery();
    }

    public void request(String uuid, Callback callback) {
        HashMap<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        TGHttp.getInstance().getDeviceType(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {
                    @Override
                    public void onResponseError(int errorCode, String errorMsg) {
                        if (errorCode == TGErrorCode.ERROR_CODE_UUID_ILLEGAL) {
                            callback.onUuidNotFound();
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(DeviceTypeBean data) {
                        if (data == null) {
                            callback.onUuidNotFound();
                        } else {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        callback.onError(-1, error);
                    }
                });
    }
}
