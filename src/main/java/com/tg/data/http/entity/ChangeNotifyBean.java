/*
 * Serializable holder of a changed notification switch: its tag, its new on/off status and a
 * push_params string, read through getters over public fields.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** A notification switch after it was changed. */
public class ChangeNotifyBean implements Serializable {
    public String tag;
    public boolean status;
    public String push_params;

    public String getTag() {
        return tag;
    }

    public boolean isStatus() {
        return status;
    }

    public String getPush_params() {
        return push_params;
    }
}
