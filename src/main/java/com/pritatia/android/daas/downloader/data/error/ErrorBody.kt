/*
 * Holds an error's numeric code and message as a data pair.
 */
package com.pritatia.android.daas.downloader.data.error

data class ErrorBody(val code: Int, val message: String)
