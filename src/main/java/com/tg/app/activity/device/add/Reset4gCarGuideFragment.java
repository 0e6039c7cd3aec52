/*
 * A guide page that keeps its next button disabled and dimmed until the user ticks the
 * confirmation checkbox, then reports the tap to the OnAddDeviceListener. The device type comes
 * from the ext_add_device_type argument, and a type of 5 replaces the title string from the
 * layout.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.listener.OnAddDeviceListener;

/**
 * 4g小车配对指导页面
 */
public class Reset4gCarGuideFragment extends Fragment {


    /**
     * Read from the arguments in onCreate, which runs before onCreateView uses it; it is 0 when no
     * argument was given.
     */
    private int deviceType;
    /**
     * Set through setOnAddDeviceListener; a tap with no listener set does nothing.
     */
    private OnAddDeviceListener deviceListener;

    public Reset4gCarGuideFragment() {
        // Required empty public constructor
    }


    public static Reset4gCarGuideFragment newInstance(int deviceType) {
        Reset4gCarGuideFragment fragment = new Reset4gCarGuideFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the type survives the system re-creating the fragment.
        bundle.putInt("ext_add_device_type",deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            deviceType = getArguments().getInt("ext_add_device_type");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = getArguments().getInt("ext_add_device_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_4g_car_guide,container,false);
        TextView title = view.findViewById(R.id.tv_device_wifi_add_title);
        // Every other type keeps the title from the layout.
        if (deviceType == 5){
            title.setText(com.appbase.custom.R.string.wifi_4g_device_add);
        }
        CheckBox lisCb = view.findViewById(R.id.cb_listener);
        Button nextBtn = view.findViewById(R.id.btn_before_add_next);
        // The button starts disabled at 0.4 alpha. The checkbox listener keeps the enabled state
        // and alpha together: 1.0 when checked, 0.4 when not.
        nextBtn.setAlpha(0.4f);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceListener != null) {
                    deviceListener.onClickBtnForDevice();
                }
            }
        });
        lisCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextBtn.setEnabled(isChecked);
                if (isChecked){
                    nextBtn.setAlpha(1.0f);
                }else{
                    nextBtn.setAlpha(0.4f);
                }
            }
        });
        return view;
    }

    public void setOnAddDeviceListener(OnAddDeviceListener listener){
        this.deviceListener = listener;
    }
}
