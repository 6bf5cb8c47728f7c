/*
 * DRM entry whose name defaults to the UNKNOWN constant's name string.
 */
package com.pritatia.android.paas.internal.common.api.data

data class Drm(
    val url: String = "",
    val name: String = DRMSystemName.UNKNOWN.name
)
