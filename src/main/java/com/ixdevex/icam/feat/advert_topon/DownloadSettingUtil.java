/*
 * Keeps a TopOn native ad's download button label in step with the progress of the advertised
 * app's download. setDownloadSetting first checks that the ad is a download ad, that a button
 * exists and that there is call-to-action text. Then, for TopOnNative ads only, it registers a
 * listener whose callbacks each post a label change to the UI thread through TGThreadPool. The
 * label moves through fixed texts as the download starts, updates, pauses, fails, finishes and
 * installs.
 */
package com.ixdevex.icam.feat.advert_topon;

import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.dlopt.api.ATAppDownloadListener;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.tg.icam.appcommon.android.StringUtils;
import com.tg.icam.appcommon.android.TGThreadPool;

public class DownloadSettingUtil {

    /**
     * Does nothing unless all three checks pass and the ad is a TopOnNative; other TGNativeAdBean
     * types get no listener.
     */
    public static void setDownloadSetting(TGNativeAdBean nativeAdBean, TextView itemNTVADownload) {
        // interaction type 1: download ad
        if (nativeAdBean.getNativeAdInteractionType() == 1
                && itemNTVADownload != null
                && !StringUtils.isEmpty(nativeAdBean.getCallToActionText())) {

            if (nativeAdBean instanceof TopOnNative) {
                TopOnNative topOnNative = (TopOnNative) nativeAdBean;
                // The listener captures itemNTVADownload, so the same TextView is relabelled for
                // as long as this listener stays registered on the ad.
                topOnNative.setAdDownloadListener(new ATAppDownloadListener() {

                    // Each static helper writes one fixed label, and the callbacks below choose
                    // which one applies.
                    public static void setStartText(final TextView tv) {
                        tv.setText("\u5f00\u59cb\u4e0b\u8f7d");
                    }

                    public static void setDownloadingText(final TextView tv) {
                        tv.setText("\u6682\u505c\u4e0b\u8f7d");
                    }

                    public static void setPauseText(final TextView tv) {
                        tv.setText("\u6682\u505c\u4e0b\u8f7d");
                    }

                    public static void setResumeText(final TextView tv) {
                        tv.setText("\u6062\u590d\u4e0b\u8f7d");
                    }

                    public static void setInstallText(final TextView tv) {
                        tv.setText("\u7acb\u5373\u5b89\u88c5");
                    }

                    public static void setOpenAppText(final TextView tv) {
                        tv.setText("\u6253\u5f00\u5e94\u7528");
                    }

                    // Callbacks are not assumed to arrive on the UI thread, so each one posts its
                    // TextView change through TGThreadPool.executeOnUiThread.
                    @Override
                    public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        // The start and update callbacks set the same text, so the button label
                        // stays the same while bytes arrive.
                        TGThreadPool.executeOnUiThread(() -> setPauseText(itemNTVADownload));
                    }

                    @Override
                    public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        TGThreadPool.executeOnUiThread(() -> setDownloadingText(itemNTVADownload));
                    }

                    @Override
                    public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        // A pause switches the button to the resume label.
                        TGThreadPool.executeOnUiThread(() -> setResumeText(itemNTVADownload));
                    }

                    @Override
                    public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        // A failure puts the button back to the start label.
                        TGThreadPool.executeOnUiThread(() -> setStartText(itemNTVADownload));
                    }

                    @Override
                    public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                        // A finished download shows the install label.
                        TGThreadPool.executeOnUiThread(() -> setInstallText(itemNTVADownload));
                    }

                    @Override
                    public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                        // After installation the button shows the open-app label.
                        TGThreadPool.executeOnUiThread(() -> setOpenAppText(itemNTVADownload));
                    }
                });
            }
        }
    }
}
