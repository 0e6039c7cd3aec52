/*
 * Requests a device's cloud services with a one-entry parameter map holding its uuid. The request
 * runs on the io scheduler and the results come back on the main thread. The three callbacks of
 * ClientObserver are folded into the listener's onSuccess and onError, so callers handle only two
 * outcomes.
 */
package com.tg.message.msg;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Fetches the cloud services of a device, keyed by device uuid, for the pages that show them. */
public class ServiceInfoHelper {
    public interface ServiceInfoListener<T> {
        void onSuccess(T resp);

        void onError(int code, String msg);
    }

    public static void getServiceInfo(String uuid, ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The uuid is passed on as given, with no check for null or empty.
        params.put("uuid", uuid);
        TGHttp.getInstance().getDeviceService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    protected void onSuccess(HashMap<String, DeviceServiceStatusBean> content) {
                        // The listener must not be null; it is called without a check.
                        listener.onSuccess(content);
                    }

                    @Override
                    protected void onResponseError(int errorCode, String errorInfo) {
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    protected void onOtherError(String error) {
                        // Errors that carry no server code are reported with code -1.
                        listener.onError(-1, error);
                    }
                });
    }
}
