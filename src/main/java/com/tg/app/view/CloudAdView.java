/*
 * Shows a dismissible ad banner: a line of text plus a stored target URL, with close and content
 * taps reported to an optional listener. It refuses to become visible while its text is empty.
 */
package com.tg.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class CloudAdView extends LinearLayout {
    public TextView contentView;
    public String adUrl;

    public CloudAdView(Context context) {
        super(context);

        initView(context);
    }

    public CloudAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CloudAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void setUrl(String url) {
        this.adUrl = url;
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public OnAdClickListener adClickListener;

    @Override
    public void setVisibility(int visibility) {
        // Any visibility request becomes GONE while the text is empty, so setContentText must come
        // before setVisibility(VISIBLE).
        visibility = TextUtils.isEmpty(contentView.getText().toString()) ? GONE : visibility;
        super.setVisibility(visibility);
    }

    public void setAdClickListener(OnAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * Hides the banner first, then notifies the listener if there is one.
     */
    public final void onCloseClick(View v) {
        setVisibility(GONE);
        if (null != adClickListener) {
            adClickListener.onAdCloseBtnClick();
        }
    }

    /**
     * The tap is forwarded only when a URL has been set and a listener exists; otherwise it is
     * ignored.
     */
    public final void onContentClick(View v) {
        if (!TextUtils.isEmpty(adUrl) && null != adClickListener) {
            adClickListener.onAdContentClick(adUrl);
        }
    }

    public final void initView(Context context) {
        // Attaches the inflated layout to this view. The close button gets its handler here and is
        // not kept as a field.
        View container = LayoutInflater.from(context).inflate(R.layout.layout_cloud_ad_view, this, true);
        contentView = container.findViewById(R.id.cloud_ad_content);

        // 关闭按钮
        container.findViewById(R.id.cloud_ad_closed).setOnClickListener(this::onCloseClick);

        // 广告内容
        contentView.setOnClickListener(this::onContentClick);

    }


    public interface OnAdClickListener {
        void onAdCloseBtnClick();

        void onAdContentClick(String url);
    }
}
