/*
 * Holds one manifest variant: its url, video height and size.
 */
package com.pritatia.android.daas.downloader.data

data class ManifestItem(val url: String, val height: Int, val size: Int)
