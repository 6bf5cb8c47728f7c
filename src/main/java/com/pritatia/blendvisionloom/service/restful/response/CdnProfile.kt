/*
 * Pairs a CDN URL with the list of profile names parsed from JSON.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class CdnProfile(
    @SerializedName("profile_names")
    val profileNames: List<String>,
    @SerializedName("url")
    val url: String
)
