/*
 * Wraps a required, non-null list of model strings.
 */
package com.pritatia.android.paas.internal.common.api.data

data class BlackList(
    val models: List<String>
)
