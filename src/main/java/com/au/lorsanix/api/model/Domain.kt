/*
 * Holds an optional list of strings, which is null when absent.
 */
package com.au.lorsanix.api.model

data class Domain(
    val list: List<String>? = null
)
