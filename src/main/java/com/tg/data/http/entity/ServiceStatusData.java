package com.tg.data.http.entity;

/**
 * One service state as a device card, the device settings or a popup shows it; position is
 * "center" or "top_right".
 */
public class ServiceStatusData extends ServiceStatusBean {
    public boolean show;
    public boolean deviceMore;
    public boolean deviceCard;
    public boolean rightArrow;
    public int gap;
    public String position;
    public String content_url;
    public String popup_height;
    public String popup_margin;
    public String popup_position;
    public String popup_type;
    public boolean popup_transparent;

    public boolean isDeviceMore() {
        return deviceMore;
    }

    public boolean isDeviceCard() {
        return deviceCard;
    }

    public boolean isRightArrowShowing() {
        return rightArrow;
    }

    public boolean onCenterPosition() {
        return "center".equals(position);
    }

    public boolean onTopRightCornerPosition() {
        return "top_right".equals(position);
    }
}
