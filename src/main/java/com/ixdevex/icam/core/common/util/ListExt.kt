package com.ixdevex.icam.core.common.util

/** Exchanges the elements at i and j. */
fun <T> MutableList<T>.swap(i: Int, j: Int) {
    this[i] = this[j].also { this[j] = this[i] }
}
