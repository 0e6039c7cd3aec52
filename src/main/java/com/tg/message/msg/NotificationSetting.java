package com.tg.message.msg;

/** One kind of alarm message a device can notify of: its tag, its labels and whether it is on. */
public class NotificationSetting {
    public String tag;
    public boolean enabled;
    public String mainLabel;
    public String subLabel;
}
