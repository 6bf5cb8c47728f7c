/*
 * Request and response payloads for a form submission, with every field nullable.
 */
package com.au.lorsanix.api.model

/**
 * フォーム
 */
class Form {
    data class Request(
        val trackId: String? = null,
        val name: String? = null,
        val mailaddress: String? = null,
        val tel: String? = "09000000000",
        val category: String? = "-",
        val content: String? = null
    )

    data class Response(
        val result: String? = null,
        val message: String? = null
    )
}
