package app.image.glide;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import p2.h_2;
import p2.i_2;

import drawable.k_2;
import drawable.l_2;
import drawable.q_2;

/**
 * ImageDecoder only exists from API 28.
 */
@RequiresApi(api = 28)
public final class DecoderHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final q_2 hardwareChecker;
    public final p2.b_2 decodeFormat;
    public final k_2 downsampler;
    public final boolean allowHardware;
    public final i_2 colorSpace;
    public final int requestedHeight;
    public final int requestedWidth;

    public DecoderHeaderListener(int requestedWidth, int requestedHeight, @NonNull h_2 options) {
        // Lazily creates the shared hardware bitmap state.
        if (q_2.i == null) {
            synchronized (q_2.class) {
                if (q_2.i == null) {
                    q_2.i = new q_2();
                }
            }
        }
        this.hardwareChecker = q_2.i;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.decodeFormat = options.c(l_2.f);
        this.downsampler = options.c(k_2.f);
        // A missing option counts as false, so hardware bitmaps need an explicit true.
        this.allowHardware = options.c(l_2.i) != null && options.c(l_2.i).booleanValue();
        this.colorSpace = options.c(l_2.g);
    }

    @Override
    public final void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo imageInfo, @NonNull ImageDecoder.Source unused) {
        if(this.hardwareChecker.a(this.requestedWidth, this.requestedHeight, this.allowHardware, false)) {
            // 3 is ImageDecoder.ALLOCATOR_HARDWARE, and 1 is ALLOCATOR_SOFTWARE.
            decoder.setAllocator(3);
        } else {
            decoder.setAllocator(1);
        }
        p2.b_2 b_20 = p2.b_2.PREFER_RGB_565;
        if(this.decodeFormat == b_20) {
            // 0 is MEMORY_POLICY_LOW_RAM, which lets the decoder save memory when RGB_565 is
            // preferred.
            decoder.setMemorySizePolicy(0);
        }
        decoder.setOnPartialImageListener(new PartialImageListener());

        Size size = imageInfo.getSize();
        // 0x80000000 is Integer.MIN_VALUE, the sentinel for the source size. The factor then
        // scales against the image's own dimensions. For example, a factor of 0.25 turns a
        // 4000×3000 source into 1000×750.
        int requestedWidth2 = this.requestedWidth == 0x80000000 ? size.getWidth() : this.requestedWidth;
        int requestedHeight2 = this.requestedHeight == 0x80000000 ? size.getHeight() : this.requestedHeight;
        float factor = this.downsampler.b(size.getWidth(), size.getHeight(), requestedWidth2, requestedHeight2);
        int targetWidth = Math.round(((float)size.getWidth()) * factor);
        int targetHeight = Math.round(((float)size.getHeight()) * factor);
        if(Log.isLoggable("ImageDecoder", 2)) {
            size.getWidth();
            size.getHeight();
        }

        decoder.setTargetSize(targetWidth, targetHeight);
        i_2 colorSpace = this.colorSpace;
        // With no color space option, the decoder keeps its default color space.
        if(colorSpace != null) {
            // Display P3 is chosen only when it is requested and the source reports a wide-gamut
            // space. All other cases, including an unknown source space, get sRGB.
            boolean isWideGamut = colorSpace == i_2.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut();
            decoder.setTargetColorSpace(ColorSpace.get((isWideGamut ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB)));
        }
    }
}
