@file:JvmName("MviViewModelKt")

package com.ixdevex.icam.core.mvi2

/**
 * This is the default threshold for both rateLimit overloads, passed unchanged to RateLimiter.
 */
const val defaultThreshold = 500
