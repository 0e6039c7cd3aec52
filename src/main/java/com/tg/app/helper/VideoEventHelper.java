/*
 * Queries the backend for video events of one device from a start timestamp and forwards the
 * result or error to a listener the caller supplies. The request runs on an I/O thread and
 * callbacks arrive on a new background thread, not the main thread, so listeners that touch views
 * must switch threads themselves.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class VideoEventHelper {

    /**
     * Both callbacks are invoked from a background thread.
     */
    public interface VideoEventListener<T> {
        void onSuccess(T t);

        void onError(int code, String error);
    }

    public static void queryVideoEvent(long deviceId, long startTimestamp, @NonNull VideoEventHelper.VideoEventListener<EventMessageBean> listener) {
        HashMap<String, Object> map = new HashMap<>();
        // The request keys are device_id and start_timestamp, both stored as boxed longs.
        map.put("device_id", deviceId);
        map.put("start_timestamp", startTimestamp);
        TGHttp.getInstance().queryVideoEvent(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        new ClientObserver<EventMessageBean>() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onSuccess(EventMessageBean bean) {
                                listener.onSuccess(bean);
                            }

                            @Override
                            public void onResponseError(int errorCode, String error) {
                                // The base observer's handling runs first, then the listener gets
                                // the server's code and message.
                                super.onResponseError(errorCode, error);
                                listener.onError(errorCode, error);
                            }

                            @Override
                            public void onOtherError(String error) {
                                Log.i("asdasdasdsadsdds", "onOtherError: error = " + error);
                                // Errors without a server code are reported with the fixed code
                                // -99, so listeners handle one error path.
                                listener.onError(-99, error);
                            }
                        });
    }
}
