/* Stand-in for the iQiyi ad SDK's image overlay on its reward video: the overlay's image over the video; a click on it is the ad's click. */
package com.talnobex;

import android.view.View;
import android.view.ViewGroup;

import com.mcto.sspsdk.component.imageview.QYNiceImageView;

public class ImageOverlay implements AdOverlay {
    private final ViewGroup parent;
    private final OverlayListener listener;
    private final int materialType;
    private final QYNiceImageView image;
    private boolean shown;

    public ImageOverlay(ViewGroup parent, AdInfo adInfo, int state, String floatInfo, AdConfig.Overlay options, OverlayListener listener) {
        this.parent = parent;
        this.listener = listener;
        this.materialType = options.materialType;
        image = new QYNiceImageView(parent.getContext());
        image.dexa(options.logoImageUrl);
        image.setOnClickListener(v -> listener.dispatch(new AdEvent.Builder().setType(com.mcto.sspsdk.b.d.y).setContainer(parent).setClickInfo(ClickInfoUtil.getClickInfo(v)).build()));
    }

    @Override
    public void load() {
        parent.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        listener.dispatch(this, 2);
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        parent.removeView(image);
        shown = false;
        listener.dispatch(this);
    }

    @Override
    public int getMaterialType() {
        return materialType;
    }
}
