package com.pritatia.android.ottfs.player.trackselection

import com.google.android.exoplayer2.trackselection.ExoTrackSelection

/**
 * A selection consisting of a subset of the available tracks having the same renderer type and group.
 * Exposes the formats of the wrapped track selection.
 */
class KKSTrackSelection(val trackSelection: ExoTrackSelection) {

    enum class Type {
        NONE,
        AUDIO,
        VIDEO,
        TEXT
    }

    /**
     * Returns the bitrate of the format at the specified index in a track selection.
     */
    fun getFormatBitrateAt(index: Int): Int {
        // index must lie in 0 until getLength(). Bitrate, width and height may be Format.NO_VALUE
        // (-1) when unknown.
        return trackSelection.getFormat(index).bitrate
    }

    /**
     * Returns the height of the format at the specified index in a track selection.
     */
    fun getFormatHeightAt(index: Int): Int {
        return trackSelection.getFormat(index).height
    }

    /**
     * Returns the format's id at the specified index in a track selection.
     */
    fun getFormatIdAt(index: Int): String {
        // A null format id becomes an empty string, so callers never receive null.
        return trackSelection.getFormat(index).id ?: ""
    }

    /**
     * Returns the width of the format at the specified index in a track selection.
     */
    fun getFormatWidthAt(index: Int): Int {
        return trackSelection.getFormat(index).width
    }

    /**
     * Number of tracks in the selection; the valid indexes for the getFormat*At methods are 0
     * until this value.
     */
    fun getLength(): Int {
        return trackSelection.length()
    }

    /**
     * The selected format can change whenever the adaptive selection switches tracks.
     */
    fun getSelectedFormatBitrate(): Int {
        return trackSelection.selectedFormat.bitrate
    }

    fun getSelectedFormatHeight(): Int {
        return trackSelection.selectedFormat.height
    }

    /**
     * `selectedFormat.id` may be null, in which case an empty string is returned.
     */
    fun getSelectedFormatId(): String {
        return trackSelection.selectedFormat.id ?: ""
    }

    fun getSelectedFormatWidth(): Int {
        return trackSelection.selectedFormat.width
    }
}
