/*
 * Holds one calendar date together with a mutable lock flag.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion.bean

import java.time.LocalDate

data class WeekCalendar(
    var isLocked: Boolean = false,
    val date: LocalDate,
)
