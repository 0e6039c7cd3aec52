/*
 * Holds one record type option's text and whether it is selected.
 */
package com.ixdevex.icam.feat.devicerecording.setting

data class VideoRecordTypeItem(
    val isSelected: Boolean,
    val title: String,
    val description: String
)
