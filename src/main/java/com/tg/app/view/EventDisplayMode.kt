/*
 * Maps a stored integer to the event viewing mode, either list or combined.
 */
package com.tg.app.view

/**
 * 事件查看模式
 */
enum class EventDisplayMode(val value: Int) {
    LIST_MODE(0),
    COMBINE_MODE(1);

    companion object {
        /**
         * The array is cached because each values() call allocates a new copy.
         */
        private val ENUMS = values()

        @JvmStatic
        fun of(mode: Int): EventDisplayMode? {
            // Indexing works because each value equals its ordinal, and anything outside 0..1,
            // such as 2, yields null.
            return if (mode in 0..1) {
                ENUMS[mode]
            } else {
                null
            }
        }
    }
}
