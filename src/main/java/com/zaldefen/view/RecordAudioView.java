/*
 * A button that drives audio recording in two modes. In tap mode each click flips the selected
 * state and either asks for microphone permission or stops recording. When longClickRecord is set,
 * a long press asks for permission and lifting or cancelling the touch stops recording. The
 * permission check is handed startRecording as its callback, which sets isRecording and notifies
 * the listener. stopRecordAudio clears that flag and notifies again, so the flag is the shared
 * state that keeps stop notices from repeating. Every listener call is skipped while no listener
 * is set.
 */
package com.zaldefen.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

import java.util.List;

public class RecordAudioView extends AppCompatButton {
    public IRecordAudioListener recordAudioListener;//录音监听
    public static final String FROM_LOCKBELL = "from_lock_bell";
    public String from;
    /**
     * Set to true in startRecording and to false in stopRecordAudio, and stopIfRecording checks
     * it, so onRecordStop follows at most once per start.
     */
    public boolean isRecording;//是否正在录音

    public void setFrom(String from) {
        this.from = from;
    }
    /**
     * Read by requestRecordPermission to decide whether the listener should show its permission
     * dialog; it holds only RECORD_AUDIO.
     */
    public static final String[] needQrcodeScanPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * When true, clicks are ignored and recording runs from a long press until release; when
     * false, each click toggles recording.
     */
    public boolean longClickRecord = false;

    public RecordAudioView(Context context) {
        super(context);
        initListeners();
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * Every constructor registers both listeners, so either mode works however the view is
     * created.
     */
    private void initListeners() {
        setOnClickListener(this::onClick);
        setOnLongClickListener(this::onLongClick);
    }

    private void onClick(View v) {
        // In press-and-hold mode onLongClick returns false, so a click still arrives after
        // release; ACTION_UP has already stopped recording, so toggling here would start it again.
        if (longClickRecord) {
            return;
        }
        // The selected state holds the toggle: the first click selects and requests permission,
        // and the second deselects and stops.
        if (v.isSelected()) {
            setSelected(false);
            stopIfRecording();
        } else {
            setSelected(true);
            requestRecordPermission();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs so that click and long-click detection keep working; its result is
        // ignored and true is returned so the view keeps receiving the whole gesture.
        super.onTouchEvent(event);
        // When from equals FROM_LOCKBELL, ignoring case, the press-and-hold handling below is
        // skipped, while clicks still work through super.
        if (StringUtils.equalsIgnoreCase(from, FROM_LOCKBELL)) {
            return true;
        }
        // Outside press-and-hold mode, or with no listener, touches only feed super's click
        // handling.
        if (isClickable() && longClickRecord && recordAudioListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TGLog.d("MotionEvent.ACTION_DOWN:");
                    setSelected(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // 释放时取消录音
                    setSelected(false);
                    stopIfRecording();
                    break;
                // Cancel stops recording but leaves the selected state unchanged, unlike
                // ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                    stopIfRecording();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Does nothing while not recording; the flag is cleared before the listener runs, so a nested
     * stop call from onRecordStop returns early.
     */
    public void stopRecordAudio() throws RuntimeException {
        TGLog.d("device_feature", "stopRecordAudio RuntimeException isRecording"+isRecording);
        if (isRecording) {
            // 停止录音
            isRecording = false;
            TGLog.d("device_feature", "isRecording = "+isRecording+", recordAudioListener = "+recordAudioListener);
            if (recordAudioListener!= null){
                recordAudioListener.onRecordStop();
            }
        }
    }

    public final void stopIfRecording() {
        if (isRecording) {
            stopRecordAudio();
        }
    }

    /**
     * Runs as the permission check's callback and tells the listener to hide its permission dialog
     * just before onRecordStart.
     */
    public final void startRecording() {
        TGLog.d("device_feature", "isRecording = "+isRecording+", recordAudioListener = "+recordAudioListener);
        // 开始录音
        isRecording = true;
        if (recordAudioListener != null) {
            recordAudioListener.showAudioPermissionDialog(false);
            recordAudioListener.onRecordStart();
        }
    }

    public final boolean onLongClick(View v) {
        if (longClickRecord) {
            requestRecordPermission();
        }
        return false;
    }

    /**
     * If the microphone permission is currently denied, the listener is told to show its dialog
     * first; the check then always runs, with desc and postive as its texts and startRecording as
     * its callback.
     */
    public final void requestRecordPermission() throws RuntimeException {
        String desc = getContext().getString(R.string.no_permission_to_work_with_talk);
        String postive = getContext().getString(R.string.enable_permission_mic);
        PermissionUtil permissionUtil = new PermissionUtil(getContext());
        List<String> permissionlists;
        permissionlists = permissionUtil.findDeniedPermissions(needQrcodeScanPermissions);
        if (permissionlists.size()>0){
            if (recordAudioListener != null){
                recordAudioListener.showAudioPermissionDialog(true);
            }
        }
        permissionUtil.checkPermissionFirst(Manifest.permission.RECORD_AUDIO, this::startRecording,
                null,
                false,
                desc, postive);

    }

    public void setLongClickRecord(boolean longClickRecord) {
        this.longClickRecord = longClickRecord;
    }

    public void setRecordAudioListener(IRecordAudioListener recordAudioListener) {
        this.recordAudioListener = recordAudioListener;
    }

    /**
     * showAudioPermissionDialog gets true when the permission is missing and false just before
     * onRecordStart.
     */
    public interface IRecordAudioListener {
        void onRecordStart();

        void onRecordStop();

        void showAudioPermissionDialog(boolean show);
    }
}
