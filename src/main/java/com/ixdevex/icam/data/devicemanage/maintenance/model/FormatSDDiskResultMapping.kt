package com.ixdevex.icam.data.devicemanage.maintenance.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The reply to a format: the storage number (4 bytes) and the result byte, 0 for success. */
fun ByteArray.toInstructFormatSDDiskResult(): InstructFormatSDDiskResult {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    return InstructFormatSDDiskResult(buffer.int.toUInt(), buffer.get())
}

fun InstructFormatSDDiskResult.toExternal(): FormatSDDiskResult = FormatSDDiskResult(storage.toLong(), result.toInt())
