/*
 * Binds the material of a mediation native ad onto a self-rendered layout and tells the ad SDK
 * which views it filled. nativeAdBindSelfRenderView reads a TGNativeAdBean and fills the title,
 * description, icon, call-to-action, media area, source, logo, domain and warning views. It
 * records the filled views in a supplied or newly created ATNativePrepareExInfo and in a click
 * list. getViewFromNativeAd inflates layout_banner_native_self, lets bindSelfRenderView fill it
 * from an ATNativeAdInfo's material, and then calls prepare with the result, so binding has to
 * finish before prepare. Several steps are deferred with post so that they read view sizes after
 * layout, and the remaining static methods are image callbacks, layout helpers and material
 * logging.
 */
package com.ixdevex.icam.feat.advert_topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATSDKUtils;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.blankj.utilcode.util.SizeUtils;
import com.ixdevex.icam.feat.advert.AdShowMode;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert_topon.view.MultiImageAdView;
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.icam.appcommon.android.StringUtils;
import com.tg.icam.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static helpers and no fields besides the tag; all of them touch views, so Android requires
 * them to run on the main thread.
 */
public class MediationNativeAdUtil {
    public static final String TAG = "TGAdvertLog_MediationNativeAdUtil";

    /**
     * Fills adView in place and writes into nativePrepareInfo, returning nothing. If the caller
     * passes null, the prepare info created below exists only inside this method and the caller
     * never sees it. titleView, descView, contentArea, adChoiceImageView, noAdShowView and
     * rlAdLogoContainer are used without null checks, so the layout must contain those ids. The
     * real main image size drives the big-mode content area and landscape media.
     */
    public static void nativeAdBindSelfRenderView(Context context, TGNativeAdBean tgNativeAdBean, View adView, int realMainImageWidth, int realMainImageHeight, AdShowMode mAdShowMode, ATNativePrepareExInfo nativePrepareInfo) {

        tgNativeAdBean.printNativeAdMaterial();

        // Reassigning the parameter does not change the caller's variable, because Java passes the
        // reference by value.
        if (null == nativePrepareInfo) {
            nativePrepareInfo = new ATNativePrepareExInfo();
        }

        String description = tgNativeAdBean.getDescriptionText();

        TextView titleView = adView.findViewById(R.id.native_ad_title);
        TextView descView = adView.findViewById(R.id.native_ad_desc);
        TextView ctaView = adView.findViewById(R.id.native_ad_install_btn);
        TextView fromView = adView.findViewById(R.id.native_ad_from);

        FrameLayout iconImageView = adView.findViewById(R.id.native_ad_image);
        FrameLayout contentArea = adView.findViewById(R.id.native_ad_content_image_area);

        ATNativeImageView adChoiceImageView = adView.findViewById(R.id.native_ad_logo);

        View closeView = adView.findViewById(R.id.native_ad_close);
        TextView domainView = adView.findViewById(R.id.native_ad_domain);
        TextView warningView = adView.findViewById(R.id.native_ad_warning);

        NoAdTextView noAdShowView = adView.findViewById(R.id.noAdText);
        FrameLayout adLogoContainer = adView.findViewById(R.id.native_ad_logo_container);
        View rlAdLogoContainer = adView.findViewById(R.id.rl_ad_logo_container);
        View llAdBottom = adView.findViewById(R.id.llAdBottom);

        // In big mode, fresh RelativeLayout params replace whatever rules the layout declared for
        // the content area. They set the caller's real size, 10dp side margins and 5dp vertical
        // margins, and re-add only the BELOW ll_ad_top rule. The area's parent must therefore be a
        // RelativeLayout.
        if (AdShowMode.AD_MODE_BIG == mAdShowMode) {
            RelativeLayout.LayoutParams contentAreaLayoutParams = new RelativeLayout.LayoutParams(realMainImageWidth, realMainImageHeight);

            TGLog.d(TAG, "contentAreaLayoutParams: " + contentAreaLayoutParams + ", realMainImageWidth: " + realMainImageWidth + ", realMainImageHeight: " + realMainImageHeight + ", contentArea.getWidth(): " + contentArea.getWidth() + ", contentArea.getHeight(): " + contentArea.getHeight());

            contentAreaLayoutParams.width = realMainImageWidth;
            contentAreaLayoutParams.height = realMainImageHeight;
            contentAreaLayoutParams.leftMargin = SizeUtils.dp2px(10);
            contentAreaLayoutParams.rightMargin = SizeUtils.dp2px(10);
            contentAreaLayoutParams.topMargin = SizeUtils.dp2px(5);
            contentAreaLayoutParams.bottomMargin = SizeUtils.dp2px(5);

            contentAreaLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_ad_top);

            contentArea.setLayoutParams(contentAreaLayoutParams);
        }

        noAdShowView.setData(TGBusiness.getAppModule().showAdPassBuy());

        float adChoiceSize;
        // Size in dp: 34 in big mode and 24 otherwise. It sets the white circle drawn behind an
        // SDK icon view, and half of it, after the int cast, is the rounded icon's corner radius:
        // 17 or 12.
        if (AdShowMode.AD_MODE_BIG == mAdShowMode) {
            adChoiceSize = 34;
        } else {
            adChoiceSize = 24;
        }

        // Every view that gets content is added here, and the list is handed to setClickViewList
        // near the end. Hidden views are never added.
        List<View> clickViews = new ArrayList<>();

        String title = tgNativeAdBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            nativePrepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty description falls back to the title, so an ad that has only a title shows the
        // same text in both the title and the description views.
        if (StringUtils.isEmpty(description)) {
            description = tgNativeAdBean.getTitle();
        }

        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
            nativePrepareInfo.setDescView(descView);
            clickViews.add(descView);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // Icon precedence: an SDK-supplied icon view, then an icon URL loaded into a rounded image
        // view, and otherwise the container is hidden. Clearing the children first keeps a
        // repeated bind from stacking old icons.
        if (iconImageView != null) {
            View adIcon = tgNativeAdBean.getAdIconView();
            String iconImageUrl = tgNativeAdBean.getIconImageUrl();

            TGLog.i(TAG, "native ad start to render ad-iconView " + adIcon + ", iconImageUrl " + iconImageUrl);

            iconImageView.removeAllViews();

            TGRoundNativeImageView roundIconImageView = new TGRoundNativeImageView(context);
            roundIconImageView.setNeedRadiu(true);
            roundIconImageView.setRadiusInDip(((int)adChoiceSize) / 2);

            if (adIcon != null) {
                iconImageView.addView(adIcon);
                nativePrepareInfo.setIconView(adIcon);
                clickViews.add(adIcon);
                iconImageView.setVisibility(View.VISIBLE);

                // Posted, so that the oval background is set on a later frame, after the icon view
                // has been added to the container.
                iconImageView.post(() -> setCircleBackground(adChoiceSize, adIcon));
            } else if (!TextUtils.isEmpty(iconImageUrl)){
                iconImageView.addView(roundIconImageView);

                // The load is asynchronous. showRoundIconBitmap ignores a null bitmap, so a failed
                // load leaves the view empty but still registered.
                roundIconImageView.loadImage(context,
                        iconImageUrl, bitmap -> showRoundIconBitmap(roundIconImageView, bitmap));

                nativePrepareInfo.setIconView(roundIconImageView);

                clickViews.add(roundIconImageView);
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }

        if (ctaView != null) {
            String cta = tgNativeAdBean.getCallToActionText();
            if (!TextUtils.isEmpty(cta)) {
                // Any call-to-action text that contains "http" anywhere, such as a raw link, is
                // swapped for a fixed label before it is shown.
                if (cta.contains("http")) {
                    cta = "查看详情";
                }

                ctaView.setText(cta);
                nativePrepareInfo.setCtaView(ctaView);
                clickViews.add(ctaView);
                ctaView.setVisibility(View.VISIBLE);
            } else {
                ctaView.setVisibility(View.GONE);
            }
        }

        View mediaView = tgNativeAdBean.getAdMediaView(contentArea);
        int mainImageHeight = tgNativeAdBean.getMainImageHeight();
        int mainImageWidth = tgNativeAdBean.getMainImageWidth();

        FrameLayout.LayoutParams contentAreaLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Portrait or square material keeps its own pixel size; landscape material uses the
        // caller's real size. For example, 720x1280 stays 720x1280, while 1280x720 becomes
        // realMainImageWidth x realMainImageHeight. Material reporting a width of 0 also uses the
        // caller's real size.
        if (mainImageHeight >= mainImageWidth && mainImageWidth > 0) {
            contentAreaLayoutParams.width = mainImageWidth;
            contentAreaLayoutParams.height = mainImageHeight;
        } else {
            contentAreaLayoutParams.width = realMainImageWidth;
            contentAreaLayoutParams.height = realMainImageHeight;
        }

        TGLog.i(TAG, "native ad start to render ad-mediaView " + mediaView
                + ", mainImageHeight " + mainImageHeight + ", mainImageWidth "
                + mainImageWidth + ", realMainImageWidth " + realMainImageWidth
                + ", realMainImageHeight " + realMainImageHeight);

        List<String> imageList = tgNativeAdBean.getImageUrlList();
        // imageList.size() is called directly, so getImageUrlList must not return null here.
        TGLog.i(TAG, "native ad start to render ad-imageList.size " + imageList.size() + ", tgNativeAdBean.getMainImageUrl " + tgNativeAdBean.getMainImageUrl());

        // Clears the previous media before new media is added, so binding again into the same
        // adView replaces its content instead of stacking it.
        contentArea.removeAllViews();

        // Centering matters when the media is smaller than the area, for example a portrait image
        // kept at its own pixel size inside a wider area.
        contentAreaLayoutParams.gravity = Gravity.CENTER;

        boolean isAdChoiceNull;

        // Media precedence: an SDK media view, then a multi-image view when there is more than one
        // URL, then a single main image URL, and otherwise the area is hidden. A list with exactly
        // one URL falls through to the main image URL check.
        if (mediaView != null) {
            // A View can have only one parent, and addView throws IllegalStateException if the
            // media view is still attached elsewhere, for example from an earlier bind.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }

            mediaView.setLayoutParams(contentAreaLayoutParams);
            contentArea.addView(mediaView, contentAreaLayoutParams);
            // The SDK media view goes only into the click list; unlike the image branches, it is
            // not passed to setMainImageView.
            clickViews.add(mediaView);
            contentArea.setVisibility(View.VISIBLE);
        } else if (imageList.size() > 1) {
            MultiImageAdView multiImageAdView = new MultiImageAdView(context);
            multiImageAdView.setImageList(imageList, mainImageWidth, mainImageHeight);
            nativePrepareInfo.setMainImageView(multiImageAdView);
            contentArea.addView(multiImageAdView, contentAreaLayoutParams);
            clickViews.add(multiImageAdView);
            contentArea.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(tgNativeAdBean.getMainImageUrl())) {
            TGNativeImageView tgNativeImageView = new TGNativeImageView(context);

            // The bitmap arrives later through onMainImageLoaded, which falls back to setImage
            // with the URL when the loader delivers null.
            tgNativeImageView.loadImage(context, tgNativeAdBean.getMainImageUrl(), bitmap -> onMainImageLoaded(tgNativeImageView, tgNativeAdBean, bitmap));
            tgNativeImageView.setVisibility(View.VISIBLE);
            tgNativeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tgNativeImageView.setLayoutParams(contentAreaLayoutParams);
            contentArea.addView(tgNativeImageView, contentAreaLayoutParams);

            nativePrepareInfo.setMainImageView(tgNativeImageView);
            clickViews.add(tgNativeImageView);

            contentArea.setVisibility(View.VISIBLE);
        } else {
            contentArea.removeAllViews();
            contentArea.setVisibility(View.GONE);
        }

        String networkName = tgNativeAdBean.getNetworkName();
        TGLog.i(TAG, "native networkName: " + networkName);
        // fromView shows the network name when there is one. It is still registered with
        // setAdFromView further down even while hidden.
        if (fromView != null) {

            if (!StringUtils.isEmpty(networkName)) {
                fromView.setText(networkName);
                fromView.setVisibility(View.VISIBLE);
            } else {
                fromView.setVisibility(View.GONE);
            }
        }

        View adLogoView = tgNativeAdBean.getAdLogoView();
        TGLog.i(TAG, "adLogoView " + adLogoView + ", adLogoContainer " + adLogoContainer);
        // Logo precedence: an SDK logo view placed in its container, then an ad-choice icon URL,
        // then a logo bitmap, then the ad-from value, and otherwise the whole logo row is hidden.
        // Only the URL branch registers setAdLogoView.
        if (adLogoView != null && adLogoContainer != null) {
            rlAdLogoContainer.setVisibility(View.VISIBLE);
            adLogoContainer.setVisibility(View.VISIBLE);
            adLogoContainer.removeAllViews();
            adLogoContainer.addView(adLogoView);
        } else {
            if (adLogoContainer != null) {
                adLogoContainer.setVisibility(View.GONE);
            }

            String adChoiceIconUrl = tgNativeAdBean.getAdChoiceIconUrl();
            Bitmap adLogoBitmap = tgNativeAdBean.getAdLogo();

            // Computed only on this branch and used only to guard the bitmap case below.
            isAdChoiceNull = adLogoView == null && TextUtils.isEmpty(tgNativeAdBean.getAdChoiceIconUrl()) && tgNativeAdBean.getAdLogo() == null && (adChoiceIconUrl == null || adChoiceIconUrl.isEmpty());

            TGLog.i(TAG, "adChoiceIconUrl =" + adChoiceIconUrl + ", adLogoBitmap =" + adLogoBitmap
                    + ",isAdChoiceNull = " + isAdChoiceNull);

            if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                rlAdLogoContainer.setVisibility(View.VISIBLE);

                adChoiceImageView.setImage(adChoiceIconUrl);
                nativePrepareInfo.setAdLogoView(adChoiceImageView);
                adChoiceImageView.setVisibility(View.VISIBLE);
            } else if (adLogoBitmap != null) {
                if (!isAdChoiceNull) {
                    rlAdLogoContainer.setVisibility(View.VISIBLE);
                    adChoiceImageView.setImageBitmap(adLogoBitmap);
                    adChoiceImageView.setVisibility(View.VISIBLE);
                }
            } else if (tgNativeAdBean.getAdFrom() != null) {
                rlAdLogoContainer.setVisibility(View.VISIBLE);
                // The ad-from value is passed to setImage, so it is used as an image source here.
                adChoiceImageView.setImage(tgNativeAdBean.getAdFrom());
                adChoiceImageView.setVisibility(View.VISIBLE);
            } else {
                rlAdLogoContainer.setVisibility(View.GONE);
                // Clearing the bitmap keeps a logo from an earlier bind from showing through once
                // this view is made visible again.
                adChoiceImageView.setImageBitmap(null);
                adChoiceImageView.setVisibility(View.GONE);
            }
        }

        // When the material gives no logo view, no choice icon URL and no logo bitmap, a 40x10 dp
        // slot is declared at the bottom-left with a 4dp left margin, through
        // setChoiceViewLayoutParams. Its bottom margin is filled in after layout by one of the
        // posted runnables below.
        if (adLogoView == null && TextUtils.isEmpty(tgNativeAdBean.getAdChoiceIconUrl()) && tgNativeAdBean.getAdLogo() == null) {
            FrameLayout.LayoutParams choiceViewLayoutParams = new FrameLayout.LayoutParams(
                    ATSDKUtils.dip2px(context, 40),
                    ATSDKUtils.dip2px(context, 10));
            choiceViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            nativePrepareInfo.setChoiceViewLayoutParams(choiceViewLayoutParams);
            nativePrepareInfo.getChoiceViewLayoutParams().leftMargin = SizeUtils.dp2px(4);

            // The parameter was reassigned above, so it is not effectively final and cannot be
            // captured by the anonymous classes; this final copy can.
            final ATNativePrepareExInfo prepareInfo = nativePrepareInfo;

            if (fromView != null && llAdBottom != null) {
                // Runs after layout so that the heights are no longer zero. The runnable changes
                // the same LayoutParams object that prepareInfo already holds, lifting the slot
                // above the bottom bar plus the source text. For example, a 120px bar and a 40px
                // fromView give a bottomMargin of 160.
                fromView.post(new Runnable() {
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llAdBottom.getLayoutParams();
                        int bottomMargin = layoutParams.bottomMargin;
                        int height = llAdBottom.getHeight();
                        TGLog.i(TAG, "llAdBottom1 bottomMargin = " + bottomMargin + ", getMeasuredHeight = " + llAdBottom.getMeasuredHeight() + ", height = " + height);
                        prepareInfo.getChoiceViewLayoutParams().bottomMargin = height + fromView.getMeasuredHeight();
                    }
                });
            } else {
                // This branch only logs the bottom bar's margin and height; the margin itself is
                // set by the posted runnable below.
                if (llAdBottom != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llAdBottom.getLayoutParams();
                    int bottomMargin = layoutParams.bottomMargin;
                    int height = llAdBottom.getHeight();
                    TGLog.i(TAG, "llAdBottom2 bottomMargin = " + bottomMargin + ", getMeasuredHeight = " + llAdBottom.getMeasuredHeight() + ", height = " + height);
                } else {
                    TGLog.i(TAG, "llAdBottom3 null ");
                }

                // Without both fromView and llAdBottom, the margin is the no-ad text's height plus
                // its top and bottom margins, plus fromView's height when fromView exists, plus
                // 10dp. For example, 48 + 0 + 8 + 8 + 30 (10dp at 3x density) gives 94px.
                noAdShowView.post(new Runnable() {
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) noAdShowView.getLayoutParams();
                        int bottomMargin = layoutParams.bottomMargin;
                        int topMargin = layoutParams.topMargin;
                        int height = noAdShowView.getHeight();
                        TGLog.i(TAG, "llAdBottom4 noAdShowView.height = " + noAdShowView.getHeight() + ", bottomMargin = " + bottomMargin + ", topMargin = " + topMargin);
                        int fromHeight = fromView != null ? fromView.getMeasuredHeight() : 0;
                        prepareInfo.getChoiceViewLayoutParams().bottomMargin = height + fromHeight + bottomMargin + topMargin + ATSDKUtils.dip2px(context, 10);
                    }
                });
            }
        }

        if (fromView != null) {
            nativePrepareInfo.setAdFromView(fromView);
        }

        // Domain and warning are each shown, made clickable and registered only when there is text
        // and the view exists in the layout; otherwise an existing view is hidden.
        if (!TextUtils.isEmpty(tgNativeAdBean.getDomain()) && domainView != null) {
            domainView.setVisibility(View.VISIBLE);
            domainView.setText(tgNativeAdBean.getDomain());
            clickViews.add(domainView);
            nativePrepareInfo.setDomainView(domainView);
        } else {
            if (domainView != null) {
                domainView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(tgNativeAdBean.getWarning()) && warningView != null) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(tgNativeAdBean.getWarning());
            clickViews.add(warningView);
            nativePrepareInfo.setWarningView(warningView);
        } else {
            if (warningView != null) {
                warningView.setVisibility(View.GONE);
            }
        }

        // The close view is registered as it is found; this method neither shows nor hides it.
        nativePrepareInfo.setCloseView(closeView);
        nativePrepareInfo.setClickViewList(clickViews);

        // Only the call-to-action view becomes a creative click view. It is also in the general
        // click list, so it sits in both lists.
        List<View> topNoticeViews = new ArrayList<>();
        if (null != ctaView) {
            topNoticeViews.add(ctaView);
        }

        nativePrepareInfo.setCreativeClickViewList(topNoticeViews);

        DownloadSettingUtil.setDownloadSetting(tgNativeAdBean, ctaView);

    }

    /**
     * Callback for the asynchronous main image load; a null bitmap makes the view load the
     * material's main image URL itself with setImage.
     */
    public static void onMainImageLoaded(TGNativeImageView tgNativeImageView, TGNativeAdBean tgNativeAdBean, Bitmap bitmap) {
        if (bitmap != null) {
            tgNativeImageView.setImageBitmap(bitmap);
        } else {
            tgNativeImageView.setImage(tgNativeAdBean.getMainImageUrl());
        }
    }

    /**
     * A null bitmap is ignored, so the icon view keeps whatever it showed before.
     */
    public static void showRoundIconBitmap(TGRoundNativeImageView iconView, Bitmap bitmap) {
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A smaller binder for an ATNativeAdInfo. It fills only the title, media, ad-choice logo and
     * close button, and returns a new AdPrepareInfo that the caller passes to prepare. logMaterial
     * accepts a null material, but the code after it calls the material directly, so the material
     * must be non-null.
     */
    public static ATNativeAdInfo.AdPrepareInfo bindSelfRenderView(Context context, ATNativeAdInfo anyThinkNativeAd,
                                                                  View adView, int realMainImageWidth, int realMainImageHeight) {
        IATThirdPartyMaterial adMaterial = anyThinkNativeAd.getAdMaterial();

        ATNativeAdInfo.AdPrepareInfo nativePrepareInfo = new ATNativeAdInfo.AdPrepareInfo();

        logMaterial(adMaterial);

        TextView titleView = adView.findViewById(R.id.native_ad_title);
        FrameLayout mediaViewContainer = adView.findViewById(R.id.native_ad_content_image_area);
        View close = adView.findViewById(R.id.native_ad_close);
        ATNativeImageView adIconView = adView.findViewById(R.id.native_ad_logo);

        List<View> clickViews = new ArrayList<>();
        String description = adMaterial.getDescriptionText();
        TGLog.i(TAG, "native ad start to render ad-title " + description);
        if (StringUtils.isEmpty(description)) {
            description = adMaterial.getTitle();
        }

        TGLog.i(TAG, "native ad start to render ad-descriptionText " + description);

        // The title view shows the description text, which falls back to the title above, and
        // there is no separate description view in this binder.
        if (!TextUtils.isEmpty(description)) {
            titleView.setText(description);
            nativePrepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        View mediaView = adMaterial.getAdMediaView(mediaViewContainer);
        TGLog.i(TAG, "native ad start to render ad-mediaView " + mediaView);
        int mainImageHeight = adMaterial.getMainImageHeight();
        int mainImageWidth = adMaterial.getMainImageWidth();

        FrameLayout.LayoutParams contentAreaLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is the caller's real height, and width follows the material's aspect ratio in
        // integer arithmetic. For example, with a real height of 360 and 1280x720 material, the
        // width is 360 * 1280 / 720 = 640. The fallback for zero height also gives 640 for 360,
        // since 360 * 16 / 9 = 640.
        contentAreaLayoutParams.height = realMainImageHeight;
        if (mainImageHeight > 0) {
            contentAreaLayoutParams.width = realMainImageHeight * mainImageWidth / mainImageHeight;
        } else {
            // 16:9
            contentAreaLayoutParams.width = realMainImageHeight * 16 / 9;
        }

        List<String> imageList = adMaterial.getImageUrlList();

        mediaViewContainer.removeAllViews();

        if (mediaView != null) {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }

            // The gravity is set only on the media view path; the single-image path below uses the
            // same params without centering.
            contentAreaLayoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(contentAreaLayoutParams);
            mediaViewContainer.addView(mediaView, contentAreaLayoutParams);
            clickViews.add(mediaView);
            mediaViewContainer.setVisibility(View.VISIBLE);
        } else if (imageList != null && imageList.size() > 1) {
            MultiImageAdView multiImageAdView = new MultiImageAdView(context);
            multiImageAdView.setImageList(imageList, mainImageWidth, mainImageHeight);
            nativePrepareInfo.setMainImageView(multiImageAdView);
            // The multi-image view gets its own MATCH_PARENT by WRAP_CONTENT params, not the
            // computed width and height.
            mediaViewContainer.addView(multiImageAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            clickViews.add(multiImageAdView);
        } else if(!TextUtils.isEmpty(adMaterial.getMainImageUrl())) {
            TGNativeImageView tgNativeImageView =  new TGNativeImageView(context);
            // Unlike nativeAdBindSelfRenderView, the main image is loaded directly from the URL
            // with setImage and has no bitmap callback.
            tgNativeImageView.setImage(adMaterial.getMainImageUrl());
            tgNativeImageView.setLayoutParams(contentAreaLayoutParams);

            mediaViewContainer.addView(tgNativeImageView, contentAreaLayoutParams);
            nativePrepareInfo.setMainImageView(tgNativeImageView);
            clickViews.add(tgNativeImageView);

            mediaViewContainer.setVisibility(View.VISIBLE);
        }else{
            mediaViewContainer.removeAllViews();
            mediaViewContainer.setVisibility(View.GONE);
        }

        String adChoiceIconUrl = adMaterial.getAdChoiceIconUrl();
        Bitmap adChoiceIcon = adMaterial.getAdLogo();
        // Logo precedence is URL, then bitmap, and otherwise the view is cleared and hidden. Only
        // the URL case is registered with setAdLogoView.
        if (!TextUtils.isEmpty(adChoiceIconUrl)) {
            adIconView.setImage(adChoiceIconUrl);
            nativePrepareInfo.setAdLogoView(adIconView);
            adIconView.setVisibility(View.VISIBLE);
        } else if (adChoiceIcon != null){
            adIconView.setImageBitmap(adChoiceIcon);
            adIconView.setVisibility(View.VISIBLE);
        } else {
            adIconView.setImageBitmap(null);
            adIconView.setVisibility(View.GONE);
        }

        // 校准关闭按钮的位置
        close.post(() -> alignCloseView(titleView, close));
        nativePrepareInfo.setCloseView(close);
        nativePrepareInfo.setClickViewList(clickViews);

        return nativePrepareInfo;
    }

    /**
     * Returns null when either the native ad or the ad info is null. Otherwise it returns an
     * inflated and bound view that the caller still has to add to a parent. adInfo is used only
     * for logging.
     */
    public static View getViewFromNativeAd(Context context, ATNativeAdInfo anyThinkNativeAd,
                                           ATAdInfo adInfo,
                                           int realMainImageWidth, int realMainImageHeight) {
        View nativeAdView = null;
        if (anyThinkNativeAd != null && adInfo != null) {
            // Inflating with a null root means the layout's root LayoutParams are not applied
            // until the caller adds the view to a parent.
            nativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_banner_native_self, null, false);
            ATNativeAdInfo.AdPrepareInfo nativePrepareInfo = bindSelfRenderView(context, anyThinkNativeAd,
                    nativeAdView, realMainImageWidth, realMainImageHeight);
            // prepare receives the views that bindSelfRenderView registered, so it must run after
            // binding, as it does here.
            anyThinkNativeAd.prepare(nativePrepareInfo);

            TGLog.i(TAG, "AdSourceAdType: " + adInfo.getAdSourceAdType() + " AdSourceCustomExt: " + adInfo.getAdSourceCustomExt());
        }
        return nativeAdView;
    }

    /**
     * Anchors the close button to the top-end corner of the title when the title is visible, and
     * otherwise to the top-end corner of its parent. The opposite rules are removed first so that
     * both anchor sets never apply at once. The cast requires the close button to sit in a
     * RelativeLayout.
     */
    public static void alignCloseView(TextView titleView, View close) {
        boolean showTitle = titleView.getVisibility() == View.VISIBLE;

        TGLog.i(TAG, "native ad start to render ad-mediaView show: " + showTitle);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  close.getLayoutParams();
        if (showTitle) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.native_ad_title);
            params.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.removeRule(RelativeLayout.ALIGN_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        close.setLayoutParams(params);
    }

    /**
     * Builds a white oval whose intrinsic size is adChoiceSize in dp. As a background, it is
     * stretched to the view's bounds.
     */
    public static void setCircleBackground(float adChoiceSize, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setSize(SizeUtils.dp2px(adChoiceSize), SizeUtils.dp2px(adChoiceSize));

        view.setBackground(gradientDrawable);
    }

    /**
     * Logs the material's type information and fields. A null material is skipped silently.
     */
    public static void logMaterial(IATThirdPartyMaterial adMaterial) {
        if (null == adMaterial) {
            return;
        }

        // The ad type is a string: "1" logs a video with its duration, "2" logs an image, and any
        // other value logs unknown.
        switch (adMaterial.getAdType()) {
            case "1":
                TGLog.i(TAG, "Ad source type: Video, video duration: " + adMaterial.getVideoDuration());
                break;
            case "2":
                TGLog.i(TAG, "Ad source type: Image");
                break;
            default:
                TGLog.i(TAG, "Ad source type: Unknown");
                break;
        }

        // There is no default case, so native types other than 1 and 2 log nothing here.
        switch (adMaterial.getNativeType()) {
            case 1:
                TGLog.i(TAG, "Native type: Feed");
                break;
            case 2:
                TGLog.i(TAG, "Native type: Patch");
                break;
        }

        // Dumps every material getter in one log entry, including the media and icon views and the
        // logo bitmap through their toString output.
        TGLog.i(TAG, "show native material:" + "\n" +
                "广告平台返回的数据 adMaterial: "+ adMaterial + "\n" +
                "getTitle:" + adMaterial.getTitle()  + "\n" +
                "getDescriptionText:" + adMaterial.getDescriptionText()  + "\n" +
                "getNativeType:" + adMaterial.getNativeType()  + "\n" +
                "getAdMediaView:" + adMaterial.getAdMediaView()  + "\n" +
                "getAdIconView:" + adMaterial.getAdIconView()  + "\n" +
                "getIconImageUrl:" + adMaterial.getIconImageUrl()  + "\n" +
                "getMainImageUrl:" + adMaterial.getMainImageUrl()  + "\n" +
                "getMainImageWidth:" + adMaterial.getMainImageWidth()  + "\n" +
                "getMainImageHeight:" + adMaterial.getMainImageHeight()  + "\n" +
                "getVideoWidth:" + adMaterial.getVideoWidth()  + "\n" +
                "getVideoHeight:" + adMaterial.getVideoHeight()  + "\n" +
                "getAppPrice:" + adMaterial.getAppPrice()  + "\n" +
                "getAppCommentNum:" + adMaterial.getAppCommentNum()  + "\n" +
                "getCallToActionText:" + adMaterial.getCallToActionText()  + "\n" +
                "getStarRating:" + adMaterial.getStarRating()  + "\n" +
                "getVideoUrl:" + adMaterial.getVideoUrl()  + "\n" +
                "getAdChoiceIconUrl:" + adMaterial.getAdChoiceIconUrl()  + "\n" +
                "getAdFrom:" + adMaterial.getAdFrom()  + "\n" +
                "getImageUrlList:" + adMaterial.getImageUrlList()  + "\n" +
                "getNetworkInfoMap:" + adMaterial.getNetworkInfoMap() + "\n" +
                "getAdAppInfo:" + adMaterial.getAdAppInfo() + "\n" +
                "getNativeAdInteractionType:" + adMaterial.getNativeAdInteractionType() + "\n" +
                "getVideoDuration:" + adMaterial.getVideoDuration() + "\n" +
                "getAdvertiserName:" + adMaterial.getAdvertiserName() + "\n" +
                "getNativeType:" + adMaterial.getNativeType() + "\n" +
                "getAdType:" + adMaterial.getAdType() + "\n" +
                "getNativeCustomVideo:" + adMaterial.getNativeCustomVideo() + "\n" +
                "getAdLogo:" + adMaterial.getAdLogo() + "\n" +
                "getNativeExpressWidth:" + adMaterial.getNativeExpressWidth() + "\n" +
                "getNativeExpressHeight" + adMaterial.getNativeExpressHeight() + "\n");
    }
}
