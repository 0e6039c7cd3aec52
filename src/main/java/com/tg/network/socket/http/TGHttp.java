/*
 * Declares the cloud endpoints as a Retrofit interface and builds one shared implementation
 * lazily. A call sends its request only when the returned Observable is subscribed, and each
 * subscription sends it again. ResultConverterFactory turns the map or object argument into the
 * JSON body and unwraps the answer's data field, so an error code arrives as onError. Callers
 * choose the thread themselves, as TimeZoneUtils does with subscribeOn(Schedulers.io()).
 */
package com.tg.network.socket.http;

import com.brirolin.feature.data.structure.DeviceBatteryResp;
import com.brirolin.feature.data.structure.DeviceLocationResp;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.appbase.custom.base.AppVersionBean;
import com.appbase.custom.base.UrgencyNoticeBean;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.feature.data.structure.CloudStorageToken;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.SimInfoBean;
import com.tg.data.http.entity.AdBean;
import com.tg.data.http.entity.BatteryBean;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.CancelShareBean;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.BirdDataBean;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.EntranceResponse;
import com.tg.data.http.entity.EventData;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.OnlineServiceUrlBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.ShareUser;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimCard;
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
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's cloud API: every call posts its parameters as a JSON object to the cloud host, on
 * the app's HTTP client (which adds the session headers), and emits the answer's data once, or
 * fails with a ResponseException when the server answers with an error code.
 */
@SuppressWarnings("rawtypes")
public interface TGHttp {

    /**
     * Holds the shared instance; it is read and written only while synchronized on this class, so
     * getInstance and reset cannot interleave.
     */
    final class Holder {
        static TGHttp instance;
    }

    /**
     * Builds the instance on first use with the host and client read at that moment; later calls
     * return the same object until reset clears it.
     */
    static TGHttp getInstance() {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
                // The result converter is the only converter added, so every return type declared
                // below goes through its envelope check.
                Holder.instance = new Retrofit.Builder()
                        .baseUrl(CoreApiUrl.TG_HOST)
                        .client(CoreHttpClient.getOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(new ResultConverterFactory())
                        .build()
                        .create(TGHttp.class);
            }
            return Holder.instance;
        }
    }

    /** Drops the instance, so that the next call builds it again (after the host changed). */
    static void reset() {
        // An instance that a caller already holds still points at the old host; only later
        // getInstance calls see the new one.
        synchronized (Holder.class) {
            Holder.instance = null;
        }
    }

    /**
     * Answers declared as String receive an empty string when the envelope has no data, so a
     * success never needs a null check.
     */
    @POST("app/device/delete")
    Observable<String> deleteDevice(@Body Map params);

    /**
     * A non-2xx HTTP status fails with Retrofit's HttpException before the converter runs, so
     * onError can carry that instead of a ResponseException.
     */
    @POST("app/device/rename")
    Observable<ChangeDeviceNameBean> changeDeviceName(@Body Map params);

    @POST("app/device/password")
    Observable<DeviceItem> getDevicePassword(@Body Map params);

    @POST("app/device/type")
    Observable<DeviceTypeBean> getDeviceType(@Body Map params);

    @POST("app/device/bind")
    Observable<BindDeviceBean> bindDevice(@Body Map params);

    /**
     * Map answers are read from a JSON object; a missing data field gives an empty map rather than
     * an error.
     */
    @POST("app/device/service")
    Observable<HashMap<String, DeviceServiceStatusBean>> getDeviceService(@Body Map params);

    /**
     * Same path as getDeviceBattery: the one answer can be parsed into either value type, and each
     * call is a separate request.
     */
    @POST("app/device/battery")
    Observable<HashMap<String, BatteryBean>> getBattery(@Body Map params);

    @POST("app/device/battery")
    Observable<HashMap<String, DeviceBatteryResp>> getDeviceBattery(@Body Map params);

    @POST("app/device/location")
    Observable<HashMap<String, DeviceLocationResp>> getDeviceLocation(@Body Map params);

    /**
     * List and ArrayList answers fall back to an empty array when data is missing, because both
     * are Collections.
     */
    @POST("app/device/timezone/list")
    Observable<ArrayList<TimeZoneBean>> getTimeZoneList(@Body Map params);

    /**
     * TimeZoneUtils subscribes to this and to setUserTimeZone with empty handlers, so their
     * failures are dropped there.
     */
    @POST("app/device/timezone/set")
    Observable<String> setTimeZone(@Body Map params);

    @POST("app/device/firmware/available")
    Observable<VersionBean> getAvailableVersion(@Body Map params);

    @POST("app/device/firmware/upgrade")
    Observable<String> firmwareUpgrade(@Body Map params);

    @POST("app/device/share/list")
    Observable<List<ShareUser>> getShareList(@Body Map params);

    @POST("app/device/share/cancel")
    Observable<List<CancelShareBean>> cancelShare(@Body Map params);

    @POST("app/device/share/verify-code")
    Observable<SimpleStatusBean> verifyShareCode(@Body Map params);

    @POST("app/device/share/owner")
    Observable<String> getQueryOwner(@Body Map params);

    @POST("app/device/share/app")
    Observable<EmptyBean> getShareApp(@Body Map params);

    @POST("app/device/share/image")
    Observable<String> getShareImg(@Body Map params);

    /**
     * Takes any object as the body; Gson serializes its fields, so their names become the JSON
     * keys.
     */
    @POST("app/device/notify/change")
    Observable<ChangeNotifyBean> changeNotifySetting(@Body Object params);

    @POST("app/device/notify/get")
    Observable<NotifyDataBean> getAlarmMsgSwitcher(@Body Map params);

    @POST("app/device/sound/list")
    Observable<List<DeviceBellBean>> getBellAudioList(@Body Map params);

    @POST("app/device/sim/operator")
    Observable<SimInfoBean> getDeviceOperator(@Body Map params);

    @POST("app/device/sim/card")
    Observable<SimCard> getSimCard(@Body Map params);

    @POST("app/device/bird/stat")
    Observable<BirdDataBean> getAiBirdStat(@Body Map params);

    @POST("app/device/record/events")
    Observable<EventData> getRecordEvent(@Body Map params);

    @POST("app/device/wechat")
    Observable<WechatInfoBean> getDeviceWechat(@Body Map params);

    @POST("app/device/work-order")
    Observable<HashMap<String, WorkOrderBean>> getWorkOrder(@Body Map params);

    @POST("app/device/online-service")
    Observable<OnlineServiceUrlBean> getOnlineServiceUrl(@Body Map params);

    /**
     * Object answers are parsed by Gson without a target class: a JSON object comes back as a map,
     * and missing data as an empty map.
     */
    @POST("app/device/sim/switch")
    Observable<Object> reportSimSwitch(@Body Map params);

    @POST("app/version")
    Observable<AppVersionBean> getAppVersion(@Body Map params);

    @POST("app/emergency-alert")
    Observable<UrgencyNoticeBean> getEmergencyAlert(@Body Map params);

    @POST("app/user/timezone")
    Observable<String> setUserTimeZone(@Body Map params);

    /**
     * EmptyBean answers still pass the code check, so only a success code reaches onNext.
     */
    @POST("app/user/logout")
    Observable<EmptyBean> logout(@Body Map params);

    @POST("app/user/third-party-push")
    Observable<HashMap<String, List<String>>> getThirdPartyPush(@Body Map params);

    @POST("app/user/auth/close")
    Observable<Object> appAuthClose(@Body Map params);

    @POST("app/user/feedback/list")
    Observable<Object> getFeedbackList(@Body Map params);

    /** Credentials of the cloud storage that the app's logs are uploaded to. */
    @POST("app/log/token")
    Observable<CloudStorageToken> requireToken(@Body Map params);

    @POST("app/user/market")
    Observable<String> uploadMarketApp(@Body Map params);

    @POST("app/message/list")
    Observable<MessageDataBean> getMessageList(@Body Map params);

    @POST("app/message/video-event")
    Observable<EventMessageBean> queryVideoEvent(@Body Map params);

    @POST("app/popup/get")
    Observable<PopWindowBean> getPopups(@Body Map params);

    @POST("app/popup/click")
    Observable<PopWindowBean> getClickPopups(@Body Map params);

    @POST("app/entrance/get")
    Observable<List<EntranceResponse>> postAppEntranceGet(@Body Map params);

    @POST("app/message/feedback")
    Observable<EmptyBean> postMsgFeedback(@Body Map params);

    @POST("app/message/report-correct")
    Observable<EmptyBean> reportCorrect(@Body Map params);

    @POST("app/message/ai-feedback/should")
    Observable<EmptyBean> shouldAiFeedback(@Body Map params);

    @POST("app/message/ai-feedback")
    Observable<ShouldAiFeedbackBean> postAiFeedback(@Body Map params);

    /**
     * Like changeNotifySetting, it accepts any object that Gson can serialize as the body.
     */
    @POST("app/message/wiki")
    Observable<HashMap<String, String>> getWikiUrl(@Body Object params);

    @POST("app/ad/get")
    Observable<AdBean> getAd(@Body Map params);

    @POST("app/ad/close")
    Observable<String> adClose(@Body Map params);

    @POST("app/ad/feedback")
    Observable<String> adFeedBack(@Body Map params);
}
