/*
 * Holds the host URL that LoomServiceSdk passes when it builds LoomApiServiceImpl.
 */
package com.pritatia.blendvisionloom.service.common

data class LoomConfiguration(
    val hostUrl: String,
)
