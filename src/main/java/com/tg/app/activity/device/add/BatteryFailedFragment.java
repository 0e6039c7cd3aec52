package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tg.app.R;

/**
 * Shown when a battery device did not come online in time; its button closes the add screens.
 */
public class BatteryFailedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_failed, container, false);
        view.findViewById(R.id.btn_battery_add_next).setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
