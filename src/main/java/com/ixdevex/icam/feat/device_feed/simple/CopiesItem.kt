package com.ixdevex.icam.feat.device_feed.simple

/** One portion count the manual feeding offers, and whether it is the chosen one. */
data class CopiesItem(
    val copies: Int,
    val selected: Boolean = false,
)
