/*
 * Reads a parsed DASH manifest and picks what a download needs, looking only at the first period.
 * getBandWidthRepresentationIds returns the id of one video representation, matched by exact
 * height or, when the height is 0, by highest bandwidth, followed by the highest-bandwidth audio
 * id. getDownloadContentProtections takes the protections of the first representation only.
 * getDownloadSegmentUrls lists initialization and media URLs for every representation in that
 * period. The functions share no state, and a manifest without periods or adaptation sets yields
 * null or an empty list.
 */
package com.pritatia.android.daas.internal.utils

import android.util.Log
import com.pritatia.android.daas.internal.dash.ContentProtection
import com.pritatia.android.daas.internal.dash.MediaPresentationDescription
import com.pritatia.android.daas.internal.dash.Representation

class MPDUtils {

    companion object {
        private val LOG_TAG: String = MPDUtils::class.java.simpleName

        @MustBeDocumented
        @Retention(AnnotationRetention.SOURCE)
        annotation class MimeType

        /**
         * Get highest bandwidth representation.
         *
         * @param mpd The [MediaPresentationDescription].
         * @param mimeType The [MimeType].
         * @return The [Representation].
         */
        private fun getHighestBandWidthRepresentation(
            mpd: MediaPresentationDescription,
            @MimeType mimeType: String
        ): Representation? {
            // Only periods[0] is examined. When the adaptation sets exist but nothing matches
            // mimeType, nothing is logged, and maxByOrNull on the empty list returns null.
            return if (mpd.periods.isEmpty() ||
                mpd.periods[0].adaptationSets.isEmpty()) {
                Log.e(LOG_TAG, "period or adaptationSet is empty")
                null
            } else {
                val representations = mutableListOf<Representation>()
                mpd.periods[0].adaptationSets.forEach { adaptationSet ->
                    adaptationSet.representations.forEach { representation ->
                        if (representation.mimeType == mimeType) {
                            representations.add(representation)
                        }
                    }
                }
                // Ties keep the first representation found, in adaptation-set then representation
                // order; bandwidths 500000, 800000, 800000 return the first 800000 entry.
                representations.maxByOrNull { it.bandwidth }
            }
        }

        /**
         * Get video bandWidth representation by video height.
         *
         * @param mpd The [MediaPresentationDescription].
         * @param videoHeight The video height.
         * @return The [Representation].
         */
        private fun getVideoBandWidthRepresentation(
            mpd: MediaPresentationDescription,
            videoHeight: Int
        ): Representation? {
            // Height 0 is rejected here as well, though getBandWidthRepresentationIds only calls
            // this with a nonzero height.
            return if (mpd.periods.isEmpty() ||
                mpd.periods[0].adaptationSets.isEmpty() ||
                videoHeight == 0) {
                Log.e(LOG_TAG, "period, resolutionHeight or adaptationSet is empty")
                null
            } else {
                var bandwidthRepresentation: Representation? = null
                mpd.periods[0].adaptationSets.forEach { adaptationSet ->
                    adaptationSet.representations.forEach { representation ->

                        if (representation.mimeType == "video/mp4" &&
                            representation.videoHeight == videoHeight) {
                            // The strict < keeps the earlier of two equal bandwidths. With
                            // video/mp4 entries 720 at 1500000, 720 at 3000000 and 1080 at
                            // 5000000, a videoHeight of 720 returns the 3000000 one.
                            if (bandwidthRepresentation == null) {
                                bandwidthRepresentation = representation
                            } else if (bandwidthRepresentation!!.bandwidth < representation.bandwidth) {
                                bandwidthRepresentation = representation
                            }
                        }
                    }
                }
                bandwidthRepresentation
            }
        }

        /**
         * Get highest bandwidth representation ids.
         *
         * @param mpd The [MediaPresentationDescription].
         * @return TheList<String>.
         */
        @JvmStatic
        fun getBandWidthRepresentationIds(
            mpd: MediaPresentationDescription,
            videoHeight: Int
        ): List<String> {
            val representationIds = mutableListOf<String>()

            // A nonzero height with no exact match adds no video id; there is no fallback to the
            // highest bandwidth.
            if (videoHeight == 0) {
                getHighestBandWidthRepresentation(mpd, "video/mp4")?.let {
                    representationIds.add(it.id)
                }
            } else {
                getVideoBandWidthRepresentation(mpd, videoHeight)?.let {
                    representationIds.add(it.id)
                }
            }

            // Audio is chosen by bandwidth alone and appended after any video id, so the list
            // holds zero, one or two ids.
            getHighestBandWidthRepresentation(mpd, "audio/mp4")?.let {
                representationIds.add(it.id)
            }

            return representationIds
        }

        /**
         * Get download content protections.
         *
         * @param mpd The [MediaPresentationDescription].
         * @return TheList<ContentProtection>.
         */
        @JvmStatic
        fun getDownloadContentProtections(
            mpd: MediaPresentationDescription
        ): List<ContentProtection> {
            // The third check guards the representations[0] lookup below; no other adaptation set
            // or representation is consulted.
            return if (mpd.periods.isEmpty() ||
                mpd.periods[0].adaptationSets.isEmpty() ||
                mpd.periods[0].adaptationSets[0].representations.isEmpty()) {
                Log.e(LOG_TAG, "period or adaptationSet is empty")
                emptyList()
            } else {
                mpd.periods[0].adaptationSets[0].representations[0].contentProtections
            }
        }

        /**
         * Get download segment urls.
         *
         * @param mpd The [MediaPresentationDescription].
         * @return The [ArrayList<String>].
         */
        @JvmStatic
        fun getDownloadSegmentUrls(
            mpd: MediaPresentationDescription,
            baseUrl: String = ""
        ): ArrayList<String> {

            val urls: ArrayList<String> = ArrayList()

            if (mpd.periods.isEmpty() ||
                mpd.periods[0].adaptationSets.isEmpty()) {
                Log.e(LOG_TAG, "period or adaptationSet is empty")
            } else {
                mpd.periods[0].adaptationSets.forEach { adaptationSet ->
                    adaptationSet.representations.forEach { representation ->

                        // Get the init segment url.
                        val segmentUrls = ArrayList<String>()

                        // The default empty baseUrl selects the one-argument overloads; any other
                        // value goes to the overloads that take a base URL.
                        segmentUrls.add(
                            if (baseUrl.isEmpty()) representation.initialization() else representation.initialization(
                                baseUrl
                            )
                        )

                        // Get the media segment url.
                        var mediaSegmentsIndex = 0L
                        // Indexes start at 0 and rise by one, and the first null from media ends
                        // this representation without being added. Every representation is
                        // included, not just the selected ones, each adding its initialization URL
                        // and then its media URLs in manifest order.
                        do {
                            val mediaUrl =
                                if (baseUrl.isEmpty()) representation.media(mediaSegmentsIndex) else representation.media(
                                    mediaSegmentsIndex,
                                    baseUrl
                                )
                            mediaUrl?.let {
                                segmentUrls.add(it)
                            }
                            mediaSegmentsIndex++
                        } while (mediaUrl != null)

                        urls.addAll(segmentUrls)
                    }
                }
            }

            return urls
        }

    }
}
