package com.ixdevex.icam.data.common.result

/** Hands a Result to Java callers of the repositories' suspend functions. */
fun interface ResultCallback<T> {
    fun onResult(result: Result<T>)
}
