package com.tg.data.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * State of one cloud service (storage, AI, SIM data, car) of a device. status is one of
 * "normal", "about_to_expire", "expired", "trial", "nonactivated", "free_receive".
 */
public class ServiceStatusBean implements Serializable {
    public String status = "";
    public String type = "";
    public String url = "";
    public String msg = "";
    public String msgColor;
    public String bgColor;
    public String icon;
    public String level;
    /** How the device records for the service, e.g. "IMAGE_5": five pictures instead of video. */
    public String recording_mode;
    public String spm;
    public int save_days;
    public int save_seconds;
    public int preview_days;
    public List<ServiceStatusData> config;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getIcon() {
        return icon;
    }

    public List<ServiceStatusData> getConfig() {
        return config;
    }

    public String serviceSpm() {
        return spm;
    }

    public boolean isNormal() {
        return "normal".equals(status);
    }

    public boolean isAboutToExpire() {
        return "about_to_expire".equals(status);
    }

    public boolean isExpired() {
        return "expired".equals(status);
    }

    public boolean isInTrial() {
        return "trial".equals(status);
    }

    public boolean isNonactivated() {
        return "nonactivated".equals(status);
    }

    public boolean isFreeReceive() {
        return "free_receive".equals(status);
    }
}
