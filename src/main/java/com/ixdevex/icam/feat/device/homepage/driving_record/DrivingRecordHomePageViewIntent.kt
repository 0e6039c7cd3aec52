/*
 * User actions sent to the view model; only the live view tap exists.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record

sealed class DrivingRecordHomePageViewIntent {
    object LiveViewClick : DrivingRecordHomePageViewIntent()
}
