/*
 * Shows a message's AI summary title in bold with its description below. refresh reads both from
 * the holder's current message each time it is called, so the owner sets the holder once and calls
 * refresh whenever the message changes.
 */
package com.tg.message.msg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.data.http.entity.MessageDataBean;

/** The AI summary of a message: its title and what the AI saw. */
public class MessageAIView extends LinearLayout {
    private final TextView titleText;
    private final TextView descText;
    /**
     * Read only in refresh; until it is set, refresh blanks both texts.
     */
    private MessageDataHolder dataHolder;

    public MessageAIView(Context context) {
        this(context, null);
    }

    public MessageAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(32, 24, 32, 24);
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTypeface(null, Typeface.BOLD);
        addView(titleText);
        descText = new TextView(context);
        descText.setTextColor(Color.DKGRAY);
        addView(descText);
    }

    /**
     * Only stores the holder; nothing is shown until refresh is called.
     */
    public void setMessagePlayManager(MessageDataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public void refresh() {
        // A missing holder or message clears both texts instead of keeping the old ones.
        MessageDataBean.ItemsBean message = dataHolder == null ? null : dataHolder.getEventMessage();
        titleText.setText(message == null ? null : message.getSummaryTitle());
        descText.setText(message == null ? null : message.getSummaryDesc());
    }
}
