package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.module.commonui.R;

/**
 * An on-screen number pad: a grid of keys at the bottom over a background layer that can close
 * it. {@link VirtualKeyboardViewHelper} fills the keys.
 */
public class VirtualKeyboardView extends RelativeLayout {

    private final GridView gridView;
    private final RelativeLayout layoutBack;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_virtual_keyboard, this, true);
        gridView = findViewById(R.id.gv_keybord);
        layoutBack = findViewById(R.id.layoutBack);
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}
