package com.tg.network.socket.http;

import com.ixdevex.icam.core.remote.network.ClientConfig;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AdBean;
import com.tg.data.http.entity.BatteryBean;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.CancelShareBean;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.OnlineServiceUrlBean;
import com.tg.data.http.entity.ShareUser;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimpleStatusBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.data.http.entity.VersionBean;
import com.tg.data.http.entity.WechatInfoBean;
import com.tg.data.http.entity.WorkOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's cloud API: every call posts its parameters as a JSON object to ClientConfig.HOST
 * and emits the answer's envelope once. Session headers are added by the client's interceptor.
 */
@SuppressWarnings("rawtypes")
public interface TGHttp {

    final class Holder {
        static TGHttp instance;
        static OkHttpClient client = new OkHttpClient();
    }

    static TGHttp getInstance() {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
            Holder.instance = new Retrofit.Builder()
                    .baseUrl(ClientConfig.INSTANCE.getHOST())
                    .client(Holder.client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TGHttp.class);
            }
            return Holder.instance;
        }
    }

    /** Drops the instance, so that the next call builds it again (after the host changed). */
    static void reset() {
        synchronized (Holder.class) {
            Holder.instance = null;
        }
    }

    @POST("app/device/delete")
    Observable<HttpResult<String>> deleteDevice(@Body Map params);

    @POST("app/device/password")
    Observable<HttpResult<DeviceItem>> getDevicePassword(@Body Map params);

    @POST("app/device/bind")
    Observable<HttpResult<BindDeviceBean>> bindDevice(@Body Map params);

    @POST("app/device/service")
    Observable<HttpResult<HashMap<String, DeviceServiceStatusBean>>> getDeviceService(@Query("uuids") String uuids);

    @POST("app/device/battery")
    Observable<HttpResult<HashMap<String, BatteryBean>>> getBattery(@Body Map params);

    @POST("app/device/timezone/list")
    Observable<HttpResult<ArrayList<TimeZoneBean>>> getTimeZoneList(@Body Map params);

    @POST("app/device/timezone/set")
    Observable<HttpResult<String>> setTimeZone(@Body Map params);

    @POST("app/device/firmware/available")
    Observable<HttpResult<VersionBean>> getAvailableVersion(@Body Map params);

    @POST("app/device/firmware/upgrade")
    Observable<HttpResult<String>> firmwareUpgrade(@Body Map params);

    @POST("app/device/share/list")
    Observable<HttpResult<List<ShareUser>>> getShareList(@Body Map params);

    @POST("app/device/share/cancel")
    Observable<HttpResult<List<CancelShareBean>>> cancelShare(@Body Map params);

    @POST("app/device/share/verify-code")
    Observable<HttpResult<SimpleStatusBean>> verifyShareCode(@Body Map params);

    @POST("app/device/share/owner")
    Observable<HttpResult<String>> getQueryOwner(@Body Map params);

    @POST("app/device/share/app")
    Observable<HttpResult<EmptyBean>> getShareApp(@Body Map params);

    @POST("app/device/share/image")
    Observable<HttpResult<String>> getShareImg(@Body Map params);

    @POST("app/device/notify/change")
    Observable<HttpResult<ChangeNotifyBean>> changeNotifySetting(@Body Object params);

    @POST("app/device/wechat")
    Observable<HttpResult<WechatInfoBean>> getDeviceWechat(@Body Map params);

    @POST("app/device/work-order")
    Observable<HttpResult<HashMap<String, WorkOrderBean>>> getWorkOrder(@Body Map params);

    @POST("app/device/online-service")
    Observable<HttpResult<OnlineServiceUrlBean>> getOnlineServiceUrl(@Body Map params);

    @POST("app/device/sim/switch")
    Observable<HttpResult<Object>> reportSimSwitch(@Body Map params);

    @POST("app/user/logout")
    Observable<HttpResult<EmptyBean>> logout(@Body Map params);

    @POST("app/user/third-party-push")
    Observable<HttpResult<HashMap<String, List<String>>>> getThirdPartyPush(@Body Map params);

    @POST("app/user/auth/close")
    Observable<HttpResult<Object>> appAuthClose(@Body Map params);

    @POST("app/user/feedback/list")
    Observable<HttpResult<Object>> getFeedbackList(@Body Map params);

    @POST("app/user/market")
    Observable<HttpResult<String>> uploadMarketApp(@Body Map params);

    @POST("app/message/feedback")
    Observable<HttpResult<EmptyBean>> postMsgFeedback(@Body Map params);

    @POST("app/message/report-correct")
    Observable<HttpResult<EmptyBean>> reportCorrect(@Body Map params);

    @POST("app/message/ai-feedback/should")
    Observable<HttpResult<EmptyBean>> shouldAiFeedback(@Body Map params);

    @POST("app/message/ai-feedback")
    Observable<HttpResult<ShouldAiFeedbackBean>> postAiFeedback(@Body Map params);

    @POST("app/message/wiki")
    Observable<HttpResult<HashMap<String, String>>> getWikiUrl(@Body Object params);

    @POST("app/ad/get")
    Observable<HttpResult<AdBean>> getAd(@Body Map params);

    @POST("app/ad/close")
    Observable<HttpResult<String>> adClose(@Body Map params);

    @POST("app/ad/feedback")
    Observable<HttpResult<String>> adFeedBack(@Body Map params);
}
