/*
 * Shows a dialog-like screen on a translucent window that prompts for SIM authentication. onCreate
 * reads the device id, the iccid (from the "authStatus" extra) and the dialog type, then sizes the
 * window. The OK button opens CloudServiceActivity on an authentication web route that carries the
 * iccid. The cancel button either returns RESULT_OK with the device id when the dialog type is 1,
 * or otherwise goes to the device list.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceSettingsInfo;

import java.lang.reflect.Method;

public class TipDialogActivity extends FragmentActivity {
    public long deviceId;
    public String iccid;
    public int dialogType;

    public final static String DIALOG_TYPE="dialog_type";

    private void initView() {
        findViewById(com.tg.app.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipDialogActivity.this, CloudServiceActivity.class);
                DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = deviceId;
                // The iccid is appended as a query parameter; if it is null, string concatenation
                // puts "null" into the URL.
                intent.putExtra("key_weburl", "#/pages/authentication/unicom?iccid=" + iccid);
                intent.putExtra("ext_cloud_service_type", 0);
                intent.putExtra("key_title", getString(R.string.web_auth_title));
                intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        TextView textCancel = findViewById(com.tg.app.R.id.text_cancel);
        // Type 1 relabels the cancel button as completed and changes its action below; any other
        // value keeps the layout's text.
        if (dialogType == 1){
            textCancel.setText(R.string.sim_auth_completed);
        }
        findViewById(com.tg.app.R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 hands the device id back to the calling activity. Other values, including
                // the default 0 used when the extra is missing, jump to the device list.
                if (dialogType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("ext_device_id", deviceId);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    ActivityHelper.gotoDeviceListPage(TipDialogActivity.this);
                }
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        // Reads the same "device_id" key that SetDeviceNameFragment writes; the default is 0.
        deviceId = getIntent().getLongExtra("device_id", 0);
        iccid = getIntent().getStringExtra("authStatus");
        dialogType = getIntent().getIntExtra(DIALOG_TYPE, 0);
        setContentView(com.tg.app.R.layout.layout_tip_dialog_content);
        // Full width with wrapped height, so the content is laid out like a dialog rather than a
        // full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        makeWindowTranslucent(this);

        initView();
    }

    /**
     * 通过反射将窗口转换为透明
     */
    private void makeWindowTranslucent(Activity activity) {
        // First sets a transparent window and decor background. It then reflectively calls
        // Activity's getActivityOptions and convertToTranslucent, passing the options and a null
        // listener. Any Throwable is printed and ignored, leaving only the transparent background
        // in effect.
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);

            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Only the listener's class is needed, as a parameter type for the method lookup; if
            // several nested classes match, the last one wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
