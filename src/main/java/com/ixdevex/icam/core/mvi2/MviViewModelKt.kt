@file:JvmName("MviViewModelKt")

package com.ixdevex.icam.core.mvi2

/**
 * This is the default threshold for both rateLimit overloads, passed unchanged to RateLimiter.
 */
const val defaultThreshold = 500

/** Publishes the state the reducer makes from the current one. */
fun <S : Any> MviViewModel<*, S, *>.setState(reducer: S.() -> S) {
    setState(state.reducer())
}
