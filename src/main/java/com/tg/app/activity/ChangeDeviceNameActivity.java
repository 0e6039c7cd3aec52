/*
 * Edits a device's name, starting from the name and id in the launch intent. Save trims the input
 * and rejects an empty name. With a local AP connection, the name is written to the DeviceItem
 * ObjectBox entry with that id. Otherwise it is sent to the device-name service. Both paths report
 * success through returnResult, which returns the new name as RESULT_OK with the "ext_device_name"
 * extra, and then close the screen.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.R;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChangeDeviceNameActivity extends BaseActivity implements View.OnClickListener {
    public EditText nameEditText;
    /**
     * Read from the "ext_device_id" extra. Without it the id stays 0, because the field's own
     * value is used as the default.
     */
    public long deviceId;

    @Override
    public void initView() {
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView deviceName = (TextView) toolbar.findViewById(R.id.device_name);
        ImageButton back = (ImageButton) toolbar.findViewById(R.id.back_toolbar);
        final Intent intent = getIntent();
        String name = intent.getStringExtra("ext_device_name");
        deviceId = intent.getLongExtra("ext_device_id", deviceId);
        TextView save = (TextView) toolbar.findViewById(R.id.toolbar_select);
        final ImageButton clearEdit = (ImageButton) findViewById(R.id.delete_edit_text);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        deviceName.setText(com.appbase.custom.R.string.change_device_name);
        nameEditText = (EditText) findViewById(R.id.change_nick_name_edit_text);
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
            // When the screen opens with a prefilled name, the clear button is shown at once,
            // since the TextWatcher only reacts to later edits.
            clearEdit.setVisibility(View.VISIBLE);
        }
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly when the field holds text, including
                // whitespace-only text.
                if (!TextUtils.isEmpty(s)) {
                    clearEdit.setVisibility(View.VISIBLE);
                } else {
                    clearEdit.setVisibility(View.GONE);
                }
            }
        });
        clearEdit.setOnClickListener(this::clearEditText);
    }

    private void clearEditText(View view) {
        nameEditText.setText("");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_select) {
            saveDeviceName();
        } else if (id == R.id.back_toolbar) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_nick_name);
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void saveDeviceName() {
        // The name is trimmed first, so input such as "   " counts as empty and is rejected.
        final String nick = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            //修改昵称不能为空
            showToast(com.appbase.custom.R.string.device_name_is_empty);
            return;
        }
        // The local branch saves to the on-device database only and makes no network call.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            Box<DeviceItem> deviceItem = ObjectBoxUtil.getDeviceItem();
            if (deviceItem != null) {
                Query<DeviceItem> build = deviceItem.query()
                        .equal(DeviceItem_.id, deviceId)
                        .build();
                DeviceItem item = build.findFirst();
                // The query is closed right after findFirst to release its resources.
                build.close();
                // When no row matches deviceId, nothing is saved, no message is shown and the
                // screen stays open.
                if (item != null) {
                    item.name = nick;
                    deviceItem.put(item);
                    returnResult(nick);
                    finish();
                }
            }
        } else {
            // The response handling below calls Toast and finish. A null response, a response
            // whose isSuccess is false, and an error all show the same failure message and keep
            // the screen open.
            DeviceInfoServiceManager.createDeviceNameModifyService().request(String.valueOf(deviceId), nick).subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(RxResponse<ChangeDeviceNameBean> response) {
                    if (response != null) {
                        if (response.isSuccess) {
                            setResultName(ChangeDeviceNameActivity.this, nick);
                            ChangeDeviceNameActivity.this.finish();
                        } else {
                            Toast.makeText(ChangeDeviceNameActivity.this, com.appbase.custom.R.string.device_name_changed_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChangeDeviceNameActivity.this, com.appbase.custom.R.string.device_name_changed_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(ChangeDeviceNameActivity.this, com.appbase.custom.R.string.device_name_changed_failure, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Shows the success toast and sets the result under the same "ext_device_name" key the screen
     * was launched with. It does not finish the activity; each caller does that afterwards.
     */
    public final void returnResult(String name) {
        Toast.makeText(ChangeDeviceNameActivity.this, com.appbase.custom.R.string.device_name_changed_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("ext_device_name", name);
        setResult(RESULT_OK, intent);
    }

    /**
     * Gives the anonymous observer a call to returnResult on the given activity.
     */
    private static void setResultName(ChangeDeviceNameActivity activity, String name) {
        activity.returnResult(name);
    }
}
