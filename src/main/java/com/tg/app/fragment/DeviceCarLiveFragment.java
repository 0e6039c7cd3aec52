package com.tg.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

/**
 * The home tab of a car recorder: the car, whether it is online, and the way into its live view
 * (opened as from a car's home, origin 7).
 */
public class DeviceCarLiveFragment extends BaseFragment {
    static final String ARG_DEVICE = "ext_device_info";

    private DeviceItem device;

    /** args carries the car as "ext_device_info". */
    public static DeviceCarLiveFragment newInstance(Bundle args) {
        DeviceCarLiveFragment fragment = new DeviceCarLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_car_live, container, false);
        device = getArguments() == null ? null : getArguments().getParcelable(ARG_DEVICE);
        ((TextView) view.findViewById(R.id.tv_car_live_name)).setText(device == null ? "" : device.name);
        ((TextView) view.findViewById(R.id.tv_car_live_state)).setText(DeviceHelper.isOnline(device) ? R.string.online : R.string.offline);
        view.findViewById(R.id.btn_car_live).setOnClickListener(v -> DeviceHelper.openCameraDevice(requireActivity(), 7, device));
        return view;
    }
}
