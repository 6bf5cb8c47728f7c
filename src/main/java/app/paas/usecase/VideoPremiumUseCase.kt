/*
 * Builds a playback bundle for premium videos from a preloaded PremiumExtra rather than from a
 * server session. A queued START job posts the content info, lets the caller veto playback, and
 * then fetches the DASH manifest. It reads video heights from that manifest, rebuilds the source
 * list with them, and picks a DASH manifest to match the preferred source. The resulting
 * ContentBundle is stored in the shared contentBundle field, and restart later reposts it
 * unchanged. premiumExtra must be set, either through the constructor or through onPremiumExtra,
 * before start runs, or the job fails at once.
 */
package app.paas.usecase

import android.util.Log
import app.data.PlaybackDataRepository
import app.player.model.ContentBundle
import com.pritatia.android.daas.internal.dash.MediaPresentationDescription
import com.pritatia.android.daas.internal.utils.ConnectUtils
import com.pritatia.android.paas.internal.common.api.data.BlackList
import com.pritatia.android.paas.internal.common.api.data.converter.DataConverter
import com.pritatia.android.paas.internal.common.api.data.response.ManifestData
import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import com.pritatia.android.paas.internal.common.api.data.response.Resolution
import com.pritatia.android.paas.internal.common.api.data.response.Source
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType
import com.pritatia.android.paas.player.common.event.error.ServerResponseErrorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import player.ReFetchTokenAction

internal class VideoPremiumUseCase(
    playbackDataRepository: PlaybackDataRepository,
    uuid: String,
    private var premiumExtra: PremiumExtra?
) : PaaSBaseUseCase(playbackDataRepository, uuid) {

    /**
     * The lowercased enum name also becomes the tag passed to DataConverter.toPlaybackToken in
     * start.
     */
    override val logTag: String get() = ContentType.VideosPremium.name.lowercase()

    override fun start(
        contentId: String,
        pwd: String?,
        preferredSource: String?,
        action: suspend (Content) -> PaaSErrorEvent?
    ) {
        // Each check below that fails posts exactly one Failure and ends the job, so no START
        // Success is posted after it.
        queueJob(scope, PaaSPlayerListener.RequestType.START) {
            // The field is copied into a local so the null check and Content creation use the same
            // value.
            val extra = premiumExtra
            if (extra == null) {
                postResponse(
                    PaaSPlayerListener.PlaybackResult.Failure(
                        PaaSErrorEvent.PaaSInternalError(
                            PaaSInternalErrorType.NO_DOWNLOADER
                        )
                    )
                )
                return@queueJob
            }

            val playbackContent = Content.Video.create(extra)
            // GET_CONTENT_INFO is posted before the caller's action runs, so listeners get the
            // content even if the action then rejects it.
            postResponse(
                PaaSPlayerListener.PlaybackResult.Success(
                    playbackContent,
                    PaaSPlayerListener.RequestType.GET_CONTENT_INFO
                )
            )

            // The caller's action runs on the main thread. A non-null PaaSErrorEvent it returns
            // becomes the Failure and stops the job before any network work.
            withContext(Dispatchers.Main) {
                action.invoke(playbackContent)
            }?.run {
                postResponse(
                    PaaSPlayerListener.PlaybackResult.Failure(this)
                )
                return@queueJob
            }

            // The session data comes only from the DRM portal URL. It supplies the blacklist used
            // to choose the DRM system and the license built from it.
            val startSessionData = StartSessionData(premiumExtra!!.drmPortalUrl)
            val playbackToken = DataConverter.toPlaybackToken(contentId, logTag, startSessionData)
            val blacklist = BlackList(startSessionData.blackList)
            val license = DataConverter.toDrm(
                startSessionData,
                resolveDrmSystem(key, blacklist),
            )

            // Requires at least one source, and a DASH manifest on the first one. That manifest's
            // URL is the only MPD fetched.
            val source = premiumExtra!!.playbackInfoData.sources[0]
            val dashUrl = source.manifests.first { it.protocol == "dash" }.url
            val mpd = getMpdStr(dashUrl)
            if (mpd != null) {
                val manifest = MediaPresentationDescription.create(dashUrl, mpd)!!

                // Only the first period is read. Adaptation sets with -1 for maxHeight or maxWidth
                // are dropped before heights are collected.
                val adaptationSets = manifest.periods[0].adaptationSets
                val filtered = adaptationSets.filter {
                    it.maxHeight != -1 && it.maxWidth != -1
                }

                // Heights come from the first remaining adaptation set, sorted high to low. For
                // example, representations of 480, 1080 and 720 give [1080, 720, 480].
                val resolutions = if (filtered.isEmpty())
                    listOf()
                else
                    filtered[0].representations.map {
                        it.videoHeight
                    }.sortedDescending()

                // Every manifest of every source gets the same resolution list, because heights
                // are only read from the first source's DASH MPD.
                val convertedSources = premiumExtra!!.playbackInfoData.sources.map { source ->
                    val manifests = source.manifests.map { m ->
                        ManifestData(m.protocol, m.url, resolutions.map { Resolution(it) })
                    }
                    Source(manifests, source.thumbnailSeekingUrl, source.type)
                }

                val playbackInfoData = PlaybackInfoData(convertedSources)
                // The seeking thumbnail is taken from the last source, not from the source chosen
                // below.
                val thumbnailUrl = if (playbackInfoData.sources.isEmpty()) {
                    null
                } else {
                    playbackInfoData.sources.last().thumbnailSeekingUrl
                }

                val sources = playbackInfoData.sources
                // For example, with sources of type "a" and "b" and preferredSource "b", b's DASH
                // manifest is used. With preferredSource "c", or with only one source, the first
                // source's DASH manifest is used.
                val manifestData =
                    if (preferredSource == null || sources.size <= 1) {
                        sources[0].manifests.find { it.protocol == "dash" }

                    } else {
                        // a matching source without a dash manifest yields no manifest
                        sources.find {
                            it.type == preferredSource
                        }.let { preferred ->
                            if (preferred != null) {
                                preferred.manifests.find {
                                    it.protocol == "dash"
                                }
                            } else {
                                sources[0].manifests.find {
                                    it.protocol == "dash"
                                }
                            }
                        }
                    }

                // A chosen source without a DASH manifest ends here as UNKNOWN_ERROR, unlike a
                // failed MPD fetch, which gives PARSE_ERROR.
                if (manifestData == null) {
                    postResponse(
                        PaaSPlayerListener.PlaybackResult.Failure(
                            PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.UNKNOWN_ERROR)
                        )
                    )
                } else {
                    val mediaFormat = DataConverter.toManifest(manifestData)
                    // Sources with a null type are left out of the supported list.
                    val supportedSources = sources.mapNotNull { it.type }
                    // Storing the bundle here is what allows restart to proceed. Until a START
                    // succeeds, restart only returns.
                    contentBundle =
                        ContentBundle(
                            license,
                            playbackContent,
                            playbackToken.licenseId,
                            mediaFormat,
                            supportedSources,
                            thumbnailUrl
                        )

                    postResponse(
                        PaaSPlayerListener.PlaybackResult.Success(
                            contentBundle!!,
                            PaaSPlayerListener.RequestType.START
                        )
                    )
                }
            } else {
                postResponse(
                    PaaSPlayerListener.PlaybackResult.Failure(
                        PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.PARSE_ERROR)
                    )
                )
            }
        }
    }

    /**
     * Replaces the extra that the next start call reads. A job already running reads the field
     * again after its null check.
     */
    override fun onPremiumExtra(premiumExtra: PremiumExtra?) {
        this.premiumExtra = premiumExtra
    }

    /**
     * No token request is made; the re-fetch action is invoked directly.
     */
    override fun fetchPlaybackToken(
        contentId: String,
        pwd: String?,
        action: ReFetchTokenAction
    ) = action.invoke()

    override fun preloadContent(contentId: String) {}

    /**
     * Without a stored bundle, nothing is queued and no response is posted. The log line is
     * written only when the "PartyBoy" tag is loggable at DEBUG.
     */
    override fun restart(contentId: String, pwd: String?) {
        if (contentBundle == null) {
            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                Log.e("PaaS", "Unable to restart userCase, this should not happen")
            }
            return
        }

        // RESTART reposts the same bundle object from the last successful START, license and
        // manifest included.
        queueJob(scope, PaaSPlayerListener.RequestType.RESTART) {
            postResponse(
                PaaSPlayerListener.PlaybackResult.Success(
                    contentBundle!!,
                    PaaSPlayerListener.RequestType.RESTART
                )
            )
        }
    }

    /**
     * Ending playback, playback events and time updates all have empty bodies in this use case.
     */
    override fun end(contentId: String, flag: Int?, position: Boolean) {}

    override fun onPlaybackEvent(eventType: Int, contentId: String, playbackToken: String) {}

    override fun updatePlaybackTime(status: Int, contentId: String, fff: Boolean) {}

    override fun onReleaseSubclassImpl() {}

    /**
     * Returns null for a non-success HTTP status and for any exception thrown by the request, so
     * start treats both as PARSE_ERROR.
     */
    private suspend fun getMpdStr(dashUrl: String): String? {
        return try {
            // execute() is a blocking OkHttp call made on whatever thread runs the queued job.
            val response = Request.Builder()
                .url(dashUrl)
                .let {
                    ConnectUtils.okhttpClientBase.newCall(it.build())
                }.execute()

            // use closes the response whether the body is read or not.
            response.use {
                if (response.isSuccessful) {
                    response.body!!.string()
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
