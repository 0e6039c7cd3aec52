package com.tg.data.bean;

/** A cruise track: its number, name and the preset positions it visits ("1,3,5"). */
public class TrackBean implements java.io.Serializable {
    public String uuid;
    public String name;
    public int track_no;
    public int n_psp;
    public String prePosition = "";

    public int[] getPrePosition() {
        if (prePosition == null || prePosition.isEmpty()) {
            return new int[0];
        }
        String[] parts = prePosition.split(",");
        int[] presets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            presets[i] = Integer.parseInt(parts[i].trim());
        }
        return presets;
    }
}
