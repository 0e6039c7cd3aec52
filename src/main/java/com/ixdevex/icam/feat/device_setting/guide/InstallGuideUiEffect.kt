package com.ixdevex.icam.feat.device_setting.guide

import com.tg.data.bean.DeviceItem

/**
 * One-shot events of the install guide.
 */
internal sealed class InstallGuideUiEffect {
    /** The guide is done; the signal detection of the device comes next. */
    class NavSignalDetection(val deviceItem: DeviceItem) : InstallGuideUiEffect()
}
