/*
 * Immutable item of four nullable strings that all default to null.
 */
package com.au.lorsanix.model

data class HomeTopMoviesItem(
    val title: String? = null,
    val text: String? = null,
    val thumbnail: String? = null,
    val background: String? = null
)
