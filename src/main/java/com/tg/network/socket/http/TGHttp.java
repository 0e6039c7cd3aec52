package com.tg.network.socket.http;

import com.appbase.custom.base.AppVersionBean;
import com.appbase.custom.base.UrgencyNoticeBean;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.CoreHttpClient;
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
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's cloud API: every call posts its parameters as a JSON object to the cloud host, on
 * the app's HTTP client (which adds the session headers), and emits the answer's envelope once.
 */
@SuppressWarnings("rawtypes")
public interface TGHttp {

    final class Holder {
        static TGHttp instance;
    }

    static TGHttp getInstance() {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
                Holder.instance = new Retrofit.Builder()
                        .baseUrl(CoreApiUrl.TG_HOST)
                        .client(CoreHttpClient.getOkHttpClient())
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

    @POST("app/device/rename")
    Observable<HttpResult<ChangeDeviceNameBean>> changeDeviceName(@Body Map params);

    @POST("app/device/password")
    Observable<HttpResult<DeviceItem>> getDevicePassword(@Body Map params);

    @POST("app/device/bind")
    Observable<HttpResult<BindDeviceBean>> bindDevice(@Body Map params);

    @POST("app/device/service")
    Observable<HttpResult<HashMap<String, DeviceServiceStatusBean>>> getDeviceService(@Body Map params);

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

    @POST("app/device/notify/get")
    Observable<HttpResult<NotifyDataBean>> getAlarmMsgSwitcher(@Body Map params);

    @POST("app/device/sound/list")
    Observable<HttpResult<List<DeviceBellBean>>> getBellAudioList(@Body Map params);

    @POST("app/device/sim/operator")
    Observable<HttpResult<SimInfoBean>> getDeviceOperator(@Body Map params);

    @POST("app/device/sim/card")
    Observable<HttpResult<SimCard>> getSimCard(@Body Map params);

    @POST("app/device/bird/stat")
    Observable<HttpResult<BirdDataBean>> getAiBirdStat(@Body Map params);

    @POST("app/device/record/events")
    Observable<HttpResult<EventData>> getRecordEvent(@Body Map params);

    @POST("app/device/wechat")
    Observable<HttpResult<WechatInfoBean>> getDeviceWechat(@Body Map params);

    @POST("app/device/work-order")
    Observable<HttpResult<HashMap<String, WorkOrderBean>>> getWorkOrder(@Body Map params);

    @POST("app/device/online-service")
    Observable<HttpResult<OnlineServiceUrlBean>> getOnlineServiceUrl(@Body Map params);

    @POST("app/device/sim/switch")
    Observable<HttpResult<Object>> reportSimSwitch(@Body Map params);

    @POST("app/version")
    Observable<HttpResult<AppVersionBean>> getAppVersion(@Body Map params);

    @POST("app/emergency-alert")
    Observable<HttpResult<UrgencyNoticeBean>> getEmergencyAlert(@Body Map params);

    @POST("app/user/timezone")
    Observable<HttpResult<String>> setUserTimeZone(@Body Map params);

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

    @POST("app/message/list")
    Observable<HttpResult<MessageDataBean>> getMessageList(@Body Map params);

    @POST("app/message/video-event")
    Observable<HttpResult<EventMessageBean>> queryVideoEvent(@Body Map params);

    @POST("app/popup/get")
    Observable<HttpResult<PopWindowBean>> getPopups(@Body Map params);

    @POST("app/popup/click")
    Observable<HttpResult<PopWindowBean>> getClickPopups(@Body Map params);

    @POST("app/entrance/get")
    Observable<HttpResult<List<EntranceResponse>>> postAppEntranceGet(@Body Map params);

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
