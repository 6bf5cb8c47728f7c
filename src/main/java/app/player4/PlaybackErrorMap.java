/*
 * Maps each playback error enum constant to a small case number by its ordinal, so code can switch
 * on those numbers. The array has one slot per enum constant. The static block numbers twenty-one
 * constants from 1 to 21 in order, and any constant not listed keeps the default 0.
 */
package app.player4;

import com.pritatia.android.ottfs.player.data.KKSPlaybackErrorType;

public final class PlaybackErrorMap {
    /**
     * Indexed by ordinal, and the length equals values().length, so any real constant is in range.
     * Reading ordinal() of a null constant throws NullPointerException before the array is
     * touched.
     */
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType = new int[KKSPlaybackErrorType.values().length];

    static {
        // Example: UNKNOWN yields 1 and MULTI_MEDIA_CLOCKS yields 21. The numbers follow this
        // listing order, not the enum's own ordinals, so reordering these lines changes which case
        // each error reaches.
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.DECODER_INITIALIZATION.ordinal()] = 2;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.DECODER_QUERY.ordinal()] = 3;
        // Audio errors take the consecutive numbers 4 to 6.
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.AUDIO_CONFIGURATION.ordinal()] = 4;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.AUDIO_INITIALIZATION.ordinal()] = 5;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.AUDIO_WRITE.ordinal()] = 6;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.AUDIO_VIDEO_DECODER.ordinal()] = 7;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.METADATA_DECODER.ordinal()] = 8;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.SUBTITLE_DECODER.ordinal()] = 9;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.MEDIA_SOURCE.ordinal()] = 10;
        // DRM errors take 11 to 13 and crypto errors take 14 to 20, so each error keeps a distinct
        // number.
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.DRM_SESSION.ordinal()] = 11;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.UNSUPPORTED_DRM.ordinal()] = 12;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.NO_DRM_INFO.ordinal()] = 13;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO.ordinal()] = 14;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_NO_KEY.ordinal()] = 15;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_KEY_EXPIRED.ordinal()] = 16;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_RESOURCE_BUSY.ordinal()] = 17;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION.ordinal()] = 18;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_SESSION_NOT_OPENED.ordinal()] = 19;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.CRYPTO_UNSUPPORTED_OPERATION.ordinal()] = 20;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackErrorType[KKSPlaybackErrorType.MULTI_MEDIA_CLOCKS.ordinal()] = 21;
    }
}
