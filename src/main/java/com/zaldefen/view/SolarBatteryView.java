/*
 * Shows a battery icon with a recording-mode label. updateBatteryStatus and setRecordType store
 * their values in the public fields and call refreshDisplay. refreshDisplay redraws the icon
 * through BatteryHelper from level and status, then picks the label from recordType and
 * eventState.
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

public class SolarBatteryView extends LinearLayout {

    public ImageView batteryIcon;
    public TextView statusText;
    public View lineView;

    public int batteryLevel = 0;
    public int batteryStatus = 0;
    /**
     * Recording mode: 1, 2 and 3 each pick a label in refreshDisplay, and any other value leaves
     * the text as it is.
     */
    public int recordType = 0;
    public int eventState = 0;

    public SolarBatteryView(Context context) {
        super(context);
        this.initViews(context);
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }


    public void setRecordType(int recordType) {
        this.recordType = recordType;
        // Redraws with the last stored level and status, which are 0 before any
        // updateBatteryStatus call.
        this.refreshDisplay();
    }

    public String getText() {
        return statusText.getText().toString();
    }

    public void setText(String text) {
        statusText.setText(text);
    }

    public void setImageResource(@DrawableRes int id) {
        batteryIcon.setImageResource(id);
    }

    public void updateBatteryStatus(int status, int level, int eventState) {
        // When status and level are both -1, the whole view is hidden and the stored values are
        // kept. A -1 in only one of them is stored and drawn.
        if (status == -1 && level == -1) {
            setVisibility(GONE);
            return;
        }
        // Only a GONE view is shown again; an INVISIBLE one stays hidden.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        this.batteryLevel = level;
        this.batteryStatus = status;
        this.eventState = eventState;
        this.refreshDisplay();
    }

    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.solar_battery, this, true);
        batteryIcon = view.findViewById(R.id.iv_battery);
        statusText = view.findViewById(R.id.tv_text);
        lineView = view.findViewById(R.id.view_line);
    }

    public final void refreshDisplay() {
        BatteryHelper.setBattery(this.batteryIcon, this.batteryLevel, this.batteryStatus,
                false);
        if (this.recordType == 3/*Full + Event*/) {
            // Event state 0 shows the full-recording label, and any other state shows the
            // event-recording label. Example: recordType 3 with eventState 2 gives
            // txt_event_recording.
            if (this.eventState == 0) {
                this.statusText.setText(com.appbase.custom.R.string.txt_recording_full);
            } else {
                this.statusText.setText(com.appbase.custom.R.string.txt_event_recording);
            }
        } else if (this.recordType == 1) {
            statusText.setText(com.appbase.custom.R.string.txt_event_recording);
        } else if (this.recordType == 2) {
            statusText.setText(com.appbase.custom.R.string.txt_recording_full);
        }
    }

}
