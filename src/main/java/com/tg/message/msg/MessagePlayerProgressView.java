/*
 * The bottom bar of a message player, with a mute button, a seek bar, an elapsed/total text and a
 * cloud-storage label. The owner first sets a start and end timestamp with setRange. It then
 * passes absolute timestamps to setProgress, which turns each into an offset from the start,
 * clamps it to the range, and updates both the bar and the text. While trackingTouch is true,
 * progress updates are dropped so they do not overwrite a drag. init resets the display and clears
 * the range.
 */
package com.tg.message.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.icam.appcommon.android.TGThreadPool;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

public class MessagePlayerProgressView extends RelativeLayout {

    public ImageButton playerSoundButton;
    public TextView processText;
    public RangeSeekBar seekBar;
    public View cloudStorageLayout;
    public TextView cloudStorageText;
    public TextView cloudStorageLabel;

    /**
     * Set by the owner through setTrackingTouch while the user drags; it gates setProgress.
     */
    public boolean trackingTouch = false;
    /**
     * These are the absolute start and end of the current range; the seek bar itself runs from 0
     * to endTs - startTs.
     */
    public long startTs;
    public long endTs;

    public boolean playerSoundOn = false;

    public MessagePlayerProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public MessagePlayerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePlayerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public final void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(com.tg.message.R.layout.message_player_progress, this, true);
        processText = view.findViewById(com.tg.message.R.id.tv_process);
        playerSoundButton = view.findViewById(com.tg.message.R.id.btn_player_mute);
        seekBar = view.findViewById(com.tg.message.R.id.sb_single);
        // Chinese locales (language starting with zh) bind a separate set of cloud-storage views
        // from the same layout. All other languages, including an empty one, use the default set.
        String language = LanguageUtils.getLanguage(context);
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            cloudStorageLayout = view.findViewById(com.tg.message.R.id.cloudStorageLayoutZh);
            cloudStorageText = view.findViewById(com.tg.message.R.id.cloudStorageLayoutTextZh);
            cloudStorageLabel = view.findViewById(com.tg.message.R.id.cloudStorageLayoutLabelZh);
        } else {
            cloudStorageLayout = view.findViewById(com.tg.message.R.id.cloudStorageLayout);
            cloudStorageText = view.findViewById(com.tg.message.R.id.cloudStorageLayoutText);
            cloudStorageLabel = view.findViewById(com.tg.message.R.id.cloudStorageLayoutLabel);
        }

        // Starts disabled; setEnabled enables only the seek bar.
        seekBar.setEnabled(false);
    }

    public boolean isFinished() {
        // Compares the left thumb's progress with the maximum after casting both to int.
        return getProgress() == getMaxProgress();
    }

    public final void setProcessText(String processText) {
        this.processText.setText(processText);
    }

    private void setProcessImpl(long currentProcess) {
        // Turns an absolute timestamp into an offset and clamps it to 0..endTs-startTs. Example
        // with startTs 10000 and endTs 25000: 8000 gives 0, 18500 gives 8500, and 30000 gives
        // 15000.
        long seekBarProgress = currentProcess - startTs;
        TGLog.d("LampVideoTabFragment", "lightIntensity = " + seekBarProgress + ", times = " + currentProcess);
        if (seekBarProgress < 0) {
            seekBarProgress = 0;
        } else if (currentProcess > endTs) {
            seekBarProgress = endTs - startTs;
        }
        seekBar.setProgress(seekBarProgress);

        // Offsets are shown in whole seconds with the minutes fixed at zero. For the range above,
        // 8500 gives "00:08/00:15".
        int progress = (int) (seekBarProgress / 1000);
        if (progress < 0) {
            progress = 0;
        }
        int maxProcess = (int) (endTs - startTs) / 1000;
        final String processText = String.format("00:%02d/00:%02d", progress, maxProcess);

        // The text is posted to the UI thread, so it can update later than the seek bar position
        // set above.
        TGThreadPool.executeOnUiThread(() -> setProcessText(processText));
    }

    public void setProgress(long currentProcess) {
        TGLog.d("LampVideoTabFragment", "isTrackingTouch  = " + trackingTouch + ", times = " + currentProcess);
        if (!trackingTouch) {
            setProcessImpl(currentProcess);
        }
    }

    public void setFinished() {
        // Moves the bar to its end without changing the text or the range.
        seekBar.setProgress(seekBar.getMaxProgress());
    }

    public int getMaxProgress() {
        return (int) seekBar.getMaxProgress();
    }

    public int getProgress() {
        return (int) seekBar.getLeftSeekBar().getProgress();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        seekBar.setOnRangeChangedListener(listener);
    }

    public void init() {
        // Runs before the fields are cleared, so it uses the old range: the text becomes 00:00
        // over the old length, for example "00:00/00:15".
        setProcessImpl(startTs);
        startTs = 0;
        endTs = 0;
    }

    public ImageButton getPlayerSound() {
        return playerSoundButton;
    }

    public View getmSettingItemTextView() {
        return cloudStorageLayout;
    }

    public void show(boolean hasMute, boolean fast, boolean progress, boolean process) {
        playerSoundButton.setVisibility(hasMute ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        // The cloud-storage layout becomes visible whatever the flags are; only showCloudStorage
        // hides it.
        cloudStorageLayout.setVisibility(View.VISIBLE);
        processText.setVisibility(process ? View.VISIBLE : View.GONE);
    }

    public void showCloudStorage(boolean visible, String process) {
        // Sets the text even when hiding, so the text is already in place at the next show.
        cloudStorageText.setText(process);
        cloudStorageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showCloudStorage(boolean visible) {
        cloudStorageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showSound(boolean visible) {
        playerSoundButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the displayed position through setProgress(0). With any positive startTs, 0 - startTs
     * is negative and clamps to 0. If the user is dragging, this reset is skipped.
     */
    public void setRange(long startTs, long endTs) {
        this.startTs = startTs;
        this.endTs = endTs;
        TGLog.d("LampVideoTabFragment", "this.startTs == " + this.startTs);
        TGLog.d("LampVideoTabFragment", "end===== " + (this.endTs - this.startTs));
        long end = this.endTs - this.startTs;
        seekBar.setRange(0, end);
        setProgress(0L);
    }

    public long getStartTs() {
        return startTs;
    }

    public void setTrackingTouch(boolean trackingTouch) {
        this.trackingTouch = trackingTouch;
    }

    public boolean getTrackingTouch() {
        return trackingTouch;
    }

    public void setPlayerSound(boolean hasMute) {
        // true shows the mute-off icon and false the mute-on icon; the value is kept in
        // playerSoundOn.
        playerSoundOn = hasMute;
        playerSoundButton.setImageResource(hasMute ? R.drawable.ic_brirolin_global_icon_mute_off_white : R.drawable.ic_brirolin_global_icon_mute_on_white);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Does not call super, so only the seek bar changes state; the layout itself and the mute
        // button keep theirs.
        seekBar.setEnabled(enable);
    }
}
