/*
 * Shows a setup guide for adding a device in access-point mode, built from view_ap_guide inside a
 * FrameLayout. Every constructor calls inflateLayout, which binds the views and wires the
 * handlers. A checkbox confirmation makes the next button fully opaque, and onClick reports
 * onFinishSetting to the OnApResetFinishListener only while it is checked. Tapping the help text
 * switches the page to reset instructions and reports onHowToResetClick. The back toolbar closes
 * the host only when the view's context is an Activity.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.tg.app.R;
import com.tg.app.helper.AppHelper;

public class NormalApGuideView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "NormalApGuideView";
    public CheckBox listenerCheckBox;
    public Button nextButton;
    /**
     * May be null; onClick and showResetDeviceType then do nothing beyond their view changes.
     */
    public OnApResetFinishListener resetFinishListener;
    public TextView apHelpText;
    public TextView wifiAddTitle;
    public TextView preparationDescription;
    public TextView apAddTitle;

    public NormalApGuideView(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    public NormalApGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NormalApGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }


    /**
     * Binds the same views and handlers as inflateLayout, but uses onListenerCheckChanged and
     * onBackClick, and skips the AppHelper text branch.
     */
    public void initView() {
        nextButton = findViewById(R.id.btn_before_add_next);
        apAddTitle = findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = findViewById(R.id.tv_preparation_before_add_description);
        apHelpText = findViewById(R.id.tv_device_ap_add_help);

        apHelpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Alpha only dims the button; onClick still receives taps, so the checkbox test there is
        // the real gate.
        nextButton.setAlpha(0.4f);

        listenerCheckBox = findViewById(R.id.cb_listener);
        listenerCheckBox.setOnCheckedChangeListener(this::onListenerCheckChanged);

        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
    }
    public final void inflateLayout() {
        View.inflate(getContext(), R.layout.view_ap_guide, this);
        nextButton = findViewById(R.id.btn_before_add_next);
        apAddTitle = findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = findViewById(R.id.tv_preparation_before_add_description);
        apHelpText = findViewById(R.id.tv_device_ap_add_help);

        apHelpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setAlpha(0.4f);

        listenerCheckBox = findViewById(R.id.cb_listener);
        listenerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    nextButton.setAlpha(1.0f);
                }else{
                    nextButton.setAlpha(0.4f);
                }
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity){
                    ((Activity) getContext()).finish();
                }
            }
        });

        // When AppHelper.isDuomigeApp() holds, the Wi-Fi title, checkbox and help text are passed
        // to AppHelper.setDuoigeText.
        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText( wifiAddTitle, listenerCheckBox, apHelpText);
        }
    }



    public void setOnApResetFinishListener(OnApResetFinishListener listener) {
        this.resetFinishListener = listener;
    }

    public final void onListenerCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(0.4f);
        }
    }

    public final void onBackClick(View v) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_before_add_next) {
            // An unchecked box makes the tap do nothing, which matches the 0.4 alpha.
            if (listenerCheckBox.isChecked()) {
                if (resetFinishListener != null) {
                    resetFinishListener.onFinishSetting();
                }
            }
        } else if (id == R.id.tv_device_ap_add_help) {
            showResetDeviceType();
        }
    }

    public void showResetDeviceType() {
        // Hiding the help text removes the only entry point, so this switch happens at most once
        // per view.
        apHelpText.setVisibility(GONE);
        preparationDescription.setVisibility(GONE);
        apAddTitle.setText(com.appbase.custom.R.string.device_reset);
        if (resetFinishListener != null) {
            resetFinishListener.onHowToResetClick();
        }
    }
}
