/*
 * Edits a cruise, kept as an ordered list of preset point numbers. setData reads the numbers from
 * a comma-separated string and loads the device's points so that rows can show their names;
 * getPrePosition writes the list back in the same form. addData refuses duplicates and remove
 * works by row index. A tap on a row passes its index to the listener's click.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.util.ObjectBoxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset points of a cruise, in cruise order, from and to its comma-separated numbers
 * ("1,3,5"). A tap on a row asks the listener to delete it.
 */
public class SelectPrePositionAdapter extends BaseAdapter {

    private final Context context;
    private final PrePositionAdapter.PrePositionListener listener;
    /**
     * The cruise order is this list's order, and every number in it is unique as long as it
     * changes only through addData.
     */
    private final List<Integer> nums = new ArrayList<>();
    /**
     * Used only to look up names; a number with no matching point still gets a row.
     */
    private List<DevicePresetPoints> points = new ArrayList<>();

    public SelectPrePositionAdapter(Context context, PrePositionAdapter.PrePositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(String prePosition, String uuid) {
        nums.clear();
        if (!TextUtils.isEmpty(prePosition)) {
            // Entries are trimmed, and any that are not integers are skipped, so "1, 3,x,5" gives
            // 1, 3, 5. An empty or null string gives an empty cruise.
            for (String num : prePosition.split(",")) {
                try {
                    nums.add(Integer.parseInt(num.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Runs even when the string is empty, so the names always come from the given device.
        points = ObjectBoxUtil.getDevicePresetPoints(uuid);
        notifyDataSetChanged();
    }

    /** Adds the point numbered num; false when the cruise holds it already. */
    public boolean addData(int num) {
        // A number already in the cruise is refused and the list is left unchanged.
        if (nums.contains(num)) {
            return false;
        }
        nums.add(num);
        notifyDataSetChanged();
        return true;
    }

    public void remove(int position) {
        // remove(int) on a List<Integer> removes by index, not by value, so the argument is the
        // row position.
        nums.remove(position);
        notifyDataSetChanged();
    }

    /** The cruise's numbers, comma-separated. */
    public String getPrePosition() {
        // Gives "1,3,5" for 1, 3, 5 and an empty string for an empty cruise.
        return TextUtils.join(",", nums);
    }

    @Override
    public int getCount() {
        return nums.size();
    }

    @Override
    public Object getItem(int position) {
        return nums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        int num = nums.get(position);
        // The default label is the pre_position string followed by the number, used when no point
        // with that number has a name.
        String name = context.getString(com.appbase.custom.R.string.pre_position) + num;
        // The whole list is scanned, so if several points share the number, the last one with a
        // name wins.
        for (DevicePresetPoints point : points) {
            if (point.num == num && !TextUtils.isEmpty(point.name)) {
                name = point.name;
            }
        }
        text.setText(name);
        // The position is captured at bind time; a tap sends the listener that index.
        text.setOnClickListener(v -> listener.click(position));
        return text;
    }
}
