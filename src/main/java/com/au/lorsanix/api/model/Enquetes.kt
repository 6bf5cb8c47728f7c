/*
 * Wraps an optional list of titled, tagged, ordered items.
 */
package com.au.lorsanix.api.model

data class Enquetes(
    val enquetes: List<Item>? = null
) {
    data class Item(
        val title: String? = null,
        val tags: List<String>? = null,
        val order: Int? = null
    )
}
