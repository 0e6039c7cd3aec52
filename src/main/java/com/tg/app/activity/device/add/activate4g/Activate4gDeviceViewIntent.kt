/*
 * Screen events: banner idle carries a position, while dragging, resume and pause carry no data.
 */
package com.tg.app.activity.device.add.activate4g

sealed class Activate4gDeviceViewIntent {

    data class OnBannerIdle(val firstPosition: Int) : Activate4gDeviceViewIntent()

    object OnBannerDragging : Activate4gDeviceViewIntent()

    object OnResume : Activate4gDeviceViewIntent()

    object OnPause : Activate4gDeviceViewIntent()

}
