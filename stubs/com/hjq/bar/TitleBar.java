// Stand-in for the TitleBar library's TitleBar view (com.hjq.bar, not served by a registry this
// build reaches): a bar with a left icon, a centred title, a right icon and a bottom line; called
// members only.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final ImageView rightView;
    private final TextView rightTitleView;
    private final View lineView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // attrs goes only to FrameLayout, so a title, icons or line set in layout XML are ignored,
        // unlike the TitleBar library, which reads its own attributes.
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // No left icon is set by default here, unlike the library, which shows a back arrow.
        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftView, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        addView(rightView, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.END));
        rightTitleView = new TextView(context);
        rightTitleView.setTextColor(Color.BLACK);
        rightTitleView.setGravity(Gravity.CENTER);
        rightTitleView.setPadding(size / 4, 0, size / 4, 0);
        addView(rightTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        lineView = new View(context);
        lineView.setBackgroundColor(Color.LTGRAY);
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(this); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(this); });
        rightView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(this); });
        rightTitleView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(this); });
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int id) {
        setTitle(getResources().getString(id));
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TitleBar setLeftIcon(int id) {
        leftView.setImageResource(id);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        rightView.setImageResource(id);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        rightTitleView.setText(title);
        return this;
    }

    public View getLineView() {
        return lineView;
    }
}
