/*
 * Lets the user name a newly added device, submit that name, and then moves on to the next step.
 * onCreate reads the arguments, registers the device id with SquealConfig and starts a
 * service-status query whose result is kept in statusBean. onActivityCreated fills in a default
 * name. On submit, the name is saved either in the local ObjectBox store (when local AP connect is
 * enabled) or through the name-modify service. Both paths post MSG_UPDATE_NAME to handler, which
 * shows a toast and then opens the authorization dialog or notifies the listener.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.appbase.custom.R;
import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceAdditionalQuery;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.activity.device.AddDeviceHelper;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.network.http.TimeZoneUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetDeviceNameFragment extends Fragment {

    public static final String TAG = "SetDeviceNameFragment";

    /**
     * Argument keys filled by newInstance and read back in onCreate; the value of DEVICE_ID_KEY
     * also names the intent extra that TipDialogActivity reads as "device_id".
     */
    public final static String DEVICE_ID_KEY = "device_id";
    public final static String DEVICE_UUID_KEY = "device_uuid";
    public final static String DEVICE_ICCID_KEY = "device_iccid";
    public final static String DEVICE_AUTH_KEY = "device_auth";

    public EditText nameEdit;
    public ImageView clearIcon;
    public TextView howToConnectView;
    public Button submitButton;
    public LoadingDialog loadingDialog;

    public long deviceId;
    public String deviceUuid;
    public DeviceServiceStatusBean statusBean;
    /**
     * Only saveNameLocally sets this to true; the remote rename path leaves it false, and handler
     * passes it to listener.onFinish.
     */
    public boolean nameChanged = false;
    /**
     * A value of 1 makes handler open TipDialogActivity instead of calling the listener.
     */
    public int authStatus = 0;
    public String iccid;
    /**
     * Holds only the status-query subscription, which onDestroyView disposes; the rename request
     * is not tracked here.
     */
    public Disposable disposable;
    @Nullable
    public OnAddDeviceListener listener;
    public static final int MSG_UPDATE_NAME = 1;

    /**
     * Built on the looper of the thread that constructs the fragment. The rename callbacks may run
     * on another thread, so they post here rather than touch views or start activities themselves.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_NAME:
                    // arg1 is 1 for success and 0 for failure; arg2 carries the server error code
                    // but is not read here.
                    if (msg.arg1 == 1) {
                        TGToast.showToast(R.string.setting_success);
                    } else {
                        TGToast.showToast(R.string.setting_fail);
                    }
                    if (authStatus == 1) {
                        // 需要联网授权时打开授权提示界面
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(DEVICE_ID_KEY, deviceId);
                        // The iccid travels under the "authStatus" key, and TipDialogActivity
                        // reads its iccid from that same key, so both names must change together.
                        intent.putExtra("authStatus", iccid);
                        intent.setClass(getContext(), TipDialogActivity.class);
                        startActivity(intent);
                    } else {
                        if (null != listener) {
                            listener.onFinish(nameChanged);
                        }
                    }
                    // Runs after either branch and whatever arg1 was. statusBean is still null if
                    // the status query failed, had no entry for this uuid, or had not returned
                    // yet.
                    if (AddDeviceHelper.isFreeReceive(statusBean)) {
                        DeviceItem deviceItem = new DeviceItem();
                        deviceItem.uuid = deviceUuid;
                        deviceItem.id = deviceId;
                        ActivityHelper.openCloudServicePage(requireContext(),
                                deviceItem,
                                TGGlobalConfigHelper.getInstance().config()
                                        .getServiceStorageFreeReceive());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them again when
     * the fragment is recreated.
     */
    public static SetDeviceNameFragment newInstance(long deviceId, String deviceUuid, int authStatus, String iccid) {
        SetDeviceNameFragment fragment = new SetDeviceNameFragment();
        Bundle args = new Bundle();
        args.putLong(DEVICE_ID_KEY, deviceId);
        args.putString(DEVICE_UUID_KEY, deviceUuid);
        args.putString(DEVICE_ICCID_KEY, iccid);
        args.putInt(DEVICE_AUTH_KEY, authStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceId = getArguments().getLong(DEVICE_ID_KEY);
            deviceUuid = getArguments().getString(DEVICE_UUID_KEY);
            iccid = getArguments().getString(DEVICE_ICCID_KEY);
            authStatus = getArguments().getInt(DEVICE_AUTH_KEY);
        }
        SquealConfig.addNewDeviceId(String.valueOf(deviceId));
        // Started before any view exists; onQueryStart shows the loading dialog through
        // requireContext, which already works because the fragment is attached.
        queryDeviceStatus();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.tg.app.R.layout.fragment_set_device_name, container, false);

        nameEdit = view.findViewById(com.tg.app.R.id.edt_set_device_name);
        clearIcon = view.findViewById(com.tg.app.R.id.iv_set_name_clear);
        submitButton = view.findViewById(com.tg.app.R.id.btn_set_device_name_submit);
        howToConnectView = view.findViewById(com.tg.app.R.id.how_to_connect_device);
        howToConnectView.setOnClickListener(SetDeviceNameFragment::onHowToConnectClick);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops onQueryResult from running after the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any queued MSG_UPDATE_NAME, so no toast or activity start runs for a detached
        // fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the clear icon visible only while the field has text.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    clearIcon.setVisibility(View.GONE);
                } else{
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        clearIcon.setOnClickListener(this::onClearClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        // The default name uses the stored count plus one. For example, a stored "pre_device_num"
        // of 2 gives getString(R.string.camera) + "3".
        int deviceNum = 1;
        // Local AP mode reads a separate counter and skips the timezone update.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            deviceNum += PreferenceUtil.getInt(getContext(),
                    "pre_device_local_num", 0);
        } else {
            deviceNum += PreferenceUtil.getInt(getContext(),
                    "pre_device_num", 0);
            applyTimezone();
        }
        String defaultName = getString(R.string.camera) + deviceNum;

        // This setText fires afterTextChanged, so the clear icon becomes visible for the non-empty
        // default.
        nameEdit.setText(defaultName);
    }

    private void onSubmitClick(View view) {
        submitDeviceName();
    }

    private void onClearClick(View view) {
        nameEdit.setText("");
    }

    private void onQueryStart(Disposable disposable) throws Exception {
        showLoading();
    }

    /**
     * The dialog is hidden before any check, so every outcome dismisses it; each early return
     * leaves statusBean as it was.
     */
    private void onQueryResult(RxResponse<HashMap<String, DeviceServiceStatusBean>> response) throws Exception {
        hideLoading();
        if (!response.isSuccess) {
            return;
        }
        Map<String, DeviceServiceStatusBean> content = response.content;
        if (content == null || content.isEmpty()) {
            return;
        }
        if (!content.containsKey(deviceUuid)) {
            return;
        }
        DeviceServiceStatusBean statusBean = content.get(deviceUuid);
        if (statusBean == null) {
            return;
        }
        this.statusBean = statusBean;
    }

    private void queryDeviceStatus() {
        // With no uuid there is no query and no loading dialog, and statusBean stays null.
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(deviceUuid);
        // The network call runs on the io scheduler; the results are observed on the main thread
        // because they touch the dialog and the statusBean field.
        disposable = DeviceAdditionalQuery.queryService(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onQueryStart)
                .subscribe(this::onQueryResult);
    }

    public void showLoading() {
        // Created on first use and reused for later calls.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(requireContext());
            loadingDialog.setMsg(R.string.loading);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Cancels only a dialog that is showing, so calling this without a prior showLoading does
        // nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    private static void onHowToConnectClick(View view) {

    }

    private void submitDeviceName() {
        // The text is trimmed first, so a name made only of spaces also falls back to "Camera".
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) { // 没填名字默认给个Camera
            name = "Camera";
        }

        // In local AP mode the name is stored on the phone only and no network request is made.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            saveNameLocally(name);
            return;
        }

        // No observeOn is applied here, so the callbacks may arrive off the main thread. They only
        // forward messages to the handler, and only while attached.
        DeviceInfoServiceManager.createDeviceNameModifyService().request(String.valueOf(deviceId), name)
                .subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(RxResponse<ChangeDeviceNameBean> response) {
                        // An answer after detach posts nothing: onDetach has cleared the queue,
                        // and the message would run on a detached fragment.
                        if (getActivity() == null) {
                            return;
                        }
                        // Success posts arg1 = 1; any other response posts arg1 = 0 with the
                        // response's error code as arg2.
                        if (null != response && response.isSuccess) {
                            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_NAME, 1, 0));
                        } else {
                            handler.sendMessage(
                                    handler.obtainMessage(MSG_UPDATE_NAME, 0, response.errorCode));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error posts a failure with error code 0.
                        if (getActivity() == null) {
                            return;
                        }
                        handler.sendMessage(
                                handler.obtainMessage(MSG_UPDATE_NAME, 0, 0));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void saveNameLocally(String name) {
        // The first DeviceItem whose uuid matches is renamed and stored, and its cached thumbnail
        // is removed. If ObjectBoxUtil.getDeviceItem() is null, nothing is posted and the flow
        // does not continue to handler.
        if (null != ObjectBoxUtil.getDeviceItem()) {
            DeviceItem deviceItem = ObjectBoxUtil.getDeviceItem().query(
                            DeviceItem_.uuid.equal(deviceUuid)
                    ).build()
                    .findFirst();
            deviceItem.name = name;

            // 保存到objectbox
            ObjectBoxUtil.getDeviceItem().put(deviceItem);
            // Set before the message is posted, so listener.onFinish receives true.
            nameChanged = true;
            // 清除预览图缓存
            LocalThumbnailUtils.getInstance().deleteBitmap(deviceUuid);
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_NAME, 1, 0));
        }
    }

    private void applyTimezone() {
        // The device id is passed as a string.
        TimeZoneUtils.setTimezone(String.valueOf(deviceId));
    }

    public void setListener(@Nullable OnAddDeviceListener listener) {
        // May be null; handler then skips onFinish but still runs the rest of its steps.
        this.listener = listener;
    }
}
