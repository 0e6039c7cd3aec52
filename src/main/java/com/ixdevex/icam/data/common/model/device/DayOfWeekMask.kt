package com.ixdevex.icam.data.common.model.device

import java.time.DayOfWeek

/** Repeat days as the device keeps them: bit 0 is Monday, bit 6 is Sunday. */
fun List<DayOfWeek>.toByteMask(): Int = fold(0) { mask, day -> mask or (1 shl (day.value - 1)) }

fun Byte.toDayOfWeekList(): List<DayOfWeek> =
    DayOfWeek.values().filter { (toInt() and (1 shl (it.value - 1))) != 0 }
