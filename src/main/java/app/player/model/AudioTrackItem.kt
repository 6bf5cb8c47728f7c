package app.player.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An audio track language and whether it is selected.
 */
@Parcelize
data class AudioTrackItem(val lang: String, val selected: Boolean) : Parcelable
