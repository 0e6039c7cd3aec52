/*
 * Wraps a per-device alarm switcher lookup as an RxJava Observable. On each subscription the uuid
 * is checked and put into a one-entry parameter map, and the HTTP request runs on the io
 * scheduler. It is observed on the main thread by an RxServiceQueryCallback built around the
 * emitter.
 */
package com.brirolin.module.device.info.switcher;

import android.text.TextUtils;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.RxServiceQueryCallback;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceAlarmSwitcherQueryServiceImpl implements DeviceAlarmSwitcherQueryService {

    public static final String LOG_TAG = "DeviceInfoManager#AlarmSwitcher";

    @Override
    public Observable<RxResponse<NotifyDataBean>> query(String uuid) {
        // Observable.create defers the work, so nothing is requested until someone subscribes, and
        // each new subscriber triggers its own request.
        return Observable.create(emitter -> queryAlarmSwitcher(uuid, emitter));
    }

    public static void queryAlarmSwitcher(String uuid, ObservableEmitter<RxResponse<NotifyDataBean>> emitter) throws Exception {
        // A disposed emitter means the subscriber has gone away, so no request is made at all.
        if (emitter == null || emitter.isDisposed()) {
            TGLog.i(LOG_TAG, "[query] emitter invalid");
            return;
        }

        // check uuid
        if (TextUtils.isEmpty(uuid)) {
            // A null or empty uuid is reported as a failed RxResponse item through onNext, not as
            // an error signal.
            emitter.onNext(RxResponse.createFailed("uuid empty"));
            return;
        }

        // get params
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        TGLog.i(LOG_TAG, "[query] params = " + params);

        // query
        TGHttp.getInstance()
                .getAlarmMsgSwitcher(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxServiceQueryCallback(emitter));
    }
}
