/*
 * Builds the DASH media source ExoPlayer plays for these parameters. Both branches make a media
 * item from the video URL and live offset bounds and read through a cache data source over
 * downloadCache. Data that is not cached comes from a default upstream factory with a fixed user
 * agent. enableCache decides whether fetched data is written to the cache and whether loading is
 * limited to cacheStreamKeys.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import android.net.Uri
import android.os.Build

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.error.LoadErrorPolicy
import com.pritatia.android.ottfs.player.error.LoadErrorPolicyAdapter

// It is used to transform {@link com.pritatia.android.ottfs.player.KKSPlayerParameters} to
// {@link com.google.android.exoplayer2.source.MediaSource} for exoplayer.
internal fun KKSPlayerParameters.buildMediaSource(
    context: Context,
    drmSessionManager: DrmSessionManager,
    downloadCache: Cache,
    cacheStreamKeys: ArrayList<StreamKey>,
    enableCache: Boolean
): MediaSource {
    // The media item carries the target, max and min live offsets, so the DASH source uses these
    // bounds for live streams.
    val mediaItem = MediaItem.Builder().let {
        it.setUri(Uri.parse(videoUrl))
        it.setLiveTargetOffsetMs(this.targetLiveOffset)
        it.setLiveMaxOffsetMs(this.maxLiveOffset)
        it.setLiveMinOffsetMs(this.minLiveOffset)
        it.build()
    }
    // With caching, fetched segments are written into downloadCache; without it, the cache is only
    // read.
    return if (enableCache) {
        // On Android 11 this gives "PritaTiaPlayer/(Linux;Android 11) ExoPlayerLib/2.13.0".
        val userAgent = "PritaTiaPlayer/(Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.13.0"

        // DefaultDataSourceFactory sends http(s) URIs to this HTTP factory and handles local URI
        // schemes itself.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        val datasourceFactory = DefaultDataSourceFactory(context, httpDataSourceFactory)

        // Configures a data sink factory that writes data from a {@link DataSource} into the given {@link Cache}.
        val cacheDataSinkFactory = CacheDataSinkFactory(downloadCache, (5 * 1024 * 1024).toLong())

        val fileDataSourceFactory = FileDataSource.Factory()

        // Cache hits are read through the file factory. Misses come from upstream while the sink
        // writes them in 5 * 1024 * 1024 = 5,242,880-byte fragments. FLAG_IGNORE_CACHE_ON_ERROR
        // makes a request skip the cache after a cache read error.
        val cacheFactory = CacheDataSourceFactory(downloadCache,
            datasourceFactory,
            fileDataSourceFactory,
            cacheDataSinkFactory,
            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
            object : CacheDataSource.EventListener {

                override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
                    // do nothing
                }

                override fun onCacheIgnored(reason: Int) {
                    // do nothing
                }
            })

        val dashMediaSourceFactory: DashMediaSource.Factory = DashMediaSource.Factory(cacheFactory)
            .setDrmSessionManager(drmSessionManager)
        // With no loadErrorPolicy, ExoPlayer's default error handling stays in place.
        loadErrorPolicy?.let {
            dashMediaSourceFactory.setLoadErrorHandlingPolicy(LoadErrorPolicyAdapter(it))
        }

        // Stream keys limit the manifest to the listed representations; an empty list means no
        // filtering.
        dashMediaSourceFactory
            .setStreamKeys(cacheStreamKeys)
            .createMediaSource(mediaItem)
    } else {

        val userAgent = "PritaTiaPlayer/(Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.13.0"

        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        val datasourceFactory = DefaultDataSourceFactory(context, httpDataSourceFactory)
        val fileDataSourceFactory = FileDataSource.Factory()

        // A null sink factory makes the cache read-only, so already downloaded data is used but
        // nothing new is stored.
        val cacheFactory = CacheDataSourceFactory(downloadCache,
            datasourceFactory,
            fileDataSourceFactory,
            null,
            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
            null)

        // The 10000 ms fallback live offset applies only when neither the media item nor the
        // manifest gives a target offset.
        val dashMediaSourceFactory: DashMediaSource.Factory = DashMediaSource.Factory(cacheFactory)
            .setDrmSessionManagerProvider(DrmSessionManagerProvider { drmSessionManager })
            .setFallbackTargetLiveOffsetMs(10000)
        loadErrorPolicy?.let {
            dashMediaSourceFactory.setLoadErrorHandlingPolicy(LoadErrorPolicyAdapter(it))
        }

        dashMediaSourceFactory.createMediaSource(mediaItem)
    }
}
