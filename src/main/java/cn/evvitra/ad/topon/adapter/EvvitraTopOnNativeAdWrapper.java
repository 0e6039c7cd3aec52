package cn.evvitra.ad.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeADEventListener;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdData;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.natives.EvvitraNativeADListener;
import cn.evvitra.ad.inland.core.natives.EvvitraNativeAd;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生
 *
 */
public final class EvvitraTopOnNativeAdWrapper extends CustomNativeAd implements EvvitraLoadableAd {
    private static final String TAG = "EvvitraTpoOnNativeAd";

    public Context context;
    public EvvitraNativeAdData adData;
    public EvvitraNativeAdvert nativeAdvert;
    public EvvitraTopOnNativeAdWrapper self;

    public EvvitraTopOnNativeAdWrapper() {
        super();
    }

    @Override
    public void loadAd(Context loadContext, String placementId, ATBiddingListener biddingListener, ATCustomLoadListener loadListener, AdLoadCallback adLoadCallback) {
        // Kept so prepare can pass an Activity to registerNativeView.
        this.context = loadContext;
        try {
            LogEvvitra.e(TAG + "  placementId=" + placementId);
            // The request waits at most 4 seconds; the size is 300x200 dp.
            EvvitraSlotConfig slotConfig = new EvvitraSlotConfig.Builder()
                    .setSlotID(placementId)//广告位id
                    .setTolerateTime(4)//最大超时时间,以秒为单位
                    .setSize(300, 200)//宽高单位dp
                    .setImageScale(4)
                    .build();
            self = EvvitraTopOnNativeAdWrapper.this;
            EvvitraNativeADListener evvitraNativeADListener = new EvvitraNativeADListener() {
                @Override
                public void onAdLoadSuccess(EvvitraNativeAdvert evvitraNativeAdvert) {
                    LogEvvitra.e(TAG + "  onAdLoadSuccess");
                    // Stored even when null. If the advert or its data is null, neither success
                    // nor failure is reported for this load.
                    nativeAdvert = evvitraNativeAdvert;
                    if (evvitraNativeAdvert == null) {
                        return;
                    }
                    // 从vlionNativeAdvert中获取自渲染数据
                    adData = evvitraNativeAdvert.getEvvitraNativeAdData();

                    if (adData == null) {
                        return;
                    }
                    LogEvvitra.e(LogPrefixBuilder.build(TAG + "  onAdLoadSuccess ").append(adData.getPrice()).toString());
                    LogEvvitra.e(TAG + "  getVideoWidth " + adData.getVideoWidth());
                    LogEvvitra.e(TAG + "  getVideoHeight " + adData.getVideoHeight());
                    // Converted to yuan for the RMB bid, e.g. 899 becomes 8.99.
                    double price = ((double) adData.getPrice()) / 100;
                    evvitraNativeAdvert.notifyWinPrice(0, EvvitraBidderSource.OtherReason);
                    LogEvvitra.e(TAG + " evvitraNativeAdvert evvitraNativeAdData.getEvvitraNativeType()=" + adData.getEvvitraNativeType());

                    // Type 4 (video) uses the video size as the main image size; other types use
                    // the image size. Nothing is set when loadContext is null.
                    if (loadContext != null) {
                        if (4 == adData.getEvvitraNativeType()) {//视频推广
                            setVideoWidth(adData.getVideoWidth());
                            setVideoHeight(adData.getVideoHeight());
                            setMainImageWidth(adData.getVideoWidth());
                            setMainImageHeight(adData.getVideoHeight());

                        } else {
                            setMainImageWidth(adData.getImageWidth());
                            setMainImageHeight(adData.getImageHeight());
                        }
                    }

                    LogEvvitra.e(TAG + "  onAdRenderSuccess " + price);

                    // Order is bid result, then onAdDataLoaded, then onAdCacheLoaded, all with the
                    // same instance.
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, "", new NativeBiddingExtra(), ATAdConst.CURRENCY.RMB), self);
                    }
                    if (loadListener != null) {
                        //广告素材数据加载成功
                        loadListener.onAdDataLoaded();
                    }
                    if (loadListener != null) {
                        //缓存成功
                        loadListener.onAdCacheLoaded(self);
                    }
                }

                @Override
                public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                    LogEvvitra.e(LogPrefixBuilder.build(TAG + " onAdLoadFailure=:").append(evvitraAdError.getFullErrorInfo()).toString());
                    if (adLoadCallback != null) {
                        adLoadCallback.onFailure(evvitraAdError.getCode(), evvitraAdError.getDesc());
                    }
                }
            };
            // Passes the stored context, which equals loadContext.
            EvvitraNativeAd.fetchFeedsAd(context, slotConfig, evvitraNativeADListener);
        } catch (Throwable throwable) {
            LogEvvitra.e(LogPrefixBuilder.build(TAG + " loadAd Throwable=").append(throwable.getMessage()).toString());
            adLoadCallback.onFailure("", throwable.getMessage());
        }
    }


    /**
     * 销毁
     */
    @Override
    public void destroy() {
        LogEvvitra.e(TAG + " destroy");
        if (nativeAdvert != null) {
            nativeAdvert.destroy();
        }
    }

    /**
     * Returns the View that holds the ad content, used by the SDK to identify the display area.
     */
    @Override
    public View getAdMediaView(Object... objects) {
        LogEvvitra.e(TAG + " getAdMediaView");
        // Null before a successful load.
        return nativeAdvert == null ? null : nativeAdvert.getNativeMediaAdView();
    }

    @Override
    public String getAdFrom() {
        LogEvvitra.e(TAG + " getAdFrom");
        return super.getAdFrom();
    }

    @Override
    public String getDescriptionText() {
        LogEvvitra.e(TAG + " getDescriptionText");
        // Text getters return an empty string before load rather than null.
        return adData != null ? adData.getDescription() : "";
    }

    @Override
    public String getTitle() {
        LogEvvitra.e(TAG + " getTitle");
        return adData != null ? adData.getTitle() : "";
    }

    @Override
    public String getIconImageUrl() {
        LogEvvitra.e(TAG + " getIconImageUrl");
        return adData != null ? adData.getBrandUrl() : "";
    }

    @Override
    public String getMainImageUrl() {
        LogEvvitra.e(TAG + " getMainImageUrl");
        // Only the first image is used; before load or with an empty list it falls back to super.
        return adData != null && adData.getImgList() != null && !adData.getImgList().isEmpty() ? adData.getImgList().get(0) : super.getMainImageUrl();
    }

    @Override
    public int getVideoWidth() {
        LogEvvitra.e(TAG + " getVideoWidth ");
        // Falls back to super only before load; afterwards the SDK's value is returned even if
        // zero.
        return adData != null ? adData.getVideoWidth() : super.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        LogEvvitra.e(TAG + " getVideoHeight ");
        return adData != null ? adData.getVideoHeight() : super.getVideoHeight();
    }

    @Override
    public String getCallToActionText() {
        LogEvvitra.e(TAG + " getCallToActionText");
        // Fixed call-to-action text, independent of the ad data.
        return "查看详情";
    }

    @Override
    public Bitmap getAdLogo() {
        LogEvvitra.e(TAG + " getAdLogo");
        return adData != null ? adData.getLogoBitmap() : null;
    }


    @Override
    public ViewGroup getCustomAdContainer() {
        LogEvvitra.e(TAG + " getCustomAdContainer");
        return super.getCustomAdContainer();
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        // super.prepare runs before the SDK view is registered.
        super.prepare(view, atNativePrepareInfo);
        LogEvvitra.e(TAG + " prepare");
        // A non-Activity context is only logged, and null is passed as the activity.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            LogEvvitra.e(TAG + "  context is not a Activity");
        }
        // A plain View is passed as a null container, but it still becomes the click target.
        ViewGroup mContent = null;
        if (view instanceof ViewGroup) {
            mContent = (ViewGroup) view;
        } else {
            LogEvvitra.e(TAG + "  prepare view is view ,not a viewgroup");
        }
        List<View> clickView = new ArrayList<>();
        // The whole prepared view is the only clickable view.
        clickView.add(view);
        EvvitraNativeADEventListener evvitraNativeADEventListener = new EvvitraNativeADEventListener() {
            @Override
            public void onClick() {
                LogEvvitra.e(TAG + " onClick");
                notifyAdClicked();
            }

            @Override
            public void onClose() {
                LogEvvitra.e(TAG + " onClose");
            }

            @Override
            public void onExposure() {
                LogEvvitra.e(TAG + " onExposure");
                notifyAdImpression();
            }
        };


        // Requires a successful load: nativeAdvert and adData are dereferenced without null
        // checks.
        nativeAdvert.registerNativeView(activity, mContent, clickView, null, null, evvitraNativeADEventListener);
        if (4 == adData.getEvvitraNativeType()) {//视频推广

            // Video ads report source type "1", all others "2".
            mAdSourceType = "1";
            if (4 == adData.getEvvitraNativeType()) {
                setVideoWidth(adData.getVideoWidth());
                setVideoHeight(adData.getVideoHeight());
                setMainImageWidth(adData.getVideoWidth());
                setMainImageHeight(adData.getVideoHeight());
            } else {
                setMainImageWidth(adData.getImageWidth());
                setMainImageHeight(adData.getImageHeight());
            }
            LogEvvitra.e("EvvitraTpoOnNativeAd setAdVideoListener ");
            // A video listener is attached only for type 4.
            nativeAdvert.setAdVideoListener(new NativeVideoListener());
        } else {
            mAdSourceType = "2";
        }
    }

    @Override
    public int getNativeType() {
        LogEvvitra.e(TAG + " getNativeType");
        return 1;
    }

    @Override
    public int getNativeAdInteractionType() {
        LogEvvitra.e(TAG + " getNativeAdInteractionType");
        return 2;
    }


    @Override
    public boolean isNativeExpress() {
        LogEvvitra.e(TAG + " isNativeExpress");
        // Self-rendered: the layout is built from the title, images and other getters above.
        return false;
    }


}
