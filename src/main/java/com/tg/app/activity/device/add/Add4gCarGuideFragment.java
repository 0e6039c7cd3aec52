/*
 * Shows the pre-add guide for a 4G device. A confirmation checkbox gates the next button, and the
 * next and help taps are passed to the host through OnAddDeviceListener. The device type and
 * caller marker arrive as arguments from newInstance and are read in onCreate. onCreate runs
 * before onCreateView, which uses the type to pick the title and, for type 8, to send the user to
 * the location-permission guide when fine location is not granted.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.helper.AppHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.TGLog;

public class Add4gCarGuideFragment extends Fragment {

    public static final String TAG = "Add4gCarGuideFragment";
    /**
     * Set by the host through setOnAddDeviceListener; while it is null, the help and next taps do
     * nothing.
     */
    public OnAddDeviceListener listener;
    public int deviceType;
    public String fromUiAddDevice;

    public static Add4gCarGuideFragment newInstance(int deviceType, String fromUiAddDevice) {
        Add4gCarGuideFragment fragment = new Add4gCarGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ext_add_device_type", deviceType);
        bundle.putString(Add4gCarDeviceActivity.FROM_UI, fromUiAddDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_4g_car_guide, container, false);
        TextView tvDeviceAddTitle = view.findViewById(R.id.tv_device_wifi_add_title);
        // Type 5 swaps in the 4G Wi-Fi title; other types keep the layout's text.
        if (deviceType == 5) {
            tvDeviceAddTitle.setText(com.appbase.custom.R.string.wifi_4g_device_add);
        }

        TextView deviceNoSound = view.findViewById(R.id.tv_device_ap_add_help);
        deviceNoSound.setOnClickListener(this::onNoSoundClicked);
        CheckBox checkBox = view.findViewById(R.id.cb_listener);
        Button btn_add_next = view.findViewById(R.id.btn_before_add_next);
        // Starts dimmed at 0.4 to match the unchecked box; updateButtonState changes it on each
        // toggle.
        btn_add_next.setAlpha(0.4f);
        btn_add_next.setOnClickListener(this::onNextClicked);

        // The listener fires only on a change, so the starting state set above holds until the
        // first toggle.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonState(btn_add_next, buttonView, isChecked));
        if (deviceType == 8) {
            // 如果是4G wifi设备，则需要判断是否有位置权限
            TGLog.i(TAG, "onCreateView check permission 没有权限");
            // Only fine location is checked; when it is granted the guide screen is skipped.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LocationGrantGuideActivity.launch(getActivity());
            }

        }

        if (AppHelper.isDuomigeApp()){
            AppHelper.setDuoigeText(tvDeviceAddTitle, checkBox, deviceNoSound);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, 0 and null, so neither the type-5
        // title nor the type-8 permission check applies.
        if (getArguments() != null) {
            deviceType = getArguments().getInt("ext_add_device_type");
            fromUiAddDevice = getArguments().getString(Add4gCarDeviceActivity.FROM_UI);
        }
    }


    /**
     * Checked enables the button at full opacity; unchecked disables it and dims it back to 0.4.
     */
    public static void updateButtonState(Button button, CompoundButton buttonView, boolean isChecked) {
        button.setEnabled(isChecked);
        if (isChecked) {
            button.setAlpha(1f);
        } else {
            button.setAlpha(0.4f);
        }
    }

    private void onNoSoundClicked(View view) {
        if (listener != null) {
            listener.onNoSoundBtnForDevice();
        }
    }

    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onClickBtnForDevice();
        }
    }

    public void setOnAddDeviceListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
