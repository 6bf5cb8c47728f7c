/*
 * Models what the player plays as one sealed hierarchy, so callers can branch exhaustively over
 * VOD, live and offline content while reading the shared id, title and images. Video and Live are
 * built through their companion create overloads, which map a server response or cast metadata
 * (and, for Video, a premium extra) into one shape. Offline is constructed directly and exposes
 * its own name and thumbnails through the shared properties.
 */
package com.pritatia.android.paas.player.common.data

import com.pritatia.android.caas.player.data.CastMetaData
import com.pritatia.android.daas.downloader.data.Season
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.response.LiveInfoData
import com.pritatia.android.paas.player.common.data.response.VideoInfoData
import com.pritatia.android.paas.player.common.data.response.VideoInfoOtherVideo

/**
 * The content being played: a VOD video, a live event or a downloaded (offline) video.
 * Times are in seconds.
 */
sealed class Content {
    abstract val id: String
    abstract val title: String
    abstract val images: List<Image>
    /**
     * These default to null, so a Video never reports a subtitle or time window, and Offline
     * supplies only endTime.
     */
    open val subtitle: String? get() = null
    open val startTime: Int? get() = null
    open val endTime: Int? get() = null

    data class Video(
        override val id: String,
        override val title: String,
        override val images: List<Image>,
        val time: Time,
        val nextVideo: VideoInfoOtherVideo? = null,
        val previousVideo: VideoInfoOtherVideo? = null
    ) : Content() {
        /** endStart: where the end roll starts; lastPlayed: the saved position. */
        data class Time(val endStart: Int? = null, val lastPlayed: Int? = null)

        companion object {
            /**
             * A missing image_url gives an empty image list rather than a null entry; otherwise
             * the list holds exactly one image.
             */
            fun create(data: VideoInfoData) = Video(
                id = data.id,
                title = data.title,
                images = listOfNotNull(data.image_url).map { Image(it) },
                time = Time(data.time.end_start_position, data.time.last_position),
                nextVideo = data.next_video,
                previousVideo = data.prev_video
            )

            /**
             * Cast metadata supplies no positions here, so both Time fields stay null.
             */
            fun create(metaData: CastMetaData) = Video(
                id = metaData.id,
                title = metaData.title,
                images = Image.createCaaSImageList(metaData.images),
                time = Time()
            )

            /**
             * Integer division turns milliseconds into whole seconds and drops the remainder:
             * 90500 ms becomes 90; a null start stays null.
             */
            fun create(extra: PremiumExtra) = Video(
                id = extra.id,
                title = extra.title,
                images = listOf(Image(extra.imageUrl)),
                time = Time(lastPlayed = extra.startTimeMs?.let { it / 1000 })
            )
        }
    }

    data class Live(
        override val id: String,
        override val title: String,
        override val images: List<Image>,
        override val subtitle: String?,
        override val startTime: Int?,
        override val endTime: Int?,
        val end: Boolean,
        val seekable: Boolean,
        val sectionId: String?
    ) : Content() {
        companion object {
            /**
             * Copies the live response field by field; as with Video, it keeps at most one image.
             */
            fun create(data: LiveInfoData) = Live(
                id = data.id,
                title = data.title,
                images = listOfNotNull(data.image_url).map { Image(it) },
                subtitle = data.subtitle,
                startTime = data.start_time,
                endTime = data.end_time,
                end = data.end,
                seekable = data.seekable,
                sectionId = data.section_id
            )

            /**
             * end is always false for cast-built live content, whatever the metadata holds.
             */
            fun create(metaData: CastMetaData) = Live(
                id = metaData.id,
                title = metaData.title,
                images = Image.createCaaSImageList(metaData.images),
                subtitle = metaData.subtitle,
                startTime = metaData.startTime,
                endTime = metaData.endTime,
                end = false,
                seekable = metaData.seekable,
                sectionId = metaData.sectionId
            )
        }
    }

    /** A downloaded video; duration in ms, playbackPosition in seconds. */
    data class Offline(
        override val id: String,
        val name: String,
        val duration: Int,
        override val endTime: Int?,
        val thumbnails: List<Image>,
        val playbackPosition: Int,
        val sort: Double?,
        val season: Season?
    ) : Content() {
        /**
         * These read through to name and thumbnails, so they always match; copy() can change them
         * only through name or thumbnails.
         */
        override val title: String get() = name
        override val images: List<Image> get() = thumbnails
        /**
         * Same value as playbackPosition, so it is in seconds like Video's lastPlayed, not in ms
         * like duration.
         */
        val lastPlayedTime: Int get() = playbackPosition
    }
}
