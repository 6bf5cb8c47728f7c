/*
 * Callback handing over a thumbnail bitmap once it is ready, together with an int size.
 */
package thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailListener {
    void onThumbnailReady(Bitmap bitmap, int size);
}
