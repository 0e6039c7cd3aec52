/*
 * Fetches work orders for a uuid from the backend and hands the resulting map to a listener on the
 * main thread. Only success is forwarded; errors are left to ClientObserver's default handling and
 * never reach the listener.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WorkOrderHelper {

    /**
     * No error callback exists, so a caller cannot tell a failed request from one still pending.
     */
    public interface WorkOrderListener<T> {
        void onSuccess(T data);
    }

    public static void getWorkOrder(String uuid, @NonNull WorkOrderListener<HashMap<String, WorkOrderBean>> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        // Results are delivered on the main thread, so the listener can update views directly.
        TGHttp.getInstance().getWorkOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, WorkOrderBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, WorkOrderBean> stringWorkOrderBeanHashMap) {
                        listener.onSuccess(stringWorkOrderBeanHashMap);
                    }
                });
    }
}
