/*
 * A static initializer fills an int table indexed by enum ordinal, giving seventeen listed error
 * codes the values 1 to 17 in declaration order; a lookup reads
 * AD_ERROR_CODE_INDEX[code.ordinal()].
 */
package app.ads;

import com.google.ads.interactivemedia.v3.api.AdError;

/** Maps each IMA ad error code to the case index used when handling ad errors. */
public final class AdErrorCodeMap {
  /**
   * Sized to the number of AdErrorCode constants, so every ordinal is a valid index; any code not
   * assigned below keeps the default 0, which none of the assigned values use.
   */
  public static final int[] AD_ERROR_CODE_INDEX = new int[AdError.AdErrorCode.values().length];

  static {
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR.ordinal()] = 1;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT.ordinal()] = 2;
    // Example: indexing with VAST_LOAD_TIMEOUT.ordinal() yields 3, whatever that ordinal's actual
    // number is.
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_LOAD_TIMEOUT.ordinal()] = 3;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.COMPANION_AD_LOADING_FAILED.ordinal()] = 4;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.FAILED_TO_REQUEST_ADS.ordinal()] = 5;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.INTERNAL_ERROR.ordinal()] = 6;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.INVALID_ARGUMENTS.ordinal()] = 7;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.OVERLAY_AD_LOADING_FAILED.ordinal()] = 8;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.OVERLAY_AD_PLAYING_FAILED.ordinal()] = 9;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.PLAYLIST_NO_CONTENT_TRACKING.ordinal()] = 10;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_ASSET_NOT_FOUND.ordinal()] = 11;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_EMPTY_RESPONSE.ordinal()] = 12;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH.ordinal()] = 13;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_MALFORMED_RESPONSE.ordinal()] = 14;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_NONLINEAR_ASSET_MISMATCH.ordinal()] = 15;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_TOO_MANY_REDIRECTS.ordinal()] = 16;
    AD_ERROR_CODE_INDEX[AdError.AdErrorCode.VAST_TRAFFICKING_ERROR.ordinal()] = 17;
  }
}
