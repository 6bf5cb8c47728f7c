/*
 * Turns an ExoPlayer playback failure into a KKSPlaybackError by sorting its cause into a
 * KKSPlaybackErrorType. The class of the cause picks the category. Crypto errors are refined by
 * their MediaCodec error code and IllegalStateException by its exact message text. The original
 * cause goes into the result unchanged.
 */
package com.pritatia.android.ottfs.player.data

import android.media.MediaCodec

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.decoder.DecoderException
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.text.SubtitleDecoderException

import java.io.IOException

fun ExoPlaybackException.toKKSPlaybackError(): KKSPlaybackError {
    // Branches are tested top to bottom and the first match wins, so a cause that is an instance
    // of several listed types gets the earlier code. A null cause matches no type check and ends
    // in UNKNOWN.
    val code = when (cause) {
        is MediaCodecRenderer.DecoderInitializationException -> 
            KKSPlaybackErrorType.DECODER_INITIALIZATION
        is MediaCodecUtil.DecoderQueryException -> 
            KKSPlaybackErrorType.DECODER_QUERY
        is AudioSink.ConfigurationException ->
            KKSPlaybackErrorType.AUDIO_CONFIGURATION
        is AudioSink.InitializationException ->
            KKSPlaybackErrorType.AUDIO_INITIALIZATION
        is AudioSink.WriteException ->
            KKSPlaybackErrorType.AUDIO_WRITE
        is SubtitleDecoderException ->
            KKSPlaybackErrorType.SUBTITLE_DECODER
        is DecoderException ->
            KKSPlaybackErrorType.AUDIO_VIDEO_DECODER
        is DrmSession.DrmSessionException ->
            KKSPlaybackErrorType.DRM_SESSION
        is IOException ->
            KKSPlaybackErrorType.MEDIA_SOURCE
        is UnsupportedDrmException -> 
            KKSPlaybackErrorType.UNSUPPORTED_DRM
        is MediaCodec.CryptoException -> {
            // The explicit cast is needed because Kotlin cannot smart-cast the inherited cause
            // property. Any error code not listed here falls back to the generic CRYPTO.
            when ((cause as MediaCodec.CryptoException).errorCode) {
                MediaCodec.CryptoException.ERROR_NO_KEY -> KKSPlaybackErrorType.CRYPTO_NO_KEY
                MediaCodec.CryptoException.ERROR_KEY_EXPIRED -> KKSPlaybackErrorType.CRYPTO_KEY_EXPIRED
                MediaCodec.CryptoException.ERROR_RESOURCE_BUSY -> KKSPlaybackErrorType.CRYPTO_RESOURCE_BUSY
                MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION -> KKSPlaybackErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION
                MediaCodec.CryptoException.ERROR_SESSION_NOT_OPENED -> KKSPlaybackErrorType.CRYPTO_SESSION_NOT_OPENED
                MediaCodec.CryptoException.ERROR_UNSUPPORTED_OPERATION -> KKSPlaybackErrorType.CRYPTO_UNSUPPORTED_OPERATION
                else -> KKSPlaybackErrorType.CRYPTO
            }
        }
        is IllegalStateException -> {
            // Messages must match exactly, so any other wording gives UNKNOWN, and so does a null
            // message.
            when (cause?.message ?: "") {
                "Media requires a DrmSessionManager" ->
                    KKSPlaybackErrorType.NO_DRM_INFO
                "Multiple renderer media clocks enabled." ->
                    KKSPlaybackErrorType.MULTI_MEDIA_CLOCKS
                else -> KKSPlaybackErrorType.UNKNOWN
            }
        }
        else -> 
            KKSPlaybackErrorType.UNKNOWN
    }
    return KKSPlaybackError(code, cause)
}
