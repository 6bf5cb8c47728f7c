package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the LinearLayout root (rootLayout), and getRoot returns that same instance. Any
 * inner view has to be reached through it.
 */
public final class SimpleRootBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  public SimpleRootBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
