package com.zaldefen.bannerview;

import java.util.ArrayList;
import java.util.List;

/** The pages of the device list's banner, one per item, that its dots count. */
public class ViewBindingSampleAdapter {
    private final List<Integer> data = new ArrayList<>();

    /** roundCorner is the corner radius of the device cards, which their own pager draws. */
    public ViewBindingSampleAdapter(int roundCorner) {
    }

    void setData(List<Integer> list) {
        data.clear();
        data.addAll(list);
    }

    public int getItemCount() {
        return data.size();
    }
}
