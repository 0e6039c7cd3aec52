/*
 * Guide shown before adding a doorbell. It inflates its own layout and keeps the Next button
 * dimmed until the user ticks the confirmation checkbox. The user's choices go to an
 * OnApResetFinishListener. Next calls onFinishSetting only while the box is checked. The help link
 * switches the view to the reset instructions and calls onHowToResetClick. The toolbar back button
 * finishes the hosting Activity when the context is one. The listener is set after construction
 * and may be absent, so each call to it is null-checked.
 */
package com.brirolin.module.device.type.doorbell;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirolin.module.add.guide.OnApResetFinishListener;

/**
 * Guide view shown before adding a doorbell device.
 */
public class DoorbellGuideView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "DoorbellGuideView";

    public TextView apAddTitle, wifiAddTitle, preparationDescription;
    public Button nextButton;
    public TextView apAddHelp;
    public CheckBox listenerCheckBox;
    /**
     * Set through setOnApResetFinishListener and may stay null, in which case clicks only change
     * the view itself.
     */
    public OnApResetFinishListener resetFinishListener;

    public DoorbellGuideView(Context context) {
        super(context);
        initLayout();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Looks up the same child views and binds the same listeners as initLayout, so it only works
     * once the layout has been inflated into this view.
     */
    public void initView(){
        nextButton = this.findViewById(R.id.btn_before_add_next);
        apAddTitle = this.findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = this.findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = this.findViewById(R.id.tv_preparation_before_add_description);
        apAddHelp = this.findViewById(R.id.tv_device_ap_add_help);
        apAddHelp.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setAlpha(0.4f);
        listenerCheckBox = findViewById(R.id.cb_listener);
        listenerCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                nextButton.setAlpha(1.0f);
            } else {
                nextButton.setAlpha(0.4f);
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_before_add_next) {
            // A dimmed button still receives clicks, so the checkbox state is tested again here
            // before the listener is told anything.
            if (listenerCheckBox.isChecked()) {
                if (null != resetFinishListener) {
                    resetFinishListener.onFinishSetting();
                }
            }
        } else if (viewId == R.id.tv_device_ap_add_help) {
            showResetDeviceType();
        }
    }

    /**
     * Hides the help link and the preparation text and retitles the header to the reset label.
     * Nothing in this view shows them again, so it stays in reset mode.
     */
    public void showResetDeviceType(){
        apAddHelp.setVisibility(GONE);
        preparationDescription.setVisibility(GONE);
        apAddTitle.setText(com.appbase.custom.R.string.device_reset);
        if (null != resetFinishListener) {
            resetFinishListener.onHowToResetClick();
        }
    }

    /**
     * Called from every constructor, so the view is ready whether it is built in code or from XML.
     * Being final, subclasses cannot override it, so no subclass code runs from these
     * constructors.
     */
    public final void initLayout() {
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls below find them.
        View.inflate(getContext(), R.layout.brirolin_view_door_bell_guide, this);
        nextButton = this.findViewById(R.id.btn_before_add_next);
        apAddTitle = this.findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = this.findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = this.findViewById(R.id.tv_preparation_before_add_description);
        apAddHelp = this.findViewById(R.id.tv_device_ap_add_help);
        apAddHelp.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Next starts at 0.4 alpha and the checkbox listener moves it between 0.4 and 1.0. Alpha
        // is only visual; onClick does the real gating.
        nextButton.setAlpha(0.4f);
        listenerCheckBox = findViewById(R.id.cb_listener);
        listenerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setAlpha(1.0f);
                } else {
                    nextButton.setAlpha(0.4f);
                }
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not an Activity, such as the application context, is ignored,
                // so back then does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setOnApResetFinishListener(OnApResetFinishListener finishListener) {
        this.resetFinishListener = finishListener;
    }
}
