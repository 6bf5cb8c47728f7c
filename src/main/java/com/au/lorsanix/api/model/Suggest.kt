/*
 * Request and response shapes for keyword suggestions, returned as a list of ordered words.
 */
package com.au.lorsanix.api.model

class Suggest {
    data class Request(
        val keyword: String,
        val limit: Int? = null,
    )

    class Response: ArrayList<Item>()

    data class Item(
        val suggestword: String? = null,
        val order: Int? = null,
    )
}
