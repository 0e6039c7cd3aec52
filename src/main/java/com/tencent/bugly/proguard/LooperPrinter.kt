package com.tencent.bugly.proguard

import android.util.Printer

internal class LooperPrinter(
    @JvmField
    val delegate: Printer?,
    private val dispatch: LooperDispatch
    ) : Printer {
        /**
         * Dispatch will only work if [.valid] is true, otherwise it will be ignored
         */
        private var checked = false
        private var valid = false
        override fun println(x: String) {
            /**
             * Chain call if this is not a wrapper
             */
            if (delegate != null && delegate !== this && delegate !is LooperPrinter) {
                delegate.println(x)
            }

            /**
             * Dispatch if the monitor chooses to trace it
             */
            if (!dispatch.shouldDispatch(this)) {
                return
            }

            /**
             * Check once whether the messages carry the looper start/end markers
             */
            if (!checked) {
                // Only the first dispatched message is inspected. The valid flag then stays fixed
                // for this printer's lifetime.
                valid = x.startsWith(">>") || x.startsWith("<<")
                checked = true

                if (!valid && ApmContext.debug) {
                    ApmContext.logger.d("RMonitor_looper_Printer [println] Printer is inValid! x: $x")
                }
            }

            if (valid) {
                // ">>" marks a message start. Any other valid line starts with "<<" and is treated
                // as an end.
                dispatch.dispatchMessage(x.startsWith(">>"), x)
            }

        }

        internal interface LooperDispatch {
            fun shouldDispatch(printer: Printer): Boolean
            fun dispatchMessage(isStart: Boolean, msg: String)
        }

        companion object

    }
