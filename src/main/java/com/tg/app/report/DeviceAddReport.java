/*
 * Holds one process-wide report of a device-add attempt and flattens it into string parameters for
 * LogUtils.uploadLog. Callers fill a DeviceAddReportBean, set it on the shared instance from
 * getInstance, and call upload; with no bean set, upload sends nothing.
 */
package com.tg.app.report;

import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.util.LogUtils;

import java.util.HashMap;

public class DeviceAddReport {
    public DeviceAddReportBean reportBean;
    public static DeviceAddReport report;

    /**
     * Creates the shared instance on first call; later calls return the same object, so a bean set
     * on it stays visible to every caller.
     */
    public static DeviceAddReport getInstance(){
        if(report == null)
            report = new DeviceAddReport();
        return report;
    }
    public void upload (){
        if(reportBean != null) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name",reportBean.name);
            params.put("title",reportBean.title);
            params.put("uuid",reportBean.uuid);
            params.put("user_id",reportBean.userID);
            // Each timestamp is sent only when positive, formatted by DateUtil.getStrToTime; a
            // zero or negative value leaves its key out.
            if(reportBean.startTime > 0){
                params.put("start_time", DateUtil.getStrToTime(reportBean.startTime));
            }
            if(reportBean.endTime>0){
                params.put("end_time", DateUtil.getStrToTime(reportBean.endTime));
                // Durations are whole seconds from integer division of millisecond differences,
                // e.g. start 5000 and end 125500 give 120.
                long usedTime = (reportBean.endTime - reportBean.startTime)/1000;
                params.put("used_seconds", String.valueOf(usedTime));
            }
            params.put("result",reportBean.isSucceed?"succeed":"failed");
            if(reportBean.isSucceed){
                // On success end_time is written again, replacing the entry above, even when
                // endTime is not positive.
                params.put("end_time", DateUtil.getStrToTime(reportBean.endTime));
            }
            if(reportBean.connectLoadStart >0)
                params.put("loading_start_time", DateUtil.getStrToTime(reportBean.connectLoadStart));
            if(reportBean.connectLoadEnd>0){
                params.put("loading_end_time", DateUtil.getStrToTime(reportBean.connectLoadEnd));
                long usedTime = (reportBean.connectLoadEnd - reportBean.connectLoadStart)/1000;
                params.put("loading_used_seconds", String.valueOf(usedTime));
            }
            if(reportBean.connectWifiStart >0)
                params.put("connect_device_wifi_start", DateUtil.getStrToTime(reportBean.connectWifiStart));
            if(reportBean.connectWifiEnd>0){
                params.put("connect_device_wifi_end", DateUtil.getStrToTime(reportBean.connectWifiEnd));
                long usedTime = (reportBean.connectWifiEnd - reportBean.connectWifiStart)/1000;
                params.put("connect_device_wifi_used_seconds", String.valueOf(usedTime));
            }
            // Only the value 1 maps to yes; any other value sends no.
            params.put("opened_system_config",reportBean.isConfingWifi==1?"yes":"no");
            LogUtils.uploadLog(params);
        }
    }

    public DeviceAddReportBean getReportBean() {
        return reportBean;
    }

    public void setReportBean(DeviceAddReportBean reportBean) {
        this.reportBean = reportBean;
    }
}
