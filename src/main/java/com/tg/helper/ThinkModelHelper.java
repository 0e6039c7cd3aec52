/*
 * Reads and changes a device's thing model by posting a JSON body to a path under the client host
 * on the shared OkHttp client. post parses the answer's "code" and hands "data" as a map, the code
 * with "msg", or an exception message to a ThinkModelCallBack, posting each of these calls to the
 * main looper. getThingModel and setThingModel both go through post. getThingModelBean turns the
 * map into a ThingModelBean, and setThingModelBean only logs. Gson and the main Handler are shared
 * by every request of the single instance.
 */
package com.tg.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdevex.icam.core.remote.network.ClientConfig;
import com.ixdevex.icam.core.remote.network.ClientFactory;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.ThingModelBean;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A device's thing model on the cloud: its properties by name (private mode, protection strategy,
 * SIM card...), read with app/device/thing-model/get and changed with app/device/thing-model/set.
 * Callbacks run on the main thread.
 */
public class ThinkModelHelper {
    private static final String TAG = "ThinkModelHelper";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ThinkModelHelper INSTANCE = new ThinkModelHelper();
    private static final Gson GSON = new Gson();

    /**
     * OkHttp runs its callbacks on its own threads, so post sends every result through this
     * Handler to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThinkModelHelper getInstance() {
        return INSTANCE;
    }

    /** The answer of a thing model call; only success is required. */
    public abstract static class ThinkModelCallBack<T> {
        /**
         * The map can be null when the answer has no "data". Its numbers come from Gson's untyped
         * parsing, so they arrive as Double: for example, 1 becomes 1.0.
         */
        public abstract void success(T bean);

        /**
         * The default only logs, so a caller that does not override this and onOtherError never
         * hears of a failure.
         */
        public void onResponseError(int errorCode, String errorInfo) {
            TGLog.e(TAG, "onResponseError " + errorCode + " " + errorInfo);
        }

        public void onOtherError(String error) {
            TGLog.e(TAG, "onOtherError " + error);
        }
    }

    public interface ThinkModelBeanCallBack {
        void success(ThingModelBean bean);
    }

    /** The thing model as a map: deviceId and properties. */
    public void getThingModel(String uuid, ThinkModelCallBack<Map<String, Object>> callBack) {
        // The request body is {"uuid": uuid}.
        post("app/device/thing-model/get", Collections.singletonMap("uuid", uuid), callBack);
    }

    public void getThingModelBean(String uuid, ThinkModelBeanCallBack callBack) {
        getThingModel(uuid, new ThinkModelCallBack<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> bean) {
                // The map goes back through JSON so Gson can bind it to ThingModelBean. Failures
                // here reach only the log, because this callback keeps the default error handlers.
                callBack.success(GSON.fromJson(GSON.toJson(bean), ThingModelBean.class));
            }
        });
    }

    /** Changes the properties the map holds under "properties" of the device under "uuid". */
    public void setThingModel(Map<String, Object> map, ThinkModelCallBack<Map<String, Object>> callBack) {
        post("app/device/thing-model/set", map, callBack);
    }

    public void setThingModelBean(Map<String, Object> map) {
        setThingModel(map, new ThinkModelCallBack<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> bean) {
                TGLog.i(TAG, "setThingModel " + bean);
            }
        });
    }

    private void post(String path, Map<String, ?> params, ThinkModelCallBack<Map<String, Object>> callBack) {
        // The host string and path are joined as they are, with no slash inserted between them.
        Request request = new Request.Builder().url(ClientConfig.INSTANCE.getHOST() + path)
                .post(RequestBody.create(GSON.toJson(params), JSON)).build();
        ClientFactory.INSTANCE.getIHOME_OKHTTP().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into "null" rather than passing
                // null on.
                mainHandler.post(() -> callBack.onOtherError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A missing body becomes "". Gson then yields null, and reading "code" throws,
                    // which ends in onOtherError.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    mainHandler.post(() -> callBack.onOtherError(String.valueOf(e.getMessage())));
                    return;
                }
                try {
                    JsonObject answer = GSON.fromJson(body, JsonObject.class);
                    // If "code" is missing or not a number, this throws a RuntimeException, which
                    // is caught below.
                    int code = answer.get("code").getAsInt();
                    if (code != 200) {
                        // When the answer has no "msg", the error text is "".
                        String msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                        mainHandler.post(() -> callBack.onResponseError(code, msg));
                        return;
                    }
                    // Gson parses untyped map values as Double, String, List or Map, so integer
                    // properties come back as Double.
                    Map<String, Object> data = GSON.fromJson(answer.get("data"), new TypeToken<Map<String, Object>>() {}.getType());
                    mainHandler.post(() -> callBack.success(data));
                } catch (RuntimeException e) {
                    mainHandler.post(() -> callBack.onOtherError(String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
