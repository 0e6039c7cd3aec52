package com.brirolin.feature.data.structure

/** One device's entry of the cloud's battery snapshot; the app reads none of its fields. */
class DeviceBatteryResp
