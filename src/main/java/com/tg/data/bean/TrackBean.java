package com.tg.data.bean;

import java.util.ArrayList;
import java.util.List;

/** A cruise track: its name and the preset positions it visits. */
public class TrackBean implements java.io.Serializable {
    public String uuid;
    public String name;
    public int track_no;
    public int n_psp;
    public List<Integer> prePosition = new ArrayList<>();

    public List<Integer> getPrePosition() {
        return prePosition;
    }
}
