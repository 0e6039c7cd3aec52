/*
 * Names the three dispatchers, used as keys by both the Dispatcher and AppScope qualifiers.
 */
package com.ixdevex.icam.core.common.di

enum class DispatchersName {
    Default,
    IO,
    Unconfined,
}
