/*
 * Stand-in for the iQiyi ad SDK's exit dialog on its reward video: the ad's title (a click on the
 * ad), the dialog's text, and "Exit" and "Continue" buttons, each reported to the listener.
 */
package com.mcto.sspsdk.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnobex.AdEvent;
import com.talnobex.AdInfo;
import com.talnobex.ClickInfoUtil;

import org.json.JSONObject;

public class QYExitDialog extends Dialog {
    public enum ClickEvent { EXIT, CONTINUE, CLICK }

    public interface dexa {
        void dexa(QYExitDialog dialog, ClickEvent event, AdEvent adEvent);
    }

    private final TextView title;
    private final TextView message;
    private dexa listener;

    public QYExitDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = button(layout, "", ClickEvent.CLICK);
        message = new TextView(activity);
        layout.addView(message);
        button(layout, "Exit", ClickEvent.EXIT);
        button(layout, "Continue", ClickEvent.CONTINUE);
        setContentView(layout);
    }

    private TextView button(LinearLayout layout, String text, ClickEvent event) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.dexa(this, event, new AdEvent.Builder().view(v).clickArea(com.mcto.sspsdk.b.d.y).viewPosition(ClickInfoUtil.getViewPosition(v)).build());
            }
        });
        layout.addView(view);
        return view;
    }

    public void dexa(AdInfo adInfo) {
        title.setText(adInfo.getTitle());
    }

    public void dexa(JSONObject config) {
        message.setText(config.optString("text", "Leave now and the reward is lost."));
    }

    public void dexa(dexa listener) {
        this.listener = listener;
    }
}
