/*
 * Builds a menu row by inflating basic_menu_icon_text_arrow into this LinearLayout. Its four child
 * views are public final fields, so callers set icons and texts on them directly.
 */
package com.brirolin.base.ui.design;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.base.ui.design.featured.R;

/** A menu row: icon, name and description, and an arrow. */
public class BasicMenu extends LinearLayout {
    public final ImageView icon;
    public final TextView name;
    public final TextView desc;
    public final ImageView arrow;

    public BasicMenu(Context context) {
        super(context);
        // With attachToRoot set to true, the layout's views become children of this row, which is
        // why the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.basic_menu_icon_text_arrow, this, true);
        icon = findViewById(R.id.menu_icon);
        name = findViewById(R.id.menu_name);
        desc = findViewById(R.id.menu_desc);
        arrow = findViewById(R.id.menu_arrow);
    }
}
