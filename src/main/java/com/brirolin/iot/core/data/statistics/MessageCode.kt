package com.brirolin.iot.core.data.statistics

/** Warnings the player reports about the stream it receives. */
enum class MessageCode(val code: Int) {
    /** Frames far apart: over a second between neighbouring frames. */
    WARNING_910001(910001),

    /** Frame timestamps that do not increase. */
    WARNING_910007(910007)
}
