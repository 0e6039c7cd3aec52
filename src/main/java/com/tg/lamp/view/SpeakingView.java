package com.tg.lamp.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;

/**
 * The talk controls of a lamp camera: the hold-to-talk button with its microphone icon over a
 * light that breathes with the voice, and the icon that opens the lamp's voice list. With size 1
 * the button is large, as when it stands alone; else small, beside a pan-tilt pad.
 */
public class SpeakingView extends LinearLayout {
    public final RelativeLayout relMicPhone;
    public final BreathingLightView lightView;
    public final ShadowLayout recordViewShadowLayout;
    public final RecordAudioView btnSpeaking;
    public final ImageView recordViewIcon;
    public final ImageView voiceViewIcon;

    public SpeakingView(Context context, int size) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        int button = (int) ((size == 1 ? 96 : 64) * getResources().getDisplayMetrics().density);
        relMicPhone = new RelativeLayout(context);
        lightView = new BreathingLightView(context);
        relMicPhone.addView(lightView, new RelativeLayout.LayoutParams(button * 3 / 2, button * 3 / 2));
        recordViewShadowLayout = new ShadowLayout(context);
        btnSpeaking = new RecordAudioView(context);
        recordViewShadowLayout.addView(btnSpeaking);
        recordViewIcon = new ImageView(context);
        recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
        recordViewShadowLayout.addView(recordViewIcon);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(button, button);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        relMicPhone.addView(recordViewShadowLayout, center);
        addView(relMicPhone);
        voiceViewIcon = new ImageView(context);
        voiceViewIcon.setImageResource(R.mipmap.voice);
        addView(voiceViewIcon);
    }
}
