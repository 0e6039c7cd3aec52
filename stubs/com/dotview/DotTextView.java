// Stand-in for the DotTextView badge library (com.dotview, not served by a registry this build
// reaches): a red round badge that shows a count, or a plain dot; called members only.
package com.dotview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DotTextView extends TextView {

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (8 * density));
        setMinHeight((int) (8 * density));
    }

    /** Shows the count; 0 shows no number. */
    public void setTipsCount(int count) {
        setText(count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }

    /** Shows the badge as a plain dot, without a number. */
    public void setIsShow(boolean show) {
        if (show) {
            setText("");
        }
        setVisibility(show ? VISIBLE : GONE);
    }
}
