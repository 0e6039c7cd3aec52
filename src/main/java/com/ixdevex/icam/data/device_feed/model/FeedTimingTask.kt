/*
 * One scheduled feeding: a time string, an amount, repeat entries and a switch flag.
 */
package com.ixdevex.icam.data.device_feed.model

data class FeedTimingTask(
    val time: String,
    val amount: Int,
    val repeatList: List<DateItem> = emptyList(),
    val isSwitched: Boolean
)
