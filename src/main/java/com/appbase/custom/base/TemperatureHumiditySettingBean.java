package com.appbase.custom.base;

/** A temperature and humidity sensor's settings; its name keys the sensor's stored levels. */
public class TemperatureHumiditySettingBean {
}
