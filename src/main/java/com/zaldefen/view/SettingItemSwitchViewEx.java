/*
 * A settings switch row extended with an optional mark label, an optional left image and a delete
 * mode in which a check image replaces the switch as a radio-style selector. Each constructor runs
 * readAttributes before initViews, so the XML values or their defaults are in the public fields
 * when initViews finds the child views in the inherited mView and applies them. Afterwards
 * setDeleteMode, setMark and the check-state methods update fields and views directly.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;

public class SettingItemSwitchViewEx extends SettingItemSwitchView {

    //标记显示
    public String mark;
    public TextView markTextView;
    /**
     * Text size in scaled pixels, since it goes to TextView.setTextSize(float); 10 is the fallback
     * when the XML omits it.
     */
    public int markSize = 10;
    public int markColor;

    /**
     * While false, changeImageState and setImageCheckState change neither the flag nor the image.
     */
    public boolean deleteMode = false;

    public ImageView checkImage;
    public boolean checkImageState = false;
    //左按钮显示
    public ImageView leftImage;
    public boolean leftImageVisible;

    public void setCheckImageOnClickListener(@Nullable View.OnClickListener listener) {
        if (checkImage != null) {
            checkImage.setOnClickListener(listener);
        }
    }

    /**
     * Flips the flag and shows the matching drawable, e.g. false becomes true and the yes radio
     * image appears.
     */
    public void changeImageState() {
        if (deleteMode){
            checkImageState = !checkImageState;
            if (checkImageState) {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * With no attribute set, mark, leftImageVisible and deleteMode keep their field defaults and
     * markColor takes its default.
     */
    public SettingItemSwitchViewEx(Context context) {
        super(context);
        readAttributes(context, null);
        initViews();
    }

    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor, so field initializers such as markSize = 10 are
        // already in place as the fallbacks read here.
        readAttributes(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_switch_ex;
    }

    private void initViews() {
        markTextView = mView.findViewById(R.id.tv_item_text_mark);
        checkImage = mView.findViewById(R.id.check_imageButton);
        // Views missing from the layout are skipped; the label is hidden when StringUtils.isEmpty
        // reports the mark empty.
        if (markTextView != null) {
            markTextView.setText(mark);
            markTextView.setTextSize(markSize);
            markTextView.setTextColor(markColor);
            if (StringUtils.isEmpty(mark)) {
                markTextView.setVisibility(GONE);
            } else {
                markTextView.setVisibility(VISIBLE);
            }
        }

        leftImage = mView.findViewById(R.id.left_arrow);
        if (leftImage != null) {
            leftImage.setVisibility(leftImageVisible ? VISIBLE : GONE);
        }

        // Only true is applied; when false the switch and check image keep the visibility the
        // layout gives them.
        if (deleteMode) {
            setDeleteMode(true);
        }
    }


    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchViewEx);
        mark = ta.getString(R.styleable.SettingItemSwitchViewEx_switch_text_mark);
        leftImageVisible = ta.getBoolean(R.styleable.SettingItemSwitchViewEx_switch_left_image_visibility,false);
        markSize = ta.getInt(R.styleable.SettingItemSwitchViewEx_switch_text_mark_size, markSize);
        markColor = ta.getColor(R.styleable.SettingItemSwitchViewEx_switch_text_mark_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        deleteMode = ta.getBoolean(R.styleable.SettingItemSwitchViewEx_switch_delete_mode, false);
        // Recycled only after every value has been copied into fields.
        ta.recycle();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (checkImage != null) {
            // Visibility changes only when checkImage exists, so without it the switch stays shown
            // even though deleteMode is stored.
            mSwitch.setVisibility(deleteMode ? GONE : VISIBLE);
            checkImage.setVisibility(deleteMode ? VISIBLE : GONE);
        }
    }

    public boolean getCheckImageState(){
        return checkImageState;
    }

    public void setImageCheckState(boolean state) {
        if (deleteMode) {
            checkImageState = state;
            if (state) {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }
    }

    public void setMark(String mark) {
        this.mark = mark;
        // Updates only text and visibility; size and color keep what initViews set.
        markTextView = mView.findViewById(R.id.tv_item_text_mark);
        if (markTextView != null) {
            markTextView.setText(mark);

            if (StringUtils.isEmpty(mark)) {
                markTextView.setVisibility(GONE);
            } else {
                markTextView.setVisibility(VISIBLE);
            }
        }
    }
}
