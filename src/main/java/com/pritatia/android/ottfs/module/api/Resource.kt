/*
 * Wraps a request's outcome as a status plus optional data and an error list. The factory
 * functions fix the status, and loading carries neither data nor errors.
 */
package com.pritatia.android.ottfs.module.api

class Resource<T>(
    val status: Status,
    val data: T? = null,
    val errors: List<APIErrorData> = emptyList(),
) {
    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T?, errors: List<APIErrorData> = emptyList()) = Resource<T>(
            status = Status.SUCCESS,
            data = data,
            errors = errors,
        )

        fun <T> error(data: T?, errors: List<APIErrorData>) = Resource<T>(
            status = Status.ERROR,
            data = data,
            errors = errors,
        )

        fun <T> loading() = Resource<T>(status = Status.LOADING)
    }
}
