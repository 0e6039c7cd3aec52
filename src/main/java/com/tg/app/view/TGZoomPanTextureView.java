/*
 * Wraps a video player surface in a RelativeLayout. It inflates layout_player_texture into itself
 * and keeps references to the background image, the full-screen button, the zoomable texture view,
 * the zoom control and two zoom labels. Small public methods forward zoom settings and listeners
 * to the texture view or the zoom control, or only change the text, images, visibility and layout
 * rules of the other children. Every method depends on the fields that initViews fills, and each
 * constructor path runs initViews once.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceFeature;

public class TGZoomPanTextureView extends RelativeLayout {
    public static final String TAG = "TGZoomPanTextureView";

    public TGZoomPanTextureView(Context context) {
        super(context);
        // This constructor calls initViews itself; the others chain to the three-argument one, so
        // each instance inflates the layout once.
        initViews(context);
    }

    public ImageView mImageView;
    public ZoomPanTextureView mTextureView;
    public ImageView mSingleFullScreen;
    public ZoomView zoomView;
    public TextView zoomTextView;
    public TextView scaleZoomTextView;

    public TGZoomPanTextureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGZoomPanTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.tg.app.R.layout.layout_player_texture, this, true);
        mImageView = view.findViewById(com.tg.app.R.id.iv_bg);
        mSingleFullScreen = view.findViewById(com.tg.app.R.id.iv_single_screen);
        mTextureView = view.findViewById(com.tg.app.R.id.camera_player_view);
        zoomView = view.findViewById(com.tg.app.R.id.player_zoom_view);
        zoomTextView = view.findViewById(com.tg.app.R.id.tv_zoom);
        scaleZoomTextView = view.findViewById(com.tg.app.R.id.tv_player_scale_zoom);
    }

    public void resetTextureViewView() {
        // The params are read before detaching so the view comes back with the same size and
        // rules.
        ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
        mTextureView.setVisibility(View.GONE);
        mSingleFullScreen.setVisibility(View.GONE);
        //删除子view
        ViewGroup parent = (ViewGroup) mTextureView.getParent();
        // The texture view may sit under another parent or already be detached, so only a non-null
        // parent is asked to remove it.
        if (parent != null) {
            parent.removeView(mTextureView);
        }
        // Adding without an index appends it last in child order, so it draws above its siblings,
        // though it stays GONE until shown again.
        addView(mTextureView, layoutParams);
    }

    public void showSingleFullScreen(boolean isShow) {
        mSingleFullScreen.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置多画面全屏按钮为四画面图标或者单画面图标
     * @param isFourScreen true 四画面，false 单画面
     */
    public void setFullScreenButtonImage(boolean isFourScreen) {
        // The icons come from the com.appbase.custom resources, while the layout and ids come from
        // com.tg.app.
        mSingleFullScreen.setImageResource(isFourScreen ? R.drawable.ic_brirolin_fullscreen_mul4 : R.drawable.ic_brirolin_common_fullscreen);
    }

    public void setFullScreenLayoutParams(boolean isVertical) {
        ViewGroup.LayoutParams layoutParams = mSingleFullScreen.getLayoutParams();
        // If the params are of any other type, the button is left unchanged.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            if (isVertical) {
                // The opposite rule is removed first so the centered and bottom placements are
                // never active together.
                relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5.0F));
            }

            // Setting the params again is what makes the layout apply the changed rules.
            mSingleFullScreen.setLayoutParams(relativeLayoutParams);
        }
    }

    //texture操作start
    public void setOnZoomViewListener(OnZoomViewListener listener) {
        mTextureView.setOnZoomViewListener(listener);
    }

    public void analogZoom(float scale, int direction, boolean animated) {
        mTextureView.analogZoom(scale, direction, animated);
    }
    //texture操作end

    //zoomView操作start
    public void initZoom(DeviceFeature.ZoomFeature zoomFeature) {
        zoomView.initZoom(zoomFeature);
    }

    public void setZoomFactor(float factor) {
        zoomView.setZoomFactor(factor);
    }

    public void setOnCameraZoomListener(OnCameraZoomListener listener) {
        zoomView.setOnCameraZoomListener(listener);
    }
    //zoomView操作end

    //zoomTextView操作start
    public void setZoomTextView(String text) {
        zoomTextView.setText(text);
        // Setting text also makes the label visible; hideZoomTextView is the way to hide it again.
        zoomTextView.setVisibility(View.VISIBLE);
    }

    public void hideZoomTextView() {
        zoomTextView.setVisibility(View.GONE);
    }

    public void showZoomView(boolean isShow) {
        zoomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    //zoomTextView操作end

    //scaleZoomTextView操作start
    public void setScaleZoomText(String text) {
        // Only the text changes here; showScaleZoomText controls visibility separately.
        scaleZoomTextView.setText(text);
    }

    public void showScaleZoomText(boolean isShow) {
        scaleZoomTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    //scaleZoomTextView操作end
}
