/*
 * Either carries a response body, which may be null, or a LoomApiServiceError describing why the
 * call failed.
 */
package com.pritatia.blendvisionloom.service.common

import com.pritatia.blendvisionloom.service.restful.error.LoomApiServiceError

sealed class Result<out T: Any> {
    data class Success<T: Any>(val data: T?) : Result<T>()
    data class Fail(val error: LoomApiServiceError) : Result<Nothing>()
}
