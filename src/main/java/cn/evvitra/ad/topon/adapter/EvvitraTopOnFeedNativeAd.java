package cn.evvitra.ad.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.feed.EvvitraFeedAd;
import cn.evvitra.ad.inland.core.feed.EvvitraFeedListener;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * 信息流
 *
 */
public final class EvvitraTopOnFeedNativeAd extends CustomNativeAd implements EvvitraLoadableAd {
    private static final String TAG = "EvvitraTopOnFeedAd";
    /**
     * Public fields are written by the listener callbacks and read by getAdMediaView and the
     * bidding report.
     */
    public EvvitraFeedAd feedAd;
    public double price;
    public EvvitraTopOnFeedNativeAd self;
    public View view;

    public EvvitraTopOnFeedNativeAd() {
        super();
    }

    @Override
    public void loadAd(Context context, String placementId, ATBiddingListener biddingListener, ATCustomLoadListener customLoadListener, AdLoadCallback adLoadCallback) {
        try {
            // The request waits at most 4 seconds; the size is 600x400 dp.
            EvvitraSlotConfig slotConfig = new EvvitraSlotConfig.Builder()
                    .setSlotID(placementId)//广告位id
                    .setTolerateTime(4)//最大超时时间,以秒为单位
                    .setImageScale(3)
                    .setSize(600, 400)//宽高单位dp
                    .build();
            // A non-Activity context is only logged, and null is passed to EvvitraFeedAd.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                LogEvvitra.e("EvvitraTpoOnNativeAd  context is not a Activity");
            }
            feedAd = new EvvitraFeedAd(activity, slotConfig);
            // This instance is what the bidding and cache callbacks hand back to the mediation
            // layer.
            self = EvvitraTopOnFeedNativeAd.this;
            EvvitraFeedListener evvitraFeedListener = new EvvitraFeedListener() {
                @Override
                public void onAdLoadSuccess(double price) {
                    LogEvvitra.e(TAG + "  onAdLoadSuccess" + price);
                    // Divided by 100 before it is reported in RMB, e.g. 1250 becomes 12.5. It is
                    // stored here but reported only on render success.
                    EvvitraTopOnFeedNativeAd.this.price = price / 100;
                    if (feedAd != null) {
                        feedAd.notifyWinPrice(0.0, EvvitraBidderSource.OtherReason);
                    }
                    // Feed ads report source type "2".
                    mAdSourceType = "2";
                }

                @Override
                public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                    LogEvvitra.e(LogPrefixBuilder.build(TAG + "  onAdLoadFailure").append(evvitraAdError.getCode()).append(evvitraAdError.getDesc()).toString());
                    if (adLoadCallback != null) {
                        adLoadCallback.onFailure(evvitraAdError.getCode(), evvitraAdError.getDesc());
                    }
                }

                @Override
                public void onAdRenderSuccess(View view) {
                    LogEvvitra.e(LogPrefixBuilder.build(TAG + "  onAdRenderSuccess ").append(EvvitraTopOnFeedNativeAd.this.price).toString());
                    // Must be stored before the callbacks below, since getAdMediaView returns it
                    // once the ad is cached.
                    EvvitraTopOnFeedNativeAd.this.view = view;
                    //如果需要和其他源Adx进行价格竞价比较 则需要回调onC2SBiddingResultWithCache
                    if (biddingListener != null) {
                        // Order is bid result, then onAdDataLoaded, then onAdCacheLoaded. Without
                        // a bidding listener, only the load callbacks fire.
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(EvvitraTopOnFeedNativeAd.this.price, "", new FeedBiddingExtra(), ATAdConst.CURRENCY.RMB), EvvitraTopOnFeedNativeAd.this.self);
                    }
                    if (customLoadListener != null) {
                        //广告素材数据加载成功
                        customLoadListener.onAdDataLoaded();
                    }
                    if (customLoadListener != null) {
                        //缓存成功
                        customLoadListener.onAdCacheLoaded(EvvitraTopOnFeedNativeAd.this.self);
                    }
                }

                @Override
                public void onAdRenderFailure(EvvitraAdError evvitraAdError) {
                    LogEvvitra.e(LogPrefixBuilder.build(TAG + "  onAdRenderFailure").append(evvitraAdError.getCode()).append(evvitraAdError.getDesc()).toString());
                    if (adLoadCallback != null) {
                        adLoadCallback.onFailure(evvitraAdError.getCode(), evvitraAdError.getDesc());
                    }
                }

                @Override
                public void onAdExposure() {
                    LogEvvitra.e(TAG + "  onAdExposure");
                    notifyAdImpression();

                }

                @Override
                public void onAdClick() {
                    LogEvvitra.e(TAG + "  onAdClick");
                    notifyAdClicked();
                }

                @Override
                public void onAdShowFailure(EvvitraAdError evvitraAdError) {
                    LogEvvitra.e(TAG + "  onAdShowFailure");
                }

                @Override
                public void onAdClose() {
                    LogEvvitra.e(TAG + "  onAdClose");
                    // 关闭按钮的点击响应
                    notifyAdDislikeClick();
                }

            };
            feedAd.setEvvitraFeedListener(evvitraFeedListener);
            //发起广告请求，成功后回调onAdLoadSuccess，失败则回调onAdLoadFailure
            feedAd.loadAd();
            LogEvvitra.e(TAG + " loadFeedAd");
        } catch (Throwable throwable) {
            LogEvvitra.e(LogPrefixBuilder.build(TAG + " loadAd Throwable=").append(throwable.getMessage()).toString());
            adLoadCallback.onFailure("", throwable.getMessage());
        }
    }

    @Override
    public void destroy() {
        LogEvvitra.e(TAG + " destroy");
        if (feedAd != null) {
            feedAd.destroy();
            feedAd.setEvvitraFeedListener(null);
            feedAd.destroy();
        }
    }

    @Override
    public View getAdMediaView(Object... object) {
        // Null until onAdRenderSuccess has run.
        return this.view;
    }

    @Override
    public boolean isNativeExpress() {
        // Express: the SDK supplies the rendered view, so no self-render fields are used.
        return true;
    }

    @Override
    public int getNativeAdInteractionType() {
        LogEvvitra.e("EvvitraTpoOnNativeAd getNativeAdInteractionType");
        return 2;
    }

    @Override
    public int getNativeType() {
        LogEvvitra.e("EvvitraTpoOnNativeAd getNativeType");
        return 1;
    }
}
