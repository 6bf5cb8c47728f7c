package com.pritatia.android.paas.player.common.data

import android.os.Parcelable
import com.pritatia.android.paas.player.common.ContentType
import kotlinx.android.parcel.Parcelize

/**
 * @param id - Media ID
 */
@Parcelize
data class PreloadInput(val id: String, val contentType: ContentType) : Parcelable
