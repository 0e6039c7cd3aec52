/*
 * Shows a camera battery indicator as a single ImageView. updateBatteryStatus hides the view for
 * the unknown state, skips redrawing when the level and charge state match the last call, and
 * otherwise picks a static level icon or, while charging below 100, an animated GIF loaded with
 * Glide.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tg.app.R;

public class CameraBatteryStatusView extends LinearLayout {


    public CameraBatteryStatusView(Context context) {
        super(context);
        initView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Context context;
    public ImageView iconView;
    /**
     * -1 marks that no reading has been drawn yet. Any input other than the hiding pair differs
     * from it, so the first real reading is always drawn.
     */
    public int batteryLevel = -1;
    public int chargeState = -1 ;

    public final void initView(Context context) {
        this.context = context;
        iconView = new ImageView(context);
        addView(iconView);
    }

    public void updateBatteryStatus(int bat,int charge_state){
        if (bat == -1 && charge_state == -1){
            setVisibility(GONE);
            return;
        }
        // Visibility is restored before the cache check, so repeating the last reading after a
        // hide simply shows the view again with its old image.
        if (getVisibility() == GONE){
            setVisibility(VISIBLE);
        }
        if (charge_state == this.chargeState && this.batteryLevel == bat){
            return;
        }
        this.chargeState = charge_state;
        this.batteryLevel = bat;
        // Charge state 0 picks a static icon by threshold. For example, bat 65 fails the 80 test,
        // passes the 60 test and shows the 70 icon. Anything below 20, including negatives, shows
        // the 10 icon.
        if (charge_state == 0){
            setBackgroundResource(R.drawable.camera_player_battery_bg);
            if (bat == 100) {
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_100);
                return;
            }
            if (bat >= 80){
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_90);
                return;
            }
            if (bat >= 60){
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_70);
                return;
            }
            if (bat >= 40){
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_50);
                return;
            }
            if (bat >= 20){
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_30);
                return;
            }
            iconView.setImageResource(R.mipmap.icon_camera_player_battery_10);
        }else {
            if (bat == 100){
                setBackgroundResource(R.drawable.camera_player_battery_bg);
                iconView.setImageResource(R.mipmap.icon_camera_player_battery_100_charging);
                return;
            }
            setBackgroundResource(R.drawable.camera_player_battery_charging_bg);
            int resourceId = R.mipmap.battery_charging_0;
            if (bat >=70){
                resourceId = R.mipmap.battery_charging_70;
            }else if (bat >= 30){
                resourceId = R.mipmap.battery_charging_30;
            }
            Glide.with(context)
                    .asGif()
                    .load(resourceId).into(iconView);
        }
    }
}
