package app.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the bitmap of one image uri off the main thread for an ImageLoader: http(s) uris are
 * fetched, others are opened through the content resolver. With a non-zero maximum size the
 * bitmap is scaled down to fit it, keeping its aspect. The loader's callback gets the bitmap, or
 * null when it could not be loaded.
 */
public class BitmapTask extends AsyncTask<Uri, Long, Bitmap> {
    private final Context context;
    private final int maxWidth;
    private final int maxHeight;
    private final ImageLoader loader;

    public BitmapTask(Context context, int maxWidth, int maxHeight, ImageLoader loader) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.loader = loader;
    }

    /** Progress (bytes so far, total) reported by a remote publisher. */
    public static void reportProgress(BitmapTask task, Long[] progress) {
        task.publishProgress(progress);
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        if (uris.length != 1 || uris[0] == null) {
            return null;
        }
        Uri uri = uris[0];
        try (InputStream in = open(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
                return bitmap;
            }
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            if (scale >= 1f) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(uri.toString()).openStream();
        }
        return context.getContentResolver().openInputStream(uri);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (loader.task == this) {
            loader.task = null;
        }
        if (loader.callback != null) {
            loader.callback.onBitmapLoaded(bitmap);
        }
    }
}
