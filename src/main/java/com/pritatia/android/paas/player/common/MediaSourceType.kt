/*
 * Maps a raw string onto a media source type by exact, case-sensitive name match, and returns
 * UNKNOWN when nothing matches.
 */
package com.pritatia.android.paas.player.common

enum class MediaSourceType {
    SUBTITLE, DUBBED, UNKNOWN
    ;

    companion object {

        fun safeValueOf(rawValue: String): MediaSourceType {
            values().forEach {
                if (it.name == rawValue) {
                    return it
                }
            }

            return UNKNOWN
        }
    }
}
