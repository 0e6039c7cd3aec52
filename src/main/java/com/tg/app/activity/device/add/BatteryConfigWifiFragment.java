/*
 * Collects the Wi-Fi SSID and password the camera should join, pre-filling the SSID with the
 * network the phone is on. On each resume the SSID field is cleared and refilled. On Android O and
 * later this needs both location permissions first; without them a settings dialog is shown and
 * the field stays empty. A link opens the system Wi-Fi picker. Next passes the trimmed SSID and
 * the unchanged password to the QR code page in the shared container.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.tg.app.R;
import com.tg.appcommon.android.PermissionUtil;

public class BatteryConfigWifiFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BatteryConfigWifiFragment";
    public EditText mEdtWifiSSID;
    public EditText mEdtWifiPassword;
    public Button mBtnBatteryAddNext;

    /**
     * Connection read by fillConnectedSsid; only its ssid is used here.
     */
    public WifiAp mWifiAp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_config_wifi, container, false);
        mEdtWifiSSID = view.findViewById(R.id.edt_battery_config_wifi_ssid);
        mEdtWifiPassword = view.findViewById(R.id.edt_battery_config_wifi_password);
        mBtnBatteryAddNext = view.findViewById(R.id.btn_battery_add_next);
        mBtnBatteryAddNext.setOnClickListener(this);
        view.findViewById(R.id.tv_battery_config_wifi_changed).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes fillConnectedSsid's empty check pass, so returning from the Wi-Fi
        // picker shows the newly joined network rather than the old one.
        mEdtWifiSSID.setText("");
        // From O on, reading the connected SSID needs location access, and both fine and coarse
        // must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            PermissionUtil permissionUtil = new PermissionUtil(getActivity());
            if(permissionUtil.check(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    permissionUtil.check(Manifest.permission.ACCESS_COARSE_LOCATION)){
                fillConnectedSsid();
            }else{
                String title = getResources().getString(com.appbase.custom.R.string.permission_settings_title);
                String detail = getResources().getString(com.appbase.custom.R.string.permission_settings_location);
                permissionUtil.showDialog(title, detail);
            }
        } else {
            fillConnectedSsid();
        }
    }

    private void openWifiPicker() {
        Intent intent = new Intent();
        // Opens the system Wi-Fi picker. When the user comes back, onResume refreshes the SSID.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
    }

    private void fillConnectedSsid() {
        CharSequence txt = mEdtWifiSSID.getText();
        // Fills only an empty field; because onResume clears it first, each resume replaces the
        // SSID with the current connection.
        if (TextUtils.isEmpty(txt)) {
            mWifiAp = NetworkUtil.getConnectWifiSSID(getContext());
            mEdtWifiSSID.setText(mWifiAp.ssid);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_battery_config_wifi_changed) {
            openWifiPicker();
        } else if (id == R.id.btn_battery_add_next) {
            String ssid = mEdtWifiSSID.getText().toString().trim();
            // The password is not trimmed, so spaces are kept. It may be empty; the QR page then
            // encodes a placeholder.
            String password = mEdtWifiPassword.getText().toString();
            // With an empty SSID, Next does nothing and shows no message.
            if(ssid.length() > 0) {
                BatteryQRCodeFragment batteryQRCodeFragment = new BatteryQRCodeFragment(ssid, password);
                // commitAllowingStateLoss lets the switch go ahead even after state was saved,
                // though the transaction may then be lost on restore.
                getFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, batteryQRCodeFragment, BatteryQRCodeFragment.TAG).commitAllowingStateLoss();
            }
        }
    }
}
