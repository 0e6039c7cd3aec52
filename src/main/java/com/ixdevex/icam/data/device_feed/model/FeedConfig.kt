package com.ixdevex.icam.data.device_feed.model

import android.os.Parcelable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.parcelize.Parcelize

/** The feeder's limits: the most portions one feeding may give and the most timed feedings. */
@Parcelize
data class FeedConfig(
    val maxFeedAmount: Int = 10,
    val maxTimingTask: Int = 5
) : Parcelable

/** Reads maxFeedAmount then maxTimingTask, little-endian ints. */
fun ByteArray.toFeedConfig(): FeedConfig {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    return FeedConfig(buffer.int, buffer.int)
}

fun FeedFood.toByteArray(): ByteArray =
    ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(amount).putInt(reserved).array()
