package com.ixdevex.icam.data.common.model.device

import java.time.LocalDate

/** A calendar day as the device reports it in its list of days with recordings. */
data class YearDay(
    val year: Int,
    val month: Int,
    val day: Int
)

fun List<YearDay>.toLocalDateList(): List<LocalDate> = map { LocalDate.of(it.year, it.month, it.day) }
