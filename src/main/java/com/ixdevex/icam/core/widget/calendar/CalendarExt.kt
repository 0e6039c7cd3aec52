@file:JvmName("CalendarExtKt")

package com.ixdevex.icam.core.widget.calendar

import java.time.LocalDate

/** The day after this one. */
val LocalDate.nextDay: LocalDate get() = plusDays(1)

/** The day before this one. */
val LocalDate.previousDay: LocalDate get() = minusDays(1)
