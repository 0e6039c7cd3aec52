/*
 * Three signal grades, ordered from strongest to weakest by ordinal.
 */
package com.ixdevex.icam.data.devicemanage.info.model

enum class SignalStrength {
    STRONG,
    MEDIUM,
    WEAK
}
