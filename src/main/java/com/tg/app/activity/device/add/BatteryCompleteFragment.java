/*
 * Final step of adding a battery camera: it fills in a default device name, sends the chosen name
 * to the device-name service and, on success, restarts the app at the device list. The device id
 * comes from the constructor or, after recreation, from the saved bundle read in onCreateView.
 * onActivityCreated then fills the name field and pushes the timezone for that id. The Next
 * button's onClick starts the rename request. All toasts and the restart use the application
 * context, not the fragment's.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseFragment;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.network.http.TimeZoneUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BatteryCompleteFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "BatteryCompleteFragment";
    public EditText mEtSetDeviceName;
    /**
     * Held as text and saved under KEY_DEVICE_ID, so it survives recreation through the no-arg
     * constructor.
     */
    public String mDeviceId;

    private static final String KEY_DEVICE_ID = "battery_complete_device_id";

    /**
     * Used when the framework recreates the fragment; mDeviceId stays null until onCreateView
     * reads it back from the saved bundle.
     */
    public BatteryCompleteFragment(){
    }

    public BatteryCompleteFragment(String deviceId){
        mDeviceId = deviceId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DEVICE_ID, mDeviceId);
    }

    private void saveDeviceName() {
        String name = mEtSetDeviceName.getText().toString().trim();
        // Blank or whitespace-only input is replaced with a fixed default name, so an empty name
        // is never sent.
        if (TextUtils.isEmpty(name)) {
            name = "Camera";
        }

        // String.valueOf turns a null id into the text "null" instead of throwing.
        DeviceInfoServiceManager.createDeviceNameModifyService().request(String.valueOf(mDeviceId), name).subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<ChangeDeviceNameBean> value) {
                // On success the task is cleared and the device list opens fresh, so Back does not
                // return to the add flow.
                if (value != null && value.isSuccess) {
                    Toast.makeText(TGApplicationBase.getApplication(), com.appbase.custom.R.string.setting_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(TGApplicationBase.getApplication(), DeviceListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    TGApplicationBase.getApplication().startActivity(intent);
                } else {
                    Toast.makeText(TGApplicationBase.getApplication(), value.errorCode + ", " + value.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream or network failures show a generic rename-failed message; nothing
                // retries.
                Toast.makeText(TGApplicationBase.getApplication(), R.string.device_name_changed_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void syncTimezone(){
        TimeZoneUtils.setTimezone(String.valueOf(mDeviceId));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusNavUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.battery_add_header_complete_color));
        final int localCount ;
        int deviceName;
        // The default name is the "camera" string plus the next counter value; with pre_device_num
        // at 2 the field shows that string followed by 3. Local AP mode reads its own counter.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            localCount = PreferenceUtil.getInt(getContext(), "pre_device_local_num", 0);
            deviceName = localCount + 1;
        }else {
            localCount = PreferenceUtil.getInt(getContext(), "pre_device_num", 0);
            deviceName = localCount + 1;
            syncTimezone();
        }
        mEtSetDeviceName.setText(getString(R.string.camera)+deviceName);
        // Runs after the field is filled, for both branches.
        syncTimezone();
    }

    @Override
    public void onClick(View v) {
        saveDeviceName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the id before any view is built, since onActivityCreated and onClick rely on
        // it.
        if (savedInstanceState != null) {
            mDeviceId = savedInstanceState.getString(KEY_DEVICE_ID);
        }
        View view = inflater.inflate(com.tg.app.R.layout.fragment_battery_complete, container, false);
        mEtSetDeviceName = view.findViewById(com.tg.app.R.id.edt_battery_set_device_name);
        View btnBatteryAddNext = view.findViewById(com.tg.app.R.id.btn_battery_add_next);
        btnBatteryAddNext.setOnClickListener(this);
        return view;
    }
}
