package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbase.custom.base.SettingData;

import java.util.List;

/**
 * A settings choice list: each row's name, its description, and a check mark on the chosen row
 * (flag 1). With custom text the description is a small mark under the name, except on the first
 * row when the first row is normal.
 */
public class SettingAdapter extends BaseAdapter {

    private final List<SettingData> list;
    private final Context context;
    private boolean customText;
    private boolean firstNormal;
    private float itemTextSize = 16;
    private float markTextSize = 12;
    private int iconImageResource;

    public SettingAdapter(List<SettingData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setCustomText(boolean customText) {
        this.customText = customText;
    }

    public void setFirstNormal(boolean firstNormal) {
        this.firstNormal = firstNormal;
    }

    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public void setMarkTextSize(float markTextSize) {
        this.markTextSize = markTextSize;
    }

    /** The picture that marks the chosen row, in place of the tick. */
    public void setIconImageResource(int iconImageResource) {
        this.iconImageResource = iconImageResource;
    }

    /** Chooses the row at position alone; a position outside the list clears the choice. */
    public void setFlag(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFlag(i == position ? 1 : 0);
        }
    }

    /** The chosen row, or -1. */
    public int getSelectPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFlag() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row = AdapterRows.row(context, 0, texts, AdapterRows.tick(context));
        }
        SettingData data = list.get(position);
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        TextView name = (TextView) texts.getChildAt(0);
        TextView desc = (TextView) texts.getChildAt(1);
        name.setText(data.getName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
        boolean mark = customText && !(firstNormal && position == 0);
        desc.setText(data.getDesc());
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, mark ? markTextSize : itemTextSize);
        desc.setTextColor(mark ? Color.GRAY : name.getCurrentTextColor());
        desc.setVisibility(TextUtils.isEmpty(data.getDesc()) ? View.GONE : View.VISIBLE);
        TextView check = (TextView) row.getChildAt(1);
        if (iconImageResource != 0) {
            check.setText(null);
            check.setCompoundDrawablesWithIntrinsicBounds(iconImageResource, 0, 0, 0);
        }
        check.setVisibility(data.getFlag() == 1 ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
