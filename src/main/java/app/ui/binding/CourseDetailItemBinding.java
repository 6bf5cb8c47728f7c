/*
 * Groups one lesson row's views in public final fields: the favorite and thumbnail images, the
 * status and title texts, and an inner LinearLayout. The constructor only stores what it is given,
 * so the caller finds and type-checks each view first; getRoot returns the LinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * One lesson row of the course detail list (layout detail_course_item). The root is also the
 * clickable layout.
 */
public final class CourseDetailItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * All six views must be non-null and already of the declared types, because nothing here looks
   * them up or casts them.
   */
  public CourseDetailItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView favorite, @NonNull LinearLayout layout, @NonNull TextView statusText, @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.favorite = favorite;
    this.layout = layout;
    this.statusText = statusText;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
