/*
 * Payload for a feed command: the amount plus a reserved field that defaults to zero.
 */
package com.ixdevex.icam.data.device_feed.model

data class FeedFood(
    val amount: Int,
    val reserved: Int = 0
)
