/*
 * Nests two immutable value types: a geographic point with optional descriptive fields, and a
 * four-integer tile position.
 */
package com.au.lorsanix.model

class MapInfo {
    /**
     * Only latitude and longitude are required; the rest default to empty strings, false, and
     * eight false flags.
     */
    data class SpecifyPoint(
        val latitude: Double,
        val longitude: Double,
        val address: String = "",
        val placeName: String = "",
        val is5g: Boolean = false,
        val isVicinities5g: List<Boolean> = mutableListOf(false,  false, false , false, false, false,  false, false)
    )

    data class TilePoint (
        val xTile: Int,
        val yTile: Int,
        val xOnTile: Int,
        val yOnTile: Int
    )
}
