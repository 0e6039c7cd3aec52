package com.brirolin.core.buffering

/** How the live video buffer is sized: FIXED keeps the threshold that is set. */
enum class BufferMode {
    FIXED
}
