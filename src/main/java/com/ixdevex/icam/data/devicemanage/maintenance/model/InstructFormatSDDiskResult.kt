/*
 * Carries the raw unsigned storage and byte result from a format reply.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.model

data class InstructFormatSDDiskResult(
    val storage: UInt,
    val result: Byte
)
