/*
 * Turns failures into uniform records: a single entry copied from an APIError, or one entry per
 * Apollo GraphQL error, tagged DATA_ERROR with status 0.
 */
package com.pritatia.android.ottfs.module.api

import com.apollographql.apollo.api.Error
import java.math.BigDecimal

data class APIErrorData(
    val message: String = "",
    val path: String = "",
    val extCode: Int = 0,
    val extMessage: String = "",
    val errorCode: APIError.ErrorCode = APIError.ErrorCode.NO_ERROR,
    val statusCode: Int = APIError.DEFAULT_STATUS_CODE,
){
    companion object {
        fun create(apiError: APIError) = listOf(
            APIErrorData(
                message = apiError.response,
                errorCode = apiError.errorCode,
                statusCode = apiError.statusCode
            )
        )

        /**
         * The extension code must arrive as a BigDecimal. For example, 401 becomes 401, while a
         * string or a missing or empty extensions map gives 0. intValueExact throws
         * ArithmeticException for a fractional value or one outside the Int range.
         */
        fun create(dataErrors: List<Error>): List<APIErrorData> {
            return dataErrors.map { dataError ->
                APIErrorData(
                    message = dataError.message() ?: "",
                    path = dataError.customAttributes()["path"]?.toString() ?: "",
                    extCode = ((dataError.customAttributes()["extensions"] as? Map<*, *>)
                        ?.takeIf { it.isNotEmpty() }
                        ?.get("code") as? BigDecimal)?.intValueExact() ?: 0,
                    extMessage = ((dataError.customAttributes()["extensions"] as? Map<*, *>)
                        ?.takeIf { it.isNotEmpty() }
                        ?.get("message")?.toString()) ?: "",
                    errorCode = APIError.ErrorCode.DATA_ERROR,
                    statusCode = APIError.DEFAULT_GQ_ERROR_CODE
                )
            }
        }
    }
}
