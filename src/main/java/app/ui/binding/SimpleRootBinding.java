package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the LinearLayout root, and getRoot returns that same instance. Any inner view has
 * to be reached through it.
 */
public final class SimpleRootBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public SimpleRootBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
