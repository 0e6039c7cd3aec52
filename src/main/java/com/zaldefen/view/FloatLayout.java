package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The floating banner over the device list: the server's image, sized and placed as the server
 * says, with a close mark the user may tap when the banner can be closed.
 */
public class FloatLayout extends FrameLayout {

    private final ImageView imageView;
    private final TextView closeView;
    private String bannerUrl;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.DKGRAY);
        closeView.setOnClickListener(v -> setVisibility(GONE));
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setCloseIconVisibility(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Loads the image at url into a box of wide x height dp. */
    public void setImage(String url, Integer wide, Integer height) {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = (int) (wide * density);
        lp.height = (int) (height * density);
        imageView.setLayoutParams(lp);
        Glide.with(getContext()).load(url).into(imageView);
    }

    public void setOnImageClick(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    /** Places the banner: a position naming left, right, top or bottom; else centred. */
    public void setLP(String position) {
        String p = position.toLowerCase(java.util.Locale.ROOT);
        int horizontal = p.contains("left") ? Gravity.START : p.contains("right") ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        int vertical = p.contains("top") ? Gravity.TOP : p.contains("bottom") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.gravity = horizontal | vertical;
        imageView.setLayoutParams(lp);
        LayoutParams closeLp = (LayoutParams) closeView.getLayoutParams();
        closeLp.gravity = horizontal | Gravity.TOP;
        closeView.setLayoutParams(closeLp);
    }
}
