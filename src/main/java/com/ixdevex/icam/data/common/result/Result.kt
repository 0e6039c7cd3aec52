package com.ixdevex.icam.data.common.result

import com.ixdevex.icam.core.remote.Response

/**
 * The outcome of a repository or data source call: the data, or the code and message of the
 * failure.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    class Failed(errorCode: Int, errorMessage: String?) : Result<Nothing>() {
        val code: Int = errorCode
        val msg: String = errorMessage ?: ""

        override fun toString(): String = "Failed(code=$code, msg=$msg)"
    }

    companion object {
        /** A success that carries no data. */
        val SUCCESS: Result<Unit> = Success(Unit)
    }
}

fun Response<*>.toResultFailed(): Result.Failed = Result.Failed(code, msg)

/** A device reply as a Result: its data parsed on success, its code and message otherwise. */
inline fun <T> Response<ByteArray>.toResult(parse: (ByteArray) -> T): Result<T> =
    if (isSuccessful) Result.Success(parse(data)) else toResultFailed()
