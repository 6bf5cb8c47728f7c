/*
 * Request shapes for paged or bundled content, plus the version-range response.
 */
package com.au.lorsanix.api.model

/**
 * コンテンツ情報
 */
class GetContents {
    data class Request(
        val version: String,
        val next: Int
    ) {
        /**
         * This body property is left out of equals and copy, and is fixed at 1.
         */
        val type: Int = 1
    }
    /**
     * コンテンツ一括情報
     */
    data class RequestZip(
        val version: String
    ) {
        /**
         * Fixed at 2, which tells the bundled request apart from Request.
         */
        val type: Int = 2
    }

    data class Response(
        val version: Version? = null,
        val next: Int? = null,
        val contents: Contents? = null
    )

    data class Version(
        val request: String? = null,
        val from: String? = null,
        val to: String? = null
    )
}
