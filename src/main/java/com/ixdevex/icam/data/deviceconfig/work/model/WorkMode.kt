/*
 * Gives names to the raw integer work modes, with UNKNOWN as the fallback.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

/**
 * 0、待机  1、性能优先  2、超级省电  3、自定义  4、微功耗 5、永不休眠
 */
enum class WorkMode(val value: Int) {
    UNKNOWN(-1),
    POWER_SAVING(0),
    PERFORMANCE_FIRST(1),
    SUPER_POWER_SAVING(2),
    USER_DEFINED(3),
    MICRO_POWER(4),
    POWER_SUPPLY(5);

    companion object {
        /**
         * Any value outside 0 to 5, including -1, yields UNKNOWN, so this never throws.
         */
        fun of(value: Int): WorkMode {
            return when (value) {
                0 -> POWER_SAVING
                1 -> PERFORMANCE_FIRST
                2 -> SUPER_POWER_SAVING
                3 -> USER_DEFINED
                4 -> MICRO_POWER
                5 -> POWER_SUPPLY
                else -> UNKNOWN
            }
        }
    }
}
