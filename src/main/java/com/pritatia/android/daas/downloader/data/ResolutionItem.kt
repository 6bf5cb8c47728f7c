/*
 * Holds one resolution offered by a manifest, given by its height.
 */
package com.pritatia.android.daas.downloader.data

data class ResolutionItem(val height: Int)
