package com.pritatia.android.ottfs.player.data

/**
 * The upper 16 bits hold the category and the lower 16 bits the entry within it. For example,
 * CRYPTO_KEY_EXPIRED 0x00070002 is category 7, entry 2.
 */
enum class KKSPlaybackErrorType(val code: Int) {
    /* Unknown */
    UNKNOWN(0x00000000),

    /* Decoder initialization errors */
    DECODER_INITIALIZATION(0x00010000),
    /* Decoder query errors */
    DECODER_QUERY(0x00010001),

    /* AudioSink.ConfigurationException */
    AUDIO_CONFIGURATION(0x00020000),
    /* AudioSink.InitializationException */
    AUDIO_INITIALIZATION(0x00020001),
    /* AudioSink.WriteException */
    AUDIO_WRITE(0x00020002),
    /* DecoderException */
    AUDIO_VIDEO_DECODER(0x00020003),

    /* Metadata Decoder errors */
    METADATA_DECODER(0x00030000),

    /* Subtitle Decoder errors */
    SUBTITLE_DECODER(0x00040000),

    /* Media Source errors */
    MEDIA_SOURCE(0x00050000),

    /* DrmSession.DrmSessionException */
    DRM_SESSION(0x00060000),
    /* UnsupportedDrmException */
    UNSUPPORTED_DRM(0x00060001),
    /* Media requires a DrmSessionManager */
    NO_DRM_INFO(0x00060002),

    /* MediaCodec.CryptoException */
    CRYPTO(0x00070000),
    /**
     * Sub-codes of CRYPTO, one for each CryptoException error code handled in toKKSPlaybackError.
     */
    CRYPTO_NO_KEY(0x00070001),
    CRYPTO_KEY_EXPIRED(0x00070002),
    CRYPTO_RESOURCE_BUSY(0x00070003),
    CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION(0x00070004),
    CRYPTO_SESSION_NOT_OPENED(0x00070005),
    CRYPTO_UNSUPPORTED_OPERATION(0x00070006),

    /* Multiple renderer media clocks enabled */
    MULTI_MEDIA_CLOCKS(0x00080000)
    ;
    
    /**
     * Reports the numeric code as eight upper-case hex digits, such as 0x00070002, instead of the
     * constant name.
     */
    override fun toString(): String {
        return String.format("0x%08X", code)
    }
}
