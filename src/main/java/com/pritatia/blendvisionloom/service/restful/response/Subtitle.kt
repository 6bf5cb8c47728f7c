/*
 * Holds one subtitle entry that Gson parses from JSON, reading code, name and path as plain
 * strings.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class Subtitle(
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("path")
    val path: String
)
