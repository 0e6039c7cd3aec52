/*
 * Builds a vertical column of four text entrances, all hidden until the matching set...Support
 * call shows them. Callers reach each entrance through its getter, for instance to attach a click
 * listener.
 */
package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.message.R;

/**
 * The entrances to the value-added services that a device can open (cloud storage, AI sentry, AI
 * scene, outdoor security); each shows only where the device supports that service.
 */
public class TGServiceOpenView extends LinearLayout {
    private final TextView cloudView;
    private final TextView sentryView;
    private final TextView aiSceneView;
    private final TextView outdoorSecurityView;

    public TGServiceOpenView(Context context) {
        this(context, null);
    }

    public TGServiceOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each entrance call appends its view to this layout, so this call order is the
        // top-to-bottom order on screen: cloud storage, AI sentry, AI scene, outdoor security.
        cloudView = entrance(context, R.string.service_open_cloud_storage);
        sentryView = entrance(context, R.string.service_open_ai_sentry);
        aiSceneView = entrance(context, R.string.service_open_ai_scene);
        outdoorSecurityView = entrance(context, R.string.service_open_outdoor_security);
    }

    /**
     * Makes one entrance from a string resource, with 24 pixels of padding on each side, and
     * starts it as GONE so that an unsupported service takes no space in the column.
     */
    private TextView entrance(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public View getCloudView() {
        return cloudView;
    }

    public View getSentryView() {
        return sentryView;
    }

    public View getAiSceneView() {
        return aiSceneView;
    }

    public View getOutdoorSecurityView() {
        return outdoorSecurityView;
    }

    public void setCloudServiceSupport(boolean support) {
        cloudView.setVisibility(support ? VISIBLE : GONE);
    }

    public void setAiSentrySupport(boolean support) {
        sentryView.setVisibility(support ? VISIBLE : GONE);
    }

    public void setAiSceneSupport(boolean support) {
        aiSceneView.setVisibility(support ? VISIBLE : GONE);
    }

    public void setOutdoorSecuritySupport(boolean support) {
        outdoorSecurityView.setVisibility(support ? VISIBLE : GONE);
    }
}
