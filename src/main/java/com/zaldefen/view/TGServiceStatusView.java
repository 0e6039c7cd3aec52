/*
 * Builds the row in code: a 40 dp icon, a column with the title above a smaller description, and
 * the status word at the end. The status word appears only after setServiceStatus or
 * showServiceStatus(true) is called. hasService is a stored flag that none of these views read.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One service row of the device detail: icon, title, description and the service's status word
 * (expired, not enabled), which is hidden while the service runs.
 */
public class TGServiceStatusView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView statusView;
    private boolean hasService;

    public TGServiceStatusView(Context context) {
        this(context, null);
    }

    public TGServiceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        contentView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(contentView);
        // Zero width with weight 1 gives the text column all the leftover space, which pushes the
        // status word to the right edge.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        statusView.setTextSize(12);
        // Hidden until a status is set.
        statusView.setVisibility(GONE);
        addView(statusView);
    }

    public void setImageView(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /** The background of the status word. */
    public void setServiceDrawable(int resId) {
        statusView.setBackgroundResource(resId);
    }

    public void setServiceStatus(String status) {
        statusView.setText(status);
        // Setting a status always shows it; hiding it again needs showServiceStatus(false).
        showServiceStatus(true);
    }

    public void showServiceStatus(boolean show) {
        statusView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only stored for callers to read back; the row's views do not change with it.
     */
    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public boolean hasService() {
        return hasService;
    }
}
