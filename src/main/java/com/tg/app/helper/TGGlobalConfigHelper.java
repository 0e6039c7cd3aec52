/*
 * One shared instance holds the last GlobalConfig parsed from /app/system/config, and the getters
 * read from it. A fetch replaces the whole object only when the reply succeeds and parses, so a
 * failed fetch keeps the previous values. The theater, banner and invitation requests each call
 * their listener only on success and never on failure. The lock-bell dialog flag lives in
 * preferences, not in the config.
 */
package com.tg.app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.request.Http;
import com.ixdevex.icam.feat.advert_topon.bean.ServicePromotion;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.InvitationResult;
import com.tg.data.bean.SystemBanner;
import com.tg.data.bean.TheaterEntrance;
import com.tg.icam.core.feat.advert.TGAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide configuration the cloud hands out (web pages of the help center and the services,
 * the add-device switches, the 4G bind waits) and the other device-list settings it fetches: the
 * ad config, the theater entrance, the system banner and the invitation campaign. The config is
 * kept from the last fetch; before the first one every page is empty.
 */
public class TGGlobalConfigHelper {
    private static final String TAG = "TGGlobalConfigHelper";
    /**
     * The preference key that isShowLockBellDialog and setShowLockBellDialog both use.
     */
    static final String PRE_SHOW_LOCK_BELL_DIALOG = "pre_show_lock_bell_dialog";

    public interface AppConfigListener {
        void onSuccess(TGAdBean ad);
    }

    public interface TheaterListener {
        void onResult(TheaterEntrance theaterEntrance);
    }

    public interface SystemBannerListener {
        void onResult(SystemBanner systemBanner);
    }

    public interface InvitationListener {
        void onResult(InvitationResult result);
    }

    /** The configuration as the cloud sends it. */
    public static class GlobalConfig {
        public String docsViewerUrl;
        public String helpUrl;
        public String fillLightHelpUrl;
        public String howToResetDevice;
        public boolean addDeviceByScanAp;
        public String woSeeError;
        public String guidelineWhileAddingDevice;
        public String developerServiceUrl;
        public String shareUrl;
        public String learningAssistanceService;
        public String limitTrafficSimStorageServiceBuy;
        public String serviceWxVoipBuy;
        public String serviceEyePlusEuCarDetail;
        public String serviceStorageFreeReceive;
        public String feedingRecordsUrl;
        public String adPassBuyUrl;
        /**
         * Null when the cloud sends none; getWhitelist turns that into an empty list.
         */
        public List<String> whitelist;
        /**
         * Returned as sent, so it may be null when the cloud sends none or before any fetch.
         */
        public List<Integer> bindWaitingTimeFor4gIntervals;

        public String getServiceEyePlusEuCarDetail() {
            return serviceEyePlusEuCarDetail;
        }

        public String getServiceStorageFreeReceive() {
            return serviceStorageFreeReceive;
        }

        public String getFeedingRecordsUrl() {
            return feedingRecordsUrl;
        }
    }

    private static final TGGlobalConfigHelper INSTANCE = new TGGlobalConfigHelper();
    /**
     * Starts as an empty object, so getters work before the first fetch: strings read null and
     * addDeviceByScanAp reads false.
     */
    private GlobalConfig config = new GlobalConfig();
    private ServicePromotion servicePromotion;

    public static TGGlobalConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live object; a later fetch swaps in a new one, so a reference held here keeps
     * the old values.
     */
    public GlobalConfig config() {
        return config;
    }

    /** Fetches the configuration, then the ad config, which goes to the listener. */
    public void getGlobalConfigFromServer(AppConfigListener listener) {
        // The reply arrives later; the assignment to config happens only in this callback.
        Http.create().path("/app/system/config").post(response -> {
            // A parse that yields null counts as a failure, like an unsuccessful reply.
            GlobalConfig fetched = response.isSuccess() ? response.parse(GlobalConfig.class) : null;
            if (fetched != null) {
                config = fetched;
            } else {
                TGLog.i(TAG, "global config: " + response.getMessage());
            }
        });
        // Started right away without waiting for the config reply, so the listener's ad callback
        // can come before the new config is stored.
        AdHelper.getInstance().appAdConfig(listener);
    }

    public void getTheaterFromServer(TheaterListener listener) {
        Http.create().path("/app/system/theater").post(response -> {
            if (response.isSuccess()) {
                listener.onResult(response.parse(TheaterEntrance.class));
            }
        });
    }

    public void getSystemBanner(SystemBannerListener listener) {
        // The from=device_list parameter asks for the banner meant for the device list.
        Http.create().path("/app/system/banner").param("from", "device_list").post(response -> {
            if (response.isSuccess()) {
                listener.onResult(response.parse(SystemBanner.class));
            }
        });
    }

    public void getInvitation(InvitationListener listener) {
        Http.create().path("/app/system/invitation").post(response -> {
            if (response.isSuccess()) {
                listener.onResult(response.parse(InvitationResult.class));
            }
        });
    }

    /** The service the device list promotes now, or null for none. */
    public void changeShowAd(ServicePromotion promotion) {
        servicePromotion = promotion;
    }

    public boolean isShowLockBellDialog() {
        // Uses the application context, so this works without a screen at hand.
        return PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext(), PRE_SHOW_LOCK_BELL_DIALOG);
    }

    public void setShowLockBellDialog(boolean shown) {
        PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), PRE_SHOW_LOCK_BELL_DIALOG, shown);
    }

    public boolean isAddDeviceByScanAp() {
        return config.addDeviceByScanAp;
    }

    /** The text of error 51935 (the device is bound to another account). */
    public String getWoSeeError(Context context) {
        // TextUtils.isEmpty covers both null and "", so a missing text falls back to the bundled
        // string.
        if (!TextUtils.isEmpty(config.woSeeError)) {
            return config.woSeeError;
        }
        return context.getString(com.tg.app.R.string.wosee_bound_error);
    }

    public String getHelpUrl(DeviceItem device, boolean isFillLight) {
        // Picks the fill-light page when isFillLight is true, otherwise the general help page;
        // either may be null before a fetch.
        return isFillLight ? config.fillLightHelpUrl : config.helpUrl;
    }

    public List<Integer> getBindWaitingTimeFor4gIntervals() {
        return config.bindWaitingTimeFor4gIntervals;
    }

    public List<String> getWhitelist() {
        // When absent, returns a new empty list each call, so callers can iterate it without a
        // null check; changes to that list are not kept.
        return config.whitelist != null ? config.whitelist : new ArrayList<>();
    }

    public String getDocsViewerUrl() {
        return config.docsViewerUrl;
    }

    public String getHowToResetDevice() {
        return config.howToResetDevice;
    }

    public String getGuidelineWhileAddingDevice() {
        return config.guidelineWhileAddingDevice;
    }

    public String getDeveloperServiceUrl() {
        return config.developerServiceUrl;
    }

    public String getShareUrl() {
        return config.shareUrl;
    }

    public String getLearning_assistance_service() {
        return config.learningAssistanceService;
    }

    public String getLimitTrafficSimStorageServiceBuy() {
        return config.limitTrafficSimStorageServiceBuy;
    }

    public String getServiceWxVoipBuy() {
        return config.serviceWxVoipBuy;
    }
}
