/*
 * Holds the title and hint text of one banner page.
 */
package com.tg.app.activity.device.add.activate4g

data class HintBannerItem (
    val title: String,
    val hint: String,
)
