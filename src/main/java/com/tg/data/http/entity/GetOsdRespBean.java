package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/** The on-screen-display setting of a device: its limits and items, with the index of the shown text (open, -1 when hidden); stored in the ObjectBox box of GetOsdRespBean. */
public class GetOsdRespBean implements java.io.Serializable {
    public long id;
    public String uuid;
    public int fSupportedTypes;
    public short eCharEncoding;
    public short nMaxTextLength;
    public int nMaxOsdItems;
    public int nItems;
    public int open = -1;
    public int txtIndex = -1;
    public String text;
    public List<OsdItem> items = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** The smallest item id no item uses yet. */
    public short getUniqueItemId() {
        short id = 0;
        boolean used = true;
        while (used) {
            used = false;
            for (OsdItem item : items) {
                if (item.itemId == id) {
                    used = true;
                    id++;
                    break;
                }
            }
        }
        return id;
    }
}
