/*
 * Builds a camera zoom control that shows either a vertical stepped seek bar or a fallback pair of
 * zoom buttons, depending on the device's zoom feature. Seek bar positions run from 1 up to the
 * helper's max factor and are snapped to the nearest step. They are turned into a 0–1 fraction
 * before being reported to the listener, and setZoomFactor maps a fraction back onto the bar.
 * initZoom must run after construction to pick the mode, because initViews leaves both views as
 * the layout defines them. The in/out buttons nudge the bar by whole units, or in fallback mode
 * send raw commands; a long press starts continuous zoom, which is stopped when the finger lifts.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;
import com.widget.VerticalRangeSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ZoomView extends LinearLayout {
    public static final String TAG = "ZoomView";

    public static final int CAMERA_ZOOM_TYPE_UNKOWN = 0x00;
    public static final int CAMERA_ZOOM_TYPE_DEFINE = 0x01;
    public static final int TCIC_PTZ_STOP = 0;
    public static final int TCIC_LENS_ZOOM_IN = 23;
    public static final int TCIC_LENS_ZOOM_OUT = 24;
    /**
     * Holds the parsed zoom feature, the current 0–1 zoom fraction and the channel index that
     * every listener call carries.
     */
    private final ZoomHelper zoomHelper = new ZoomHelper();

    private VerticalRangeSeekBar seekBar;
    private OnCameraZoomListener zoomListener;

    /**
     * Set by either long-click handler and cleared once the stop command is sent on the following
     * touch event.
     */
    private boolean longPressed = false;
    private LinearLayout fallbackLayout;

    public ZoomView(Context context) {
        super(context);
        initViews(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public void setOnCameraZoomListener(OnCameraZoomListener listener){
        zoomListener = listener;
    }

    public void initZoom(DeviceFeature.ZoomFeature zoom){
        // The bar starts hidden, so a null feature returns early, leaving the bar hidden and the
        // fallback layout untouched.
        seekBar.setVisibility(GONE);//默认逻辑，开启zoom后，隐藏变倍控制
        if(zoom == null){
            return;
        }
        zoomHelper.parseParam(zoom);
        if(zoom.maxFactor > 1){
            seekBar.setSteps(zoomHelper.getStep());
            // A zero step count leaves the bar's range as it was.
            if(zoomHelper.getStep() !=  0)
                seekBar.setRange(1, Math.max(zoomHelper.getMaxFactor(), 1));

            seekBar.setVisibility(VISIBLE);
            fallbackLayout.setVisibility(GONE);
        }else{
            showFallbackZoom();
        }

    }

    //判断当前因子是否为远 true远 false近
    public boolean isFar(float factor){
        return zoomHelper.isFar(factor);
    }

    /**
     * Snaps a bar position to the nearest step. With max factor 4 and 6 steps, one step spans 0.5,
     * so 2.3 gives (2.3−1)/0.5 = 2.6, which rounds to 3 and yields 3×0.5+1 = 2.5, kept to one
     * decimal. If steps are 0 or the max factor is 1, the division gives a non-finite value that
     * makes the BigDecimal constructor throw, so the result falls back to 1.
     */
    public float modifyZoomFactor(float progress){
        float nStep = zoomHelper.getMaxFactor() - 1.f;
        nStep = nStep / (float)zoomHelper.getStep();

        try {
            BigDecimal decimal = new BigDecimal((progress - 1)/nStep);
            decimal = decimal.setScale(0, RoundingMode.HALF_UP);
            float stepCount = decimal.floatValue();
            TGLog.i(TAG, "progress = " + progress + ",nStep = " + nStep + ", tmp = " + stepCount);
            progress = new BigDecimal((stepCount * nStep) + 1).setScale(1, RoundingMode.HALF_UP).floatValue();
        } catch (Exception e) {
            progress = 1;
        }
        return progress;

    }

    public void parseZoomParam(DeviceFeature.ZoomFeature zoom){
        zoomHelper.parseParam(zoom);
    }


    public void setSeekBarEnabled(boolean isEnable){
        seekBar.setEnabled(isEnable);
    }

    public void setZoomFactor(float factor) {
        zoomHelper.setZoomFactor(factor);
        TGLog.i(TAG, "zoomFactor = " + factor + ",seekBar.getVisibility = " + seekBar.getVisibility());
        if (seekBar.getVisibility() == VISIBLE) {
            //转换百分比
            float progress = (zoomHelper.getMaxFactor() - 1) * factor + 1;
            // Only a negative result is replaced with 1; values between 0 and 1 pass through to
            // the snapping step.
            progress = progress < 0 ? 1 : progress;
            progress = modifyZoomFactor(progress);
            //设置焦距只更新左滑块
            TGLog.i(TAG, "zoomFactor = " + factor + ",zoomFactor = " + zoomHelper.getMaxFactor() + ", zoomview Visible = " + getVisibility()
                    + ", progress =" + progress + ", channel =" + zoomHelper.getIndex());
            seekBar.setProgress(progress);
        }
    }

    /**
     * Returns false for every action, so the view still sees the events and can detect its long
     * click. Only DOWN and UP reach the stop check; other actions return early.
     */
    private boolean onZoomTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                onClick(v);
                break;
            default:
                return false;
        }

        // 长按结束后停止变倍
        if (longPressed) {
            sendZoomCommand(TCIC_PTZ_STOP);
            longPressed = false;
        }
        return false;
    }


    private void sendZoomCommand(int mode) {
        if (zoomListener != null)
            zoomListener.onZoom(TCIC_PTZ_STOP, mode, false, zoomHelper.getIndex());
    }


    /**
     * With the bar visible, a tap moves by one whole unit from the truncated position, then
     * reports through updateZoom. Without the bar, ±1 goes out as a raw command instead.
     */
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_zoom_in:
                if (seekBar.getVisibility() == VISIBLE) {
                    float cur = seekBar.getLeftSeekBar().getProgress();
                    // Truncating first makes 2.5 step up to 3, not 3.5.
                    cur = (int) cur + 1;
                    if (cur > seekBar.getMaxProgress()) {
                        break;

                    } else {
                        seekBar.setProgress(cur);
                        updateZoom(false);
                    }
                } else {
                    sendZoomCommand(1);
                }
                break;
            case R.id.iv_zoom_out:
                if (seekBar.getVisibility() == VISIBLE) {
                    float cur = seekBar.getLeftSeekBar().getProgress();
                    // At the bar's minimum nothing is sent; above it a step ends no lower than it.
                    if (cur <= seekBar.getMinProgress()) {
                        break;
                    } else {
                        seekBar.setProgress(Math.max((int) cur - 1, seekBar.getMinProgress()));
                        updateZoom(false);
                    }
                } else {
                    sendZoomCommand(-1);
                }
                break;
        }
    }

    /**
     * Starts continuous zoom-out. The matching stop is sent from onZoomTouch when the finger
     * lifts.
     */
    private boolean onZoomOutLongClick(View v){
        sendZoomCommand(TCIC_LENS_ZOOM_OUT);
        longPressed = true;
        return false;
    }

    private boolean onZoomInLongClick(View v){
        sendZoomCommand(TCIC_LENS_ZOOM_IN);
        longPressed = true;
        return false;
    }

    /**
     * Converts the bar position back to a fraction: with max factor 4, position 2.5 gives
     * (2.5−1)/3 = 0.5, kept to six decimals. The helper's stored factor changes only when a
     * listener is set. onZoom gets the new factor before onZoomChangeState gets the raw bar
     * position.
     */
    private void updateZoom(boolean fromSeekBar) {
        float progress = seekBar.getLeftSeekBar().getProgress();
        TGLog.i(TAG, "updateZoom =  borderFactor " + zoomHelper.getBorderFactor()
                + ", zoomFactor = " + zoomHelper.getZoomFactor() + ", progress = "
                + progress + ", isSeekbar = " + fromSeekBar);
        if (zoomListener != null) {
            //转换百分比
            float factor = new BigDecimal((progress - 1)/(zoomHelper.getMaxFactor() - 1)).setScale(6, RoundingMode.HALF_DOWN).floatValue();
            zoomHelper.setZoomFactor(factor);
            zoomListener.onZoom(CAMERA_ZOOM_TYPE_DEFINE, zoomHelper.getZoomFactor(), fromSeekBar, zoomHelper.getIndex());
            zoomListener.onZoomChangeState(zoomHelper.getBorderFactor(), progress, zoomHelper.getIndex());
        }
    }

    private void showFallbackZoom(){
        fallbackLayout.setVisibility(VISIBLE);
        seekBar.setVisibility(GONE);
    }

    private void initViews(Context context) {
        // Inflated without a parent and then added, so this view becomes the layout's container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zoom, null);
        seekBar = view.findViewById(R.id.seekbar_zoom);
        addView(view);
        View viewIn = view.findViewById(R.id.iv_zoom_in);
        View viewOut = view.findViewById(R.id.iv_zoom_out);
        fallbackLayout = view.findViewById(R.id.ll_1);

        seekBar.setOnRangeChangedListener(new OnRangeChangedListener(){

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                TGLog.i(TAG, "isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
                // Only drags by the user are reported while in progress, as snapped values;
                // changes made by setProgress are not.
                if (isFromUser && zoomListener != null) {
                    //传入左滑块的progress 当前进度值
                    float val = modifyZoomFactor(leftValue);
                    TGLog.i(TAG, "onRangeChanged = " + val);
                    zoomListener.onZoomChanging(val, zoomHelper.getIndex());
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                //左滑块设置
                TGLog.i(TAG, "isLeft = " + isLeft);
                if (isLeft) {
                    float val = view.getLeftSeekBar().getProgress();
                    TGLog.i(TAG, "val = " + val);
                }
                // Runs whichever thumb was released, so each finished drag sends a final zoom
                // fraction.
                updateZoom(true);
            }

            @Override
            public float onModifyProgress(float progress) {
                // Returns the snapped position to the seek bar, so free positions resolve onto the
                // same step grid used elsewhere.
                float val = modifyZoomFactor(progress);
                TGLog.i(TAG, "onModifyProgress = " + val);
                return val;
            }
        });
        // One shared touch handler serves both buttons; onClick tells them apart by view id.
        View.OnTouchListener onTouchListener = (v, event) -> onZoomTouch(v, event);
        viewIn.setOnTouchListener(onTouchListener);
        viewOut.setOnTouchListener(onTouchListener);
        viewIn.setOnLongClickListener(v -> onZoomInLongClick(v));
        viewOut.setOnLongClickListener(v -> onZoomOutLongClick(v));
    }

}
