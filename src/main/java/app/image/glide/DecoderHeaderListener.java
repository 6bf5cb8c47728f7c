/*
 * Configures an Android ImageDecoder once an image's header has been read, using Glide options
 * captured at construction. The constructor copies the requested size, the decode format, the
 * downsample strategy, the hardware flag and the preferred colour space. onHeaderDecoded then
 * picks the allocator, memory policy, target size and target colour space before the pixels are
 * decoded.
 */
package app.image.glide;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

@RequiresApi(api = 28)
public final class DecoderHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final HardwareConfigState hardwareChecker;
    public final DecodeFormat decodeFormat;
    public final DownsampleStrategy downsampler;
    public final boolean allowHardware;
    public final PreferredColorSpace colorSpace;
    public final int requestedHeight;
    public final int requestedWidth;

    public DecoderHeaderListener(int requestedWidth, int requestedHeight, @NonNull Options options) {
        // The shared hardware bitmap state is created lazily on first use.
        this.hardwareChecker = HardwareConfigState.getInstance();
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        this.downsampler = options.get(DownsampleStrategy.OPTION);
        // A missing hardware option counts as false, so hardware bitmaps are not allowed in that
        // case.
        this.allowHardware = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG).booleanValue();
        this.colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
    }

    @Override
    public final void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo imageInfo, @NonNull ImageDecoder.Source unused) {
        // Allocator 3 is ImageDecoder.ALLOCATOR_HARDWARE and 1 is ALLOCATOR_SOFTWARE.
        if(this.hardwareChecker.isHardwareConfigAllowed(this.requestedWidth, this.requestedHeight, this.allowHardware, false)) {
            decoder.setAllocator(3);
        } else {
            decoder.setAllocator(1);
        }
        DecodeFormat b_20 = DecodeFormat.PREFER_RGB_565;
        if(this.decodeFormat == b_20) {
            // Policy 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM, and it is chosen only when RGB_565
            // is preferred.
            decoder.setMemorySizePolicy(0);
        }
        decoder.setOnPartialImageListener(new PartialImageListener());

        Size size = imageInfo.getSize();
        // When a requested side is Integer.MIN_VALUE, the image's own size is used for that side.
        int requestedWidth2 = this.requestedWidth == 0x80000000 ? size.getWidth() : this.requestedWidth;
        int requestedHeight2 = this.requestedHeight == 0x80000000 ? size.getHeight() : this.requestedHeight;
        float factor = this.downsampler.getScaleFactor(size.getWidth(), size.getHeight(), requestedWidth2, requestedHeight2);
        // Example: a 4000x3000 image with a factor of 0.25 gives a 1000x750 target, and Math.round
        // rounds each side to the nearest pixel.
        int targetWidth = Math.round(((float)size.getWidth()) * factor);
        int targetHeight = Math.round(((float)size.getHeight()) * factor);
        if(Log.isLoggable("ImageDecoder", 2)) {
            size.getWidth();
            size.getHeight();
        }

        decoder.setTargetSize(targetWidth, targetHeight);
        PreferredColorSpace colorSpace = this.colorSpace;
        if(colorSpace != null) {
            // Display P3 is used only when it is preferred and the image's own colour space is
            // known and wide-gamut. Every other case, including a null source colour space, falls
            // back to sRGB.
            boolean isWideGamut = colorSpace == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut();
            decoder.setTargetColorSpace(ColorSpace.get((isWideGamut ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB)));
        }
    }
}
