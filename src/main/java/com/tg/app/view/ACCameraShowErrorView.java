/*
 * Error panel with an image, a title, a tip, two extra Wi-Fi tips and an action button, used for
 * playback and service-status messages. The constructors read styled attributes first and then
 * inflate, so the colors and image choice are known when the views are bound. Most preset setters
 * funnel into setErrorInfo, which fills the title, button and tip and turns touch interception
 * off; only setSdCardNone turns it on, so that the panel claims touches aimed at its children.
 * Button clicks go to the playback listener when one is set, otherwise to the plain click
 * listener.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.blankj.utilcode.util.StringUtils;
import com.tg.appcommon.android.TGApplicationBase;

public class ACCameraShowErrorView extends RelativeLayout {
    public ImageView errorImage;
    /**
     * wifiStableTip and wifiWorryTip are null-checked before every use, so a layout without them
     * is tolerated.
     */
    public TextView titleText,wifiStableTip,wifiWorryTip;
    public Button buyButton;
    public View.OnClickListener buttonClickListener;
    public int textColor,tipTextColor;
    public Drawable errorDrawable;
    public TextView tipText;
    public boolean showErrorImage;

    /**
     * Set only by setSdCardNone and cleared by setErrorInfo; the other presets leave it unchanged.
     */
    public boolean interceptTouch = false;

    /**
     * With no attributes, readAttributes applies its defaults: the image is shown and both colors
     * use the default dark value.
     */
    public ACCameraShowErrorView(Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }

    public ACCameraShowErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ACCameraShowErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes ignores defStyleAttr in every constructor, so only XML attributes and the
        // theme supply values.
        readAttributes(context, attrs);
        initViews(context);
    }

    public int getLayoutResID() {
        // Called from initViews during construction, so an override runs before a subclass's own
        // fields are initialized.
        return com.tg.app.R.layout.layout_camera_show_error_view;
    }

    public String getText(){
        // Returns null only when the layout had no title view.
        if (titleText!=null){
            return titleText.getText().toString();
        }
        else {
            return null;
        }
    }

    public Button getButton() {
        return buyButton;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 拦截触摸事件, 使下层视图不响应
        if (interceptTouch && getVisibility() == View.VISIBLE) {
            // Intercepting keeps this panel's children, the buy button included, from receiving
            // the gesture.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // errorDrawable stays null unless the attribute is set, and initViews then falls back to a
        // built-in image.
        TypedArray array = context.obtainStyledAttributes(attrs, com.tg.app.R.styleable.ACCameraShowErrorView);
        errorDrawable = array.getDrawable(com.tg.app.R.styleable.ACCameraShowErrorView_errorImage);
        showErrorImage = array.getBoolean(com.tg.app.R.styleable.ACCameraShowErrorView_showErrorImage,true);
        textColor = array.getColor(com.tg.app.R.styleable.ACCameraShowErrorView_errorTextColor, Color.parseColor("#171931"));
        tipTextColor = array.getColor(com.tg.app.R.styleable.ACCameraShowErrorView_errorTextTipColor,Color.parseColor("#171931"));
        array.recycle();
    }

    public final void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true returns this panel itself, so the lookups search its
        // newly added children.
        View inflate = layoutInflater.inflate(getLayoutResID(), this, true);
        titleText = inflate.findViewById(com.tg.app.R.id.cloud_service_disable);
        errorImage = inflate.findViewById(com.tg.app.R.id.image_error);
        tipText = inflate.findViewById(com.tg.app.R.id.service_disable_tips);
        buyButton = inflate.findViewById(com.tg.app.R.id.btn_playback_view_buy);
        wifiStableTip  = inflate.findViewById(com.tg.app.R.id.service_disable_stable_tips);
        wifiWorryTip  = inflate.findViewById(com.tg.app.R.id.service_disable_worry_tips);
        // Nothing in this class makes the image visible again after hideErrorImage; later presets
        // may only replace its drawable.
        if (!showErrorImage){
            hideErrorImage();
        }else {
            if (errorDrawable != null){
                errorImage.setImageDrawable(errorDrawable);
            }else {
                errorImage.setImageResource(R.drawable.ic_global_brirolin_study);
            }
        }
        titleText.setTextColor(textColor);
        tipText.setTextColor(tipTextColor);
        // The lambda reads both listeners at click time, so they can be set after construction;
        // with neither set, a click does nothing.
        buyButton.setOnClickListener(v -> {
            if (playbackListener != null) {
                playbackListener.onBuyClick();
            } else if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        });
    }


    public void setButtonText(String text){
        buyButton.setText(text);
    }


    public void showBuyCloudServiceBtn(boolean isShow){
        // setErrorInfo never restores the button's visibility, so after setSdCardNone or
        // setEmptyDataText it stays hidden until this is called with true.
        buyButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setTextTip(String text) {
        if (tipText != null) {
            // Every call makes the tip visible, even for null text, which shows an empty tip line.
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(text);
        }
    }

    public ACPlayBackView.OnPlaybackListener playbackListener;

    /**
     * 设置购买按钮点击监听器, 优先于 setButOnClickListener 设置的监听器
     */
    public void setOnPlaybackListener(ACPlayBackView.OnPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setButOnClickListener(OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void hideErrorImage() {
        if (errorImage != null) {
            errorImage.setVisibility(View.GONE);
        }
    }

    public void setSdCardNone() {
        // The only preset that turns on touch interception; a later setErrorInfo turns it off
        // again but leaves the button hidden.
        interceptTouch = true;
        buyButton.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.ic_global_brirolin_sd);
        setText(TGApplicationBase.getApplication().getString(R.string.playback_none_sdcard));
        setTextTip(TGApplicationBase.getApplication().getString(R.string.playback_none_sdcard_tips));
    }

    public void setSdCardVideoNone() {
        buyButton.setVisibility(View.GONE);
        errorImage.setImageResource(com.tg.app.R.mipmap.image_camera_show_error_sdcard_video);
        setText(TGApplicationBase.getApplication().getString(R.string.playback_none_sdcard_video));
        // Unlike setSdCardNone, this leaves interceptTouch as it was.
        tipText.setVisibility(View.GONE);
    }

    public void setCarErrorInfo() {
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.playback_car_service_disable),
                TGApplicationBase.getApplication().getString(R.string.playback_car_service_disable_tips),
                TGApplicationBase.getApplication().getString(R.string.text_activate_now));
    }

    public void setLampErrorInfo(boolean isOpened) {
        // isOpened chooses the button label: the upgrade string when true, the open string when
        // false.
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.learning_services_notpurchased),
                TGApplicationBase.getApplication().getString(R.string.lamp_study_service_tip),
                TGApplicationBase.getApplication().getString(isOpened ? R.string.go_upgrade : R.string.go_open));

    }

    /**
     * Clears interception, then sets the title, button label and tip in that order; it does not
     * touch button or image visibility, so those keep whatever an earlier preset left.
     */
    public void setErrorInfo(String titleText, String tipText, String btnText) {
        interceptTouch = false;
        setText(titleText);
        setButtonText(btnText);
        setTextTip(tipText);
    }
    public void setCarPrimaryErrorInfo() {
        // The null tip still makes the tip line visible, empty, through setTextTip.
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.playback_car_service_primary1),
                null,
                TGApplicationBase.getApplication().getString(R.string.upgrade_now));
    }
    public void setSimCloudErrorInfo() {
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.playback_sim_none_cloud),
                TGApplicationBase.getApplication().getString(R.string.playback_sim_none_cloud_disable_tips),
                TGApplicationBase.getApplication().getString(R.string.text_activate_now));
    }

    public void setPassiveDeviceErrorInfo() {
        // Image swaps like this one persist: presets that only call setErrorInfo keep the last
        // image set.
        errorImage.setImageResource(R.drawable.ic_brirolin_global_vip_live_page);
        String no_find =TGApplicationBase.getApplication().getString(R.string.servic_vip_no_find);
        String disable = TGApplicationBase.getApplication().getString(R.string.upgrade_vip_service);
        String activate_now = TGApplicationBase.getApplication().getString(R.string.text_activate_now);
        setErrorInfo(no_find,disable,activate_now);
    }

    public void setBirdDeviceErrorInfo() {
        errorImage.setImageResource(R.drawable.ic_brirolin_global_vip_live_page);
        String no_find =TGApplicationBase.getApplication().getString(R.string.servic_vip_no_find);
        String disable = TGApplicationBase.getApplication().getString(R.string.bird_vip_service);
        String activate_now = TGApplicationBase.getApplication().getString(R.string.text_activate_now);
        setErrorInfo(no_find,disable,activate_now);
    }

    public void setBird4GDeviceErrorInfo() {
        errorImage.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_dark_gray);
        String no_find =TGApplicationBase.getApplication().getString(R.string.servic_4g_birdfeede_no_find);
        String disable = TGApplicationBase.getApplication().getString(R.string.service_4g_birdfeede_tip);
        String activate_now = TGApplicationBase.getApplication().getString(R.string.upgrade_now);
        setErrorInfo(no_find,disable,activate_now);
    }

    public void setSimCloudExpiredInfo() {
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.playback_sim_expired_cloud),
                TGApplicationBase.getApplication().getString(R.string.playback_sim_none_expired_disable_tips),
                TGApplicationBase.getApplication().getString(R.string.upgrade_now));
    }

    public void setWifiErrorInfo(boolean isFullTimeSdcard, boolean isTc) {
        // isFullTimeSdcard shows or hides the two extra Wi-Fi tips before their text is filled in
        // below.
        if (isFullTimeSdcard) {
            if (wifiStableTip != null) wifiStableTip.setVisibility(VISIBLE);
            if (wifiWorryTip != null) wifiWorryTip.setVisibility(VISIBLE);
        } else {
            if (wifiStableTip != null) wifiStableTip.setVisibility(GONE);
            if (wifiWorryTip != null) wifiWorryTip.setVisibility(GONE);
        }
        setErrorInfo(TGApplicationBase.getApplication().getString(R.string.playback_wifi_none_cloud),
                TGApplicationBase.getApplication().getString(R.string.playback_wifi_cloud_safe),
                TGApplicationBase.getApplication().getString(R.string.upgrade_now));
        // setErrorInfo just set this tip as plain text; it is set again here with a bold label.
        String safeTxt = TGApplicationBase.getApplication().getString(R.string.playback_wifi_cloud_safe);
        SpannableString safeTxtBuilder = new SpannableString(safeTxt);
        int index = safeTxt.indexOf("：");
        if (index == -1) {
            index = safeTxt.indexOf(":");
        }
        // Bolds from the start through the first full-width or ASCII colon: in "Safe: text" the
        // index is 4 and the span covers 0 to 5; with no colon the index is -1 and the span has
        // zero length.
        safeTxtBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(safeTxtBuilder);
        // The extra tips get the same bold-label treatment only when both of them exist.
        if (wifiStableTip != null && wifiWorryTip != null) {
            String stableTxt = TGApplicationBase.getApplication().getString(R.string.playback_wifi_cloud_stable);
            SpannableString stableTxtBuilder = new SpannableString(stableTxt);
            int index1 = stableTxt.indexOf("：");
            if (index1 == -1) {
                index1 = stableTxt.indexOf(":");
            }
            stableTxtBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, index1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wifiStableTip.setText(stableTxtBuilder);
            String worryTxt = TGApplicationBase.getApplication().getString(R.string.playback_wifi_cloud_worry);
            SpannableString worryTxtBuilder = new SpannableString(worryTxt);
            int index2 = worryTxt.indexOf("：");
            if (index2 == -1) {
                index2= worryTxt.indexOf(":");
            }
            worryTxtBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, index2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wifiWorryTip.setText(worryTxtBuilder);
            // isTc hides the main tip and both extra tips, overriding the isFullTimeSdcard choice;
            // it has no effect when either extra tip is missing.
            if (isTc) {
                tipText.setVisibility(GONE);
                wifiStableTip.setVisibility(GONE);
                wifiWorryTip.setVisibility(GONE);
            }
        }
    }

    public void setFreeReceiveCloudInfo(){
        setErrorInfo(
                StringUtils.getString(R.string.cloud_service_free_receive_buy_title),
                StringUtils.getString(R.string.cloud_service_free_receive_buy_message),
                StringUtils.getString(R.string.cloud_service_free_receive_buy_button)
        );
    }

    public void setCloudFromGoogle4gInfo() {
        setErrorInfo(
                StringUtils.getString(R.string.cloud_service_google_4g_buy_title),
                StringUtils.getString(R.string.cloud_service_google_4g_buy_message),
                StringUtils.getString(R.string.text_activate_now)
        );
    }

    public void setEmptyDataText(String text){
        // Only the title stays shown: the image, tip and button are hidden, and interceptTouch is
        // left unchanged.
        hideErrorImage();
        setText(text);
        tipText.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
    }
}
