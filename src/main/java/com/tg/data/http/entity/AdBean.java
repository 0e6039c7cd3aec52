/*
 * Serializable holder of one ad slot's closed flag, text and url. The fields are public, so the
 * getters are not the only way to read or change them.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** An ad slot of the playback screen. */
public class AdBean implements Serializable {
    public boolean closed;
    public String text;
    public String url;

    public boolean isClosed() {
        return closed;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
