package app.image.glide;

import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Set on the decoder by DecoderHeaderListener: a partial (truncated or corrupt) image is not
 * shown, so the decode fails with the DecodeException instead.
 */
@RequiresApi(api = 28)
public final class PartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override
    public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
        return false;
    }
}
