package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps the LinearLayout root (rootLayout), secondLayout and a content row's views: the horizontal
 * and vertical thumbnails, the provider and the title. getRoot returns only the root.
 */
public final class DualLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ImageView hThumbnail;

  @NonNull
  public final TextView provider;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView vThumbnail;

  public DualLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout secondLayout,
      @NonNull ImageView hThumbnail, @NonNull TextView provider, @NonNull TextView title,
      @NonNull ImageView vThumbnail) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.hThumbnail = hThumbnail;
    this.provider = provider;
    this.title = title;
    this.vThumbnail = vThumbnail;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
