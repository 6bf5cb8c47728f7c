/*
 * Starts one background BitmapTask per requested URI and cancels any previous one, so each loader
 * has at most one load in flight; the size hints are fixed at construction.
 */
package app.cast;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.internal.Preconditions;

public final class ImageLoader {

    public final Context context;

    public final ImageHints options;

    @Nullable
    public Uri uri;

    @Nullable
    public BitmapTask task;

    @Nullable
    public BitmapCallback callback;

    public ImageLoader(Context context) { this(context, new ImageHints(-1, 0, 0)); }

    public ImageLoader(Context context, @NonNull ImageHints loadOptions) {
        this.context = context;
        this.options = loadOptions;
        // Leaves uri and task cleared; on a new loader there is nothing to cancel yet.
        cancel();
    }

    public final void load(@Nullable Uri _uri) {
        if (_uri == null) {
            cancel();
            return;
        }
        // Asking again for the URI already being loaded does nothing, so the running task is not
        // restarted.
        if (_uri.equals(uri)) return;
        cancel();
        uri = _uri;
        // If either the width or the height hint is 0, the task gets 0 for both.
        if (options.getWidthInPixels() == 0 || options.getHeightInPixels() == 0) {
            task = new BitmapTask(context, 0, 0, this);
        } else {
            task = new BitmapTask(context,
                    options.getWidthInPixels(), options.getHeightInPixels(), this);
        }
        Preconditions.checkNotNull(uri);
        // The task runs on the shared thread pool, so several loaders can load in parallel.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Uri[]{uri});
    }

    public final void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        uri = null;
    }

}
