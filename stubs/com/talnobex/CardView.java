/* Stand-in for the iQiyi ad SDK's ad card on its reward video: the ad's title and its button; a click on either is the ad's click. */
package com.talnobex;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcto.sspsdk.component.button.DownloadButtonView;

public class CardView extends LinearLayout {
    public interface OnCardClickListener {
        void onCardClick(AdEvent event);
    }

    public DownloadButtonView downloadButton;
    private OnCardClickListener listener;

    public CardView(Context context, AdInfo adInfo, AdConfig adConfig) {
        super(context);
        setBackground(new ColorDrawable(0xFFFFFFFF));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 24, 24, 24);
        TextView title = new TextView(context);
        title.setText(adInfo.getTitle());
        title.setTextColor(0xFF202020);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new DownloadButtonView(context);
        downloadButton.setText(adInfo.getButtonText());
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundColor(0xFF1E88E5);
        downloadButton.setPadding(24, 12, 24, 12);
        addView(downloadButton);
        OnClickListener click = v -> {
            if (listener != null) {
                listener.onCardClick(new AdEvent.Builder().view(v).clickArea(com.mcto.sspsdk.b.d.y).viewPosition(ClickInfoUtil.getViewPosition(v)).build());
            }
        };
        setOnClickListener(click);
        downloadButton.setOnClickListener(click);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /** The card has one plain look, whatever the style or layout state. */
    public void applyCardStyle(int style) {
    }

    public void updateLayout(int state, com.mcto.sspsdk.b.g layoutType) {
    }

    public void onVideoComplete() {
    }

    /** Nothing of the card's own takes the back key. */
    public boolean onBackPressed() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
