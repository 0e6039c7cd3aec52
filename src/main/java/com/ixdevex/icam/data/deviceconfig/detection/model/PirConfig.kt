package com.ixdevex.icam.data.deviceconfig.detection.model

data class PirConfig(
    val sens: PirSensitivity = PirSensitivity.UNKNOWN
)

/** Ordered from unknown to high: screens compare sensitivities by this order. */
enum class PirSensitivity(val value: Int) {
    UNKNOWN(0),
    LOW(1),
    MIDDLE(2),
    HIGH(3);

    companion object {
        fun of(value: Int): PirSensitivity = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

fun NetworkPirConfig.toExternal(): PirConfig = PirConfig(PirSensitivity.of(sens))

fun PirConfig.toNetwork(): NetworkPirConfig = NetworkPirConfig(sens.value)
