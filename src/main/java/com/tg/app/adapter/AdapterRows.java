package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The plain rows the lists here build in code: cells side by side, centred, with 16 dp of padding. */
final class AdapterRows {

    private AdapterRows() {
    }

    /** A full-width row of the cells; the one at weighted takes the room the others leave. */
    static LinearLayout row(Context context, int weighted, View... cells) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < cells.length; i++) {
            row.addView(cells[i], i == weighted
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The blue tick that marks the chosen row. */
    static TextView tick(Context context) {
        TextView check = new TextView(context);
        check.setText("✓");
        check.setTextColor(Color.parseColor("#3A8EF6"));
        return check;
    }
}
