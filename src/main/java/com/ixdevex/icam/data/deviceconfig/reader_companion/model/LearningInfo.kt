/*
 * Demo-data flag plus learning entries; the list defaults to empty but may be null.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningInfo(
    val isDemoData: Boolean,
    val list: List<LearnItem>? = listOf(),
)
