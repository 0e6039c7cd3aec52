/* Stand-in for the TopOn (Anythink) ad SDK: the views of a self-rendered native ad. */
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View closeView;

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getCloseView() {
        return closeView;
    }

    private android.widget.FrameLayout.LayoutParams choiceViewLayoutParams;

    /**
     * This setter and the ones below ignore their view, while the SDK keeps each one to bind it to
     * the ad.
     */
    public void setMainImageView(View view) {
    }

    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setAdFromView(View view) {
    }

    public void setDomainView(View view) {
    }

    public void setWarningView(View view) {
    }

    public void setChoiceViewLayoutParams(android.widget.FrameLayout.LayoutParams params) {
        choiceViewLayoutParams = params;
    }

    public android.widget.FrameLayout.LayoutParams getChoiceViewLayoutParams() {
        return choiceViewLayoutParams;
    }
}
