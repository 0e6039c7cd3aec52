/*
 * Measures how long live and recorded video take to show their first frame, and sends each time in
 * milliseconds to BrirolinBizEventReport under a metric name chosen from the network type and, for
 * playback, the source. A caller stamps a start time with a reset method and later calls the
 * matching report method. That method reports the time since the stamp and usually clears the
 * stamp to zero, so one stamp yields at most one report. The stamps are shared static fields, so
 * only one measurement of each kind can be open at a time in the process. The prepare and download
 * reports read the total stamp without clearing it, so they must run before the matching total
 * report or they send nothing. The nested SuccessfulVideoLoad class separately tracks, on the main
 * thread, whether a load finished within a fixed delay.
 */
package com.tg.app.statistics;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.tg.appcommon.android.TGApplicationBase;

/**
 * Has no instance state: the metric keys, start stamps and report methods are all static and are
 * used through the class name.
 */
public class BrirolinVideoPlayStatistics {

    /**
     * Metric keys passed to reportValue; each real-time report picks the WiFi key when isLAN is
     * true and the 4G key otherwise.
     */
    public static final String FEATURE_WIFI_REALTIME_FIRST_FRAME = "TG_WiFi_RealTime_First_Frame_Total";
    public static final String FEATURE_WIFI_REALTIME_FIRST_FRAME_DATA = "TG_WiFi_RealTime_First_Frame_Data";
    public static final String FEATURE_WIFI_REALTIME_FIRST_FRAME_PREPARE = "TG_WiFi_RealTime_First_Frame_Prepare";
    public static final String FEATURE_WIFI_REALTIME_FIRST_FRAME_DECODE = "TG_WiFi_RealTime_First_Frame_Decode";
    public static final String FEATURE_WIFI_REALTIME_FIRST_FRAME_P2P = "TG_WiFi_RealTime_First_Frame_P2P";
    public static final String FEATURE_4G_REALTIME_FIRST_FRAME = "TG_4G_RealTime_First_Frame_Total";
    public static final String FEATURE_4G_REALTIME_FIRST_FRAME_DATA = "TG_4G_RealTime_First_Frame_Data";
    public static final String FEATURE_4G_REALTIME_FIRST_FRAME_PREPARE = "TG_4G_RealTime_First_Frame_Prepare";
    public static final String FEATURE_4G_REALTIME_FIRST_FRAME_DECODE = "TG_4G_RealTime_First_Frame_Decode";
    public static final String FEATURE_4G_REALTIME_FIRST_FRAME_P2P = "TG_4G_RealTime_First_Frame_P2P";
    public static final String FEATURE_WIFI_CARD_FIRST_FRAME = "TG_WiFi_Card_First_Frame_Total";
    public static final String FEATURE_WIFI_CARD_FIRST_FRAME_DOWNLOAD = "TG_WiFi_Card_First_Frame_Data";
    public static final String FEATURE_WIFI_CARD_FIRST_FRAME_DECRYPT = "TG_WiFi_Card_First_Frame_Decrypt";
    public static final String FEATURE_WIFI_CARD_FIRST_FRAME_DECODE = "TG_WiFi_Card_First_Frame_Decode";
    public static final String FEATURE_4G_CARD_FIRST_FRAME = "TG_4G_Card_First_Frame_Total";
    public static final String FEATURE_4G_CARD_FIRST_FRAME_DOWNLOAD = "TG_4G_Card_First_Frame_Data";
    public static final String FEATURE_4G_CARD_FIRST_FRAME_DECRYPT = "TG_4G_Card_First_Frame_Decrypt";
    public static final String FEATURE_4G_CARD_FIRST_FRAME_DECODE = "TG_4G_Card_First_Frame_Decode";
    public static final String FEATURE_WIFI_CLOUD_FIRST_FRAME = "TG_WiFi_Cloud_First_Frame_Total";
    public static final String FEATURE_WIFI_CLOUD_FIRST_FRAME_DOWNLOAD = "TG_WiFi_Cloud_First_Frame_Data";
    public static final String FEATURE_WIFI_CLOUD_FIRST_FRAME_DECRYPT = "TG_WiFi_Cloud_First_Frame_Decrypt";
    public static final String FEATURE_WIFI_CLOUD_FIRST_FRAME_DECODE = "TG_WiFi_Cloud_First_Frame_Decode";
    public static final String FEATURE_4G_CLOUD_FIRST_FRAME = "TG_4G_Cloud_First_Frame_Total";
    public static final String FEATURE_4G_CLOUD_FIRST_FRAME_DOWNLOAD = "TG_4G_Cloud_First_Frame_Data";
    public static final String FEATURE_4G_CLOUD_FIRST_FRAME_DECRYPT = "TG_4G_Cloud_First_Frame_Decrypt";
    public static final String FEATURE_4G_CLOUD_FIRST_FRAME_DECODE = "TG_4G_Cloud_First_Frame_Decode";
    /**
     * Start stamps from System.currentTimeMillis; a value of zero means the measurement was never
     * started or has already been reported, and every report method skips it then.
     */
    public static long realTimeTotalStartTime;
    public static long requestVideoDataStartTime;
    public static long realTimeDecodeStartTime;
    public static long realTimeP2PStartTime;
    public static long playBackTotalStartTime;
    public static long playBackDecodeStartTime;
    public static long playBackDecryptStartTime;

    /**
     * Overwrites any earlier stamp, so calling it again before the report restarts the measurement
     * from now.
     */
    public static void resetStartTimeTotal() {
        realTimeTotalStartTime = System.currentTimeMillis();
    }

    public static void resetStartTimeRequestVideoData() {
        requestVideoDataStartTime = System.currentTimeMillis();
    }

    public static void resetStartTimeDecode() {
        realTimeDecodeStartTime = System.currentTimeMillis();
    }

    public static void resetStartTimeP2P() {
        realTimeP2PStartTime = System.currentTimeMillis();
    }

    // Measured from the total start time, which is kept for the total report.
    public static void reportRealTimeFirstFramePrepare(boolean isLAN) {
        // If the total report has already run, this stamp is zero and nothing is sent.
        if (realTimeTotalStartTime != 0) {
            // The elapsed milliseconds are cast to int; for example, a stamp of 1,000 and a
            // current time of 1,350 reports 350.
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), isLAN ? FEATURE_WIFI_REALTIME_FIRST_FRAME_PREPARE : FEATURE_4G_REALTIME_FIRST_FRAME_PREPARE, (int) (System.currentTimeMillis() - realTimeTotalStartTime));
        }
    }

    public static void reportRealTimeFirstFrameData(boolean isLAN) {
        if (requestVideoDataStartTime != 0) {
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), isLAN ? FEATURE_WIFI_REALTIME_FIRST_FRAME_DATA : FEATURE_4G_REALTIME_FIRST_FRAME_DATA, (int) (System.currentTimeMillis() - requestVideoDataStartTime));
            // Clearing the stamp makes the report one-shot: a later call finds zero and sends
            // nothing until resetStartTimeRequestVideoData stamps again.
            requestVideoDataStartTime = 0;
        }
    }

    public static void reportRealTimeFirstFrameTotal(boolean isLAN) {
        if (realTimeTotalStartTime != 0) {
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), isLAN ? FEATURE_WIFI_REALTIME_FIRST_FRAME : FEATURE_4G_REALTIME_FIRST_FRAME, (int) (System.currentTimeMillis() - realTimeTotalStartTime));
            // Cleared after sending, which also stops any later prepare report from using this
            // stamp.
            realTimeTotalStartTime = 0;
        }
    }

    /**
     * Sends the time since resetStartTimeDecode and then clears that stamp.
     */
    public static void reportRealTimeFirstFrameDecode(boolean isLAN) {
        if (realTimeDecodeStartTime != 0) {
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), isLAN ? FEATURE_WIFI_REALTIME_FIRST_FRAME_DECODE : FEATURE_4G_REALTIME_FIRST_FRAME_DECODE, (int) (System.currentTimeMillis() - realTimeDecodeStartTime));
            realTimeDecodeStartTime = 0;
        }
    }

    /**
     * Sends the time since resetStartTimeP2P and then clears that stamp.
     */
    public static void reportRealTimeFirstFrameP2P(boolean isLAN) {
        if (realTimeP2PStartTime != 0) {
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), isLAN ? FEATURE_WIFI_REALTIME_FIRST_FRAME_P2P : FEATURE_4G_REALTIME_FIRST_FRAME_P2P, (int) (System.currentTimeMillis() - realTimeP2PStartTime));
            realTimeP2PStartTime = 0;
        }
    }

    /**
     * Starting point for both the playback download and total reports.
     */
    public static void resetStartTimePlayBackTotal() {
        playBackTotalStartTime = System.currentTimeMillis();
    }

    /**
     * Starting point only for reportPlaybackFirstFrameDecode.
     */
    public static void resetStartTimePlayBackDecode() {
        playBackDecodeStartTime = System.currentTimeMillis();
    }

    /**
     * Starting point only for reportPlaybackFirstFrameDecrypt.
     */
    public static void resetStartTimePlayBackDecrypt() {
        playBackDecryptStartTime = System.currentTimeMillis();
    }

    // Measured from the playback total start time, which is kept for the total report.
    public static void reportPlaybackFirstFrameDownload(boolean isLAN, boolean isCloud) {
        if (playBackTotalStartTime != 0) {
            // isLAN selects WiFi or 4G and isCloud selects cloud or card, so the two flags
            // together pick one of four keys.
            if (isLAN) {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CLOUD_FIRST_FRAME_DOWNLOAD, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CARD_FIRST_FRAME_DOWNLOAD, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                }
            } else {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CLOUD_FIRST_FRAME_DOWNLOAD, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CARD_FIRST_FRAME_DOWNLOAD, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                }
            }
        }
    }

    /**
     * Uses the same two flags and the same key choice as the download report, but sends the total
     * key.
     */
    public static void reportPlaybackFirstFrameTotal(boolean isLAN, boolean isCloud) {
        if (playBackTotalStartTime != 0) {
            if (isLAN) {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CLOUD_FIRST_FRAME, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CARD_FIRST_FRAME, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                }
            } else {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CLOUD_FIRST_FRAME, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CARD_FIRST_FRAME, (int) (System.currentTimeMillis() - playBackTotalStartTime));
                }
            }
            // Cleared once after whichever branch ran, so any download report must come before
            // this call.
            playBackTotalStartTime = 0;
        }
    }

    /**
     * Measured from the decrypt stamp, not the total stamp, so it covers only the span since
     * resetStartTimePlayBackDecrypt.
     */
    public static void reportPlaybackFirstFrameDecrypt(boolean isLAN, boolean isCloud) {
        if (playBackDecryptStartTime != 0) {
            if (isLAN) {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CLOUD_FIRST_FRAME_DECRYPT, (int) (System.currentTimeMillis() - playBackDecryptStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CARD_FIRST_FRAME_DECRYPT, (int) (System.currentTimeMillis() - playBackDecryptStartTime));
                }
            } else {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CLOUD_FIRST_FRAME_DECRYPT, (int) (System.currentTimeMillis() - playBackDecryptStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CARD_FIRST_FRAME_DECRYPT, (int) (System.currentTimeMillis() - playBackDecryptStartTime));
                }
            }
            // Clearing the stamp limits this to one report per resetStartTimePlayBackDecrypt.
            playBackDecryptStartTime = 0;
        }
    }

    /**
     * Measured from the decode stamp and cleared after sending, like the decrypt report.
     */
    public static void reportPlaybackFirstFrameDecode(boolean isLAN, boolean isCloud) {
        if (playBackDecodeStartTime != 0) {
            if (isLAN) {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CLOUD_FIRST_FRAME_DECODE, (int) (System.currentTimeMillis() - playBackDecodeStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_WIFI_CARD_FIRST_FRAME_DECODE, (int) (System.currentTimeMillis() - playBackDecodeStartTime));
                }
            } else {
                if (isCloud) {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CLOUD_FIRST_FRAME_DECODE, (int) (System.currentTimeMillis() - playBackDecodeStartTime));
                } else {
                    BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(), FEATURE_4G_CARD_FIRST_FRAME_DECODE, (int) (System.currentTimeMillis() - playBackDecodeStartTime));
                }
            }
            playBackDecodeStartTime = 0;
        }
    }

    /**
     * Singleton that checks whether a load finishes within REPORT_DELAY_MS.
     * reportFailedInTheFuture schedules reportFailed, and reportSuccessIfNeeded cancels anything
     * pending and logs a line that depends on whether the failure already fired. It only logs and
     * sets a flag; it sends nothing to BrirolinBizEventReport.
     */
    public static class SuccessfulVideoLoad {
        public static final int REPORT_DELAY_MS = 5000;
        public static final String LOG_TAG = "SuccessfulVideoLoad";
        /**
         * Bound to the main looper, so the delayed reportFailed runs on the main thread;
         * removeCallbacksAndMessages(null) drops every pending callback on this handler.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean failedReported = false;
        /**
         * volatile so that another thread reading it through getInstance sees a fully built
         * object.
         */
        public static volatile SuccessfulVideoLoad instance;

        /**
         * Double-checked locking: the outer check skips the lock once the instance exists, and the
         * inner check stops two threads that both saw null from each creating one.
         */
        public static SuccessfulVideoLoad getInstance() {
            if (instance == null) {
                synchronized (SuccessfulVideoLoad.class) {
                    if (instance == null) {
                        instance = new SuccessfulVideoLoad();
                    }
                }
            }
            return instance;
        }

        public void cancelReport() {
            Log.i(LOG_TAG, "cancelReport");
            handler.removeCallbacksAndMessages(null);
            // Resets the flag so the next cycle starts as not failed.
            failedReported = false;
        }

        public void reportFailedInTheFuture() {
            Log.i(LOG_TAG, "will reportFailed in " + REPORT_DELAY_MS + " ms");
            // Clearing the flag and any pending callback before posting restarts the window; for
            // example, calls at 0 ms and 3,000 ms fire reportFailed once, at 8,000 ms, not at
            // 5,000 ms.
            failedReported = false;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> reportFailed(), REPORT_DELAY_MS);
        }

        /**
         * Runs only from the delayed callback in the shown code; setting the flag is its only
         * effect besides logging.
         */
        public final void reportFailed() {
            Log.i(LOG_TAG, "reportFailed: ");
            failedReported = true;
        }

        public void reportSuccessIfNeeded() {
            // Removing the pending callback first stops a late reportFailed from changing the flag
            // after success is logged. The flag itself is not reset here and stays true until
            // cancelReport or reportFailedInTheFuture runs.
            handler.removeCallbacksAndMessages(null);
            // True only if the delay passed before success, in which case the success line is
            // replaced by "NOT NEED".
            if (failedReported) {
                Log.i(LOG_TAG, "reportSuccess: NOT NEED");
            } else {
                Log.i(LOG_TAG, "reportSuccess: ");
            }
        }
    }
}
