/*
 * Collects the Wi-Fi network name and password a device should join and passes them to
 * OnAddDeviceListener.onGenerateQRCode when the next button is pressed. On each resume the name
 * field is cleared. Where location permission is held, or below Android O, the field is refilled
 * with the connected network, whose encryption type decides whether next starts enabled. Text
 * watchers and a show-password checkbox keep the next button, clear button and password masking in
 * step with the input. On O and above a voice prompt is scheduled: schedulePlay creates the player
 * and downloads its clip one second later, and onPause cancels and destroys it.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.tg.app.R;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.SoundPlayerManager;

/**
 * QRCode Add Device Configuration Fragment
 */
public class QRCodeAddFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "QRCodeAddFragment";

    public EditText wifiNameInput;
    public EditText passwordInput;
    public Button nextButton;
    public ImageButton clearPasswordButton;
    public CheckBox showPasswordCheck;

    public Activity activity;
    /**
     * Filled by fillConnectedWifi; when its enctype is 1, next stays disabled while the password
     * is empty.
     */
    public WifiAp connectedWifi;
    public OnAddDeviceListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode_add, container, false);
        activity = getActivity();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View root) {
        wifiNameInput = root.findViewById(R.id.wifi_name);
        root.findViewById(R.id.wifi_ls).setOnClickListener(this);
        passwordInput = root.findViewById(R.id.wifi_password);
        nextButton = root.findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        clearPasswordButton = root.findViewById(R.id.cleanpwd);
        clearPasswordButton.setOnClickListener(this);
        showPasswordCheck = root.findViewById(R.id.seapwd);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is moved to the
                // end of the text, after any trailing spaces.
                int position = passwordInput.getText().length();
                // setSelection is skipped for an empty field, where the cursor is already at
                // position 0.
                if (position > 0) {
                    passwordInput.setSelection(position);
                }

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty password enables next whatever the name field holds; onClick still
                // rejects an empty name.
                if (s.length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                    showPasswordCheck.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                    showPasswordCheck.setVisibility(View.GONE);
                    // Only an enctype of 1 disables next on an empty password; otherwise the
                    // button keeps its current state.
                    if (connectedWifi != null && connectedWifi.enctype == 1) {
                        nextButton.setEnabled(false);
                    }
                }
            }
        });

        wifiNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name alone decides the button here, so typing a name can re-enable next even
                // while a required password is empty.
                if (s.length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.next_step) {
            String ssid = wifiNameInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            // An empty name is ignored silently; an empty password is passed through as is, with
            // null as the third argument.
            if(ssid.length() > 0) {
                if (listener != null) {
                    listener.onGenerateQRCode(ssid, pwd,null);
                }
            }
        } else if (viewId == R.id.cleanpwd) {
            passwordInput.setText("");
        } else if (viewId == R.id.wifi_ls) {
            // Open the system Wi-Fi picker
            openWifiSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes fillConnectedWifi's emptiness check pass, so the connected network
        // is re-read on every resume, including the return from the Wi-Fi picker.
        wifiNameInput.setText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PermissionUtil permissionUtil = new PermissionUtil(getActivity());
            // Both location permissions are required; without them a settings dialog appears, the
            // name stays empty and next stays disabled.
            if (permissionUtil.check(Manifest.permission.ACCESS_FINE_LOCATION) && permissionUtil.check(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                fillConnectedWifi();
                schedulePlay(DeviceAddSoundConstants.WifiChoose(getActivity()));
            } else {
                permissionUtil.showDialog(getResources().getString(com.appbase.custom.R.string.permission_settings_title), getResources().getString(com.appbase.custom.R.string.permission_settings_location));
            }
        } else {
            // Below Android O the network is read without a permission check and no voice prompt
            // is scheduled.
            fillConnectedWifi();
        }
    }

    public final void fillConnectedWifi() {
        if (TextUtils.isEmpty(wifiNameInput.getText())) {
            // setText fires the name watcher, which enables next for a non-empty name; the enctype
            // check below then sets the final state.
            connectedWifi = NetworkUtil.getConnectWifiSSID(getContext());
            wifiNameInput.setText(connectedWifi.ssid);
            if (connectedWifi.enctype == 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending download and destroys the player so the prompt does not play after
        // the screen is left.
        releaseSound();
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the system network picker; when the user returns, onResume refills the name from the
     * newly connected network.
     */
    public final void openWifiSettings() {
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        startActivity(intent);
    }

    /**
     * Main-thread handler shared by schedulePlay, which posts the delayed download, and
     * releaseSound, which clears it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SoundPlayerManager soundPlayer;

    private void downloadSound(String url) {
        // The download runs one second after scheduling, by which time the fragment may no longer
        // be attached.
        if (getActivity() == null) {
            return;
        }
        if (soundPlayer != null) {
            soundPlayer.download(url, true);
        }
    }

    private void releaseSound() {
        handler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    /**
     * Destroys any previous player so repeated resumes do not stack prompts, then creates a new
     * one and posts the download 1000 ms later.
     */
    private void schedulePlay(String url) {
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        if (getActivity() == null) {
            return;
        }
        soundPlayer = SoundPlayerManager.create(getActivity());
        handler.postDelayed(() -> downloadSound(url), 1000L);
    }
}
