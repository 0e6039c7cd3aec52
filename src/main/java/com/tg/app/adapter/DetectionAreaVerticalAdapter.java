package com.tg.app.adapter;

import android.view.ViewGroup;

import java.util.Map;

/** The detection grid of a vertical picture, whose cells take the height the screen sets. */
public class DetectionAreaVerticalAdapter extends DetectionAreaAdapter {
    private int itemHeight;

    public DetectionAreaVerticalAdapter(Map<Integer, Boolean> areaList) {
        super(areaList);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    protected int itemHeight(ViewGroup parent) {
        return itemHeight > 0 ? itemHeight : super.itemHeight(parent);
    }
}
