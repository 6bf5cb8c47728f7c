/*
 * Adapts a LoadErrorPolicy to ExoPlayer's LoadErrorHandlingPolicy. Each callback turns ExoPlayer's
 * integer data type into a DataType through the shared map and passes on the load duration,
 * exception and error count. A null answer from the delegate becomes C.TIME_UNSET.
 */
package com.pritatia.android.ottfs.player.error

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

class LoadErrorPolicyAdapter(
    private val delegate: LoadErrorPolicy
) : LoadErrorHandlingPolicy {
    
    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return delegate.getMinimumLoadableRetryCount(dataTypeMap[dataType] ?: DataType.Unknown)
    }

    override fun getBlacklistDurationMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // Data types missing from the map, such as custom ones, are reported as Unknown. ExoPlayer
        // reads C.TIME_UNSET here as "do not exclude this track".
        return delegate.getBlacklistDurationMsFor(
            dataTypeMap[loadErrorInfo.mediaLoadData.dataType] ?: DataType.Unknown,
            loadErrorInfo.loadEventInfo.loadDurationMs,
            loadErrorInfo.exception, loadErrorInfo.errorCount)
            ?: C.TIME_UNSET
    }

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // Here C.TIME_UNSET tells ExoPlayer not to retry, so the load error is passed on as final.
        return delegate.getRetryDelayMsFor(
            dataTypeMap[loadErrorInfo.mediaLoadData.dataType] ?: DataType.Unknown,
            loadErrorInfo.loadEventInfo.loadDurationMs,
            loadErrorInfo.exception, loadErrorInfo.errorCount)
            ?: C.TIME_UNSET
    }

    companion object {
        val dataTypeMap = mapOf(
            C.DATA_TYPE_UNKNOWN to DataType.Unknown,
            C.DATA_TYPE_MEDIA to DataType.Media,
            C.DATA_TYPE_MEDIA_INITIALIZATION to DataType.MEDIA_INITIALIZATION,
            C.DATA_TYPE_DRM to DataType.DRM,
            C.DATA_TYPE_MANIFEST to DataType.MANIFEST,
            C.DATA_TYPE_TIME_SYNCHRONIZATION to DataType.TIME_SYNCHRONIZATION,
            C.DATA_TYPE_AD to DataType.AD,
            C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE to DataType.MEDIA_PROGRESSIVE_LIVE)
    }
}
