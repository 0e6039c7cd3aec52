package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.tg.appcommon.router.TGBusiness;

/** Links inside a text: the agreements of a sign-in text, or a message's settings link. */
public class ClickableSpanHelper {
    public static final int LINK_COLOR = Color.parseColor("#3973FF");

    /**
     * The text with its parts in 《》 as links: the first opens the user agreement, the second
     * the privacy policy.
     */
    public static SpannableString getClickableSpan(String text, Context context) {
        SpannableString span = new SpannableString(text);
        int from = 0;
        int[] types = {1, 0};
        for (int type : types) {
            int start = text.indexOf('《', from);
            int end = start < 0 ? -1 : text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            span.setSpan(new LinkSpan(v -> TGBusiness.getLoginModule().getAgreementForWebView(context, type)),
                    start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + 1;
        }
        return span;
    }

    /** The whole text as one link. */
    public static SpannableString getClickableSpanForMessage(String text, View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new LinkSpan(listener), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private static class LinkSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
