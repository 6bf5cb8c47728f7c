/*
 * Optional player settings for pre-caching and maximum buffer milliseconds, each null by default.
 */
package com.pritatia.blendvisionloom.player.configuration

data class Configuration(
    val isPreCacheEnable: Boolean? = null,
    val maxBufferMs: Int? = null
)
