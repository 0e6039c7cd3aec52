package com.appbase.custom.base;

import com.alibaba.fastjson.JSONObject;

/** The device feature settings as the camera reports them (command 32805). */
public class DeviceFeatureSettings {
    /** The reply's JSON as it is read, every field kept; DeviceFeature.newDeviceFeature takes its fields. */
    public static class DeviceFeatureSettingsResp extends JSONObject {
    }
}
