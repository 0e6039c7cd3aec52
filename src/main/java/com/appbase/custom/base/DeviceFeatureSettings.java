package com.appbase.custom.base;

/** The device feature settings as the camera reports them (command 32805). */
public class DeviceFeatureSettings {
    /** The reply's JSON as it is read; DeviceFeature.newDeviceFeature takes its fields. */
    public static class DeviceFeatureSettingsResp {
    }
}
