/*
 * Pairs a keyword search request with a response that lists ordered content ids.
 */
package com.au.lorsanix.api.model

class SearchKeyword {
    data class Request(
        val keyword: String,
        val date: String,
        val limit : Int? = null,
    ) {
        /**
         * Declared outside the constructor, so it is always 0 and excluded from equals, hashCode
         * and copy.
         */
        val type: Int = 0
    }

    class Response : ArrayList<Item>()

    data class Item(
        val content_id: Int? = null,
        val order: Int? = null
    )
}
