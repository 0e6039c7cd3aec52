/*
 * Builds a text-to-speech alert editor: the user types a short phrase, picks one of two voices
 * with a pair of checkboxes that act as a radio group, and then either previews the phrase or has
 * TtsHelper save it. The TtsHelper is built at inflation, receives the from value through setFrom,
 * and is destroyed when the view detaches. A text watcher keeps the character counter and the save
 * button's enabled state in step with the input. saveRecord stores the caller's finish listener
 * and arms a 20-second timer, and notifyTimeOut reports one timeout and then drops that listener.
 */
package com.tg.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TtsHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;

public class AlertStandardVoiceView extends RelativeLayout {

    public static final String TAG = "AlertStandardVoiceView";

    /**
     * In this view it only appears as the denominator of the counter, e.g. seven typed characters
     * show 7/10.
     */
    public static final int MAX_TEXT_LENGTH = 10;
    public static final int VOICE_XIAOYU = 0;
    public static final int VOICE_XIAOYAN = 1;
    public static final int DEFAULT_VOICE_INDEX = VOICE_XIAOYAN;

    /**
     * Mapped to the engine voice name in playOrSave and saveRecord: VOICE_XIAOYU gives "xiaoyu",
     * and any other value gives "xiaoyan".
     */
    public int voiceIndex = VOICE_XIAOYU;

    public EditText inputEditText;
    public Button saveButton;
    public CheckBox maleCheckBox;
    public CheckBox femaleCheckBox;
    public TextView inputNumberText;

    public String from;

    public final TtsHelper ttsHelper = new TtsHelper();
    public OnTTSFinishListener finishListener;
    /**
     * Hint text size handed to FontUtil for the input field.
     */
    public static final int SIZE = 14;

    public AlertStandardVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public AlertStandardVoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertStandardVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_custom_alert_sound_standard, this, true);
        inputEditText = view.findViewById(R.id.et_text);
        FontUtil.SetEditTextHintFontSize(inputEditText, SIZE, com.appbase.custom.R.string.txt_input_warnning_voice);
        inputNumberText = view.findViewById(R.id.tv_input_number);
        // Shows 0/10 before any input.
        setInputTextNumber(0);
        saveButton = view.findViewById(R.id.login);
        // Save stays disabled until the text watcher sees at least one character.
        ActivityHelper.setButtonEnable(saveButton, false);
        maleCheckBox = view.findViewById(R.id.check_box_male_voice);
        femaleCheckBox = view.findViewById(R.id.check_box_female_voice);
        ttsHelper.buildTts(context);
        setListener(view);
    }

    private void setListener(View view) {
        maleCheckBox.setOnClickListener(this::onMaleClick);
        femaleCheckBox.setOnClickListener(this::onFemaleClick);
        view.findViewById(R.id.image1).setOnClickListener(this::onPreviewClick);
        bindTextWatcher();
    }

    /**
     * Checks one box and clears the other, so exactly one voice appears selected.
     */
    public final void onFemaleClick(View view) {
        voiceIndex = VOICE_XIAOYAN;
        femaleCheckBox.setChecked(true);
        maleCheckBox.setChecked(false);
    }

    public final void onMaleClick(View view) {
        voiceIndex = VOICE_XIAOYU;
        maleCheckBox.setChecked(true);
        femaleCheckBox.setChecked(false);
    }

    public final void onPreviewClick(View view) {
        playOrSave(view.getContext(), false);
    }

    private void setInputTextNumber(int number) {
        String numberString = number + "/" + MAX_TEXT_LENGTH;
        inputNumberText.setText(numberString);
    }

    /**
     * With show true, it returns TtsHelper.save's result and passes no finish listener. With show
     * false, it starts a preview and returns true. Empty or whitespace-only text does nothing and
     * also returns true.
     */
    public boolean playOrSave(Context context, boolean show) {
        String text = inputEditText.getText().toString().trim();
        TGLog.d(TAG + "=" + text);
        if (!StringUtils.isEmpty(text)) {
            String voice;
            if (voiceIndex == VOICE_XIAOYU) {
                voice = "xiaoyu";
            } else {
                voice = "xiaoyan";
            }
            if (show) {
                return ttsHelper.save(context, text, voice, null);
            } else {
                ttsHelper.startPlay(context, text, voice);
            }
        }
        return true;
    }

    /**
     * 保存语音
     *
     * @param context  Context
     * @param isSelect 是否保存
     */
    public boolean saveRecord(Context context, boolean isSelect, OnTTSFinishListener finishListener) {
        this.finishListener = finishListener;
        // The timer is armed before the text is checked. So even for empty text, or with isSelect
        // false, notifyTimeOut runs after 20000 ms if the listener is still set.
        postDelayed(this::notifyTimeOut, 20000);
        String textStr = inputEditText.getText().toString().trim();
        TGLog.d(TAG + "=" + textStr);
        if (!StringUtils.isEmpty(textStr)) {
            String xiaoyan = (voiceIndex == VOICE_XIAOYU) ? "xiaoyu" : "xiaoyan";
            if (isSelect) {
                // Only this branch hands the listener to TtsHelper; every other path returns true
                // at once.
                return ttsHelper.save(context, textStr, xiaoyan, finishListener);
            }
        }
        return true;
    }

    /**
     * Runs on the UI thread via postDelayed. Nulling the listener turns later calls into no-ops
     * until saveRecord sets a new listener.
     */
    public final void notifyTimeOut() {
        if (finishListener != null) {
            finishListener.onTimeOut();
            finishListener = null;
        }
    }

    /**
     * The listener given to saveRecord is also passed on to TtsHelper.save, while onTimeOut is
     * delivered by notifyTimeOut.
     */
    public interface OnTTSFinishListener {
        void onFinish();

        void onTimeOut();
    }

    public Button getButton() {
        return saveButton;
    }

    public final void bindTextWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length counts the untrimmed text. Spaces therefore raise the counter and
                // enable save, although playOrSave trims them away.
                if (TextUtils.isEmpty(s.toString())) {
                    ActivityHelper.setButtonEnable(saveButton, false);
                } else {
                    String text = s.toString();
                    if (TextUtils.isEmpty(text)) {
                        ActivityHelper.setButtonEnable(saveButton, false);
                    } else {
                        int textLength = text.length();
                        setInputTextNumber(textLength);
                        ActivityHelper.setButtonEnable(saveButton, textLength >= 1); // 根据英文最小字符串为“1”,也就是1个字符
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroys the TTS engine that initView built.
        ttsHelper.destroy();
    }

    public void setFrom(String from) {
        this.from = from;
        ttsHelper.setFrom(from);
    }
}
