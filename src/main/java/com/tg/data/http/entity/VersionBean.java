package com.tg.data.http.entity;

import java.io.Serializable;

/** The firmware version a device can be upgraded to, with its release notes in HTML. */
public class VersionBean implements Serializable {
    public String version_no;
    public String version_code;
    public String content;

    public String getVersion_no() {
        return version_no;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getContent() {
        return content;
    }
}
