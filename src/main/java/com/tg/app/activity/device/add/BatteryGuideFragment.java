/*
 * Two-step guide before Wi-Fi setup that reuses one layout for both steps. On Next, the screen
 * tells the steps apart by the title on display. From the configure-device step it swaps the
 * title, description and both images to the reset-device step. From any other title it replaces
 * itself in the shared container with the Wi-Fi config page.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.appbase.custom.R;

public class BatteryGuideFragment extends Fragment implements View.OnClickListener {
    public TextView titleText;
    public TextView descriptionText;
    public ImageView guideImage;
    public ImageView stepImage;


    public BatteryGuideFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.tg.app.R.layout.fragment_battery_guide, container, false);
        titleText = view.findViewById(com.tg.app.R.id.tv_battery_guide_title);
        descriptionText = view.findViewById(com.tg.app.R.id.tv_battery_guide_description);
        guideImage = view.findViewById(com.tg.app.R.id.iv_battery_guid_img);
        stepImage = view.findViewById(com.tg.app.R.id.iv_battery_guid_step);
        View btnBatteryAddNext = view.findViewById(com.tg.app.R.id.btn_battery_add_next);
        btnBatteryAddNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // No field holds the step; it is read from the displayed title, compared with the
        // localized string. The step therefore depends on whatever title the layout starts with
        // and on this swap.
        if(TextUtils.equals(titleText.getText().toString(),getResources().getString(R.string.battery_add_configure_device))){
            titleText.setText(R.string.battery_add_reset_device);
            descriptionText.setText(R.string.battery_add_reset_device_description);
            guideImage.setImageResource(com.tg.app.R.mipmap.battery_add_reset);
            stepImage.setImageResource(com.tg.app.R.mipmap.battery_add_step2);
        }else{
            BatteryConfigWifiFragment configWifiFragment = new BatteryConfigWifiFragment();
            // This literal tag equals BatteryConfigWifiFragment.TAG.
            getFragmentManager().beginTransaction().replace(com.tg.app.R.id.fl_lan_add_container, configWifiFragment, "BatteryConfigWifiFragment").commitAllowingStateLoss();
        }
    }
}
