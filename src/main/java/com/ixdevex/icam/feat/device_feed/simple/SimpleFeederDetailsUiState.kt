package com.ixdevex.icam.feat.device_feed.simple

/** The simple feeder screen: the portion counts offered, whether the feeder is online, loading. */
data class SimpleFeederDetailsUiState(
    val copiesOptions: List<CopiesItem> = emptyList(),
    val deviceOnline: Boolean = false,
    val isLoading: Boolean = false,
)
