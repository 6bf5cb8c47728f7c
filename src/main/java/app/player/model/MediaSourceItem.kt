package app.player.model

import android.os.Parcelable
import com.pritatia.android.paas.player.common.MediaSourceType
import kotlinx.android.parcel.Parcelize

/**
 * A media source type and whether it is selected.
 */
@Parcelize
data class MediaSourceItem(val mediaSourceType: MediaSourceType, val selected: Boolean) : Parcelable
