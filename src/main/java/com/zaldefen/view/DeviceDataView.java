/*
 * Compound view with a battery icon and four text fields for recording state, bitrate, signal and
 * frame rate. The battery icon is redrawn through BatteryHelper whenever updateBatteryStatus or
 * setRecordType runs, using the stored battery and status fields. The text fields are only exposed
 * through getters and setters for callers to fill. initContentView runs from every constructor,
 * and it must finish before refreshBattery because refreshBattery draws into ivBattery.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.zaldefen.helper.BatteryHelper;
import com.module.commonui.R;

public class DeviceDataView extends LinearLayout {
    public ImageView ivBattery;
    public TextView mTvRecordVideo;
    public TextView mTvPlayerBitrate;
    public TextView mTvPlayerSignal;
    public TextView mTvFrameRate;

    public DeviceDataView(Context context) {
        super(context);
        initContentView(context);
    }

    public void setImageResource(@DrawableRes int resId) {
        ivBattery.setImageResource(resId);
    }

    /**
     * The cached battery inputs start at zero, so a refresh before any update draws with battery 0
     * and status 0.
     */
    public int battery = 0;
    public int status = 0;
    public int recordType = 0;
    public int batteryCapacity = 0;

    public void setRecordType(int recordType) {
        this.recordType = recordType;
        refreshBattery();
    }

    /**
     * Parameters come status first, while BatteryHelper.setBattery takes battery before status, so
     * the fields keep the two apart. All three values are stored before the redraw.
     */
    public void updateBatteryStatus(int status, int battery, int batteryCapacity) {
        this.battery = battery;
        this.status = status;
        this.batteryCapacity = batteryCapacity;
        refreshBattery();
    }

    public final void initContentView(Context context) {
        // attachToRoot true adds the layout as children of this view, so view here is this.
        View view = LayoutInflater.from(context).inflate(R.layout.device_data_info, this, true);
        ivBattery = (ImageView) view.findViewById(R.id.iv_battery);
        mTvRecordVideo = (TextView) view.findViewById(R.id.tv_record_video);
        mTvPlayerBitrate = (TextView) view.findViewById(R.id.tv_player_bitrate);
        mTvPlayerSignal = (TextView) view.findViewById(R.id.tv_player_signal);
        mTvFrameRate = (TextView) view.findViewById(R.id.tv_frame_rate);
    }

    /**
     * Only battery and status reach the helper; recordType and batteryCapacity are stored but do
     * not affect the drawing here.
     */
    public final void refreshBattery() {
        BatteryHelper.setBattery(ivBattery, battery, status, false);
    }

    public DeviceDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    public TextView getTvFrameRate() {
        return mTvFrameRate;
    }

    public TextView getTvPlayerBitrate() {
        return mTvPlayerBitrate;
    }

    public TextView getTvPlayerSignal() {
        return mTvPlayerSignal;
    }

    public TextView getTvRecordVideo() {
        return mTvRecordVideo;
    }

    /**
     * Replaces the field only. The view already in the layout stays where it is, and
     * getTvFrameRate afterwards returns the replacement.
     */
    public void setTvFrameRate(TextView mTvFrameRate) {
        this.mTvFrameRate = mTvFrameRate;
    }

    public void setTvPlayerBitrate(TextView mTvPlayerBitrate) {
        this.mTvPlayerBitrate = mTvPlayerBitrate;
    }

    public void setTvPlayerSignal(TextView mTvPlayerSignal) {
        this.mTvPlayerSignal = mTvPlayerSignal;
    }

    public void setTvRecordVideo(TextView mTvRecordVideo) {
        this.mTvRecordVideo = mTvRecordVideo;
    }
}
