package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps the LinearLayout root and secondLayout. getRoot returns only the root, so code that needs
 * secondLayout reads the field directly.
 */
public final class DualLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout secondLayout;

  public DualLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout secondLayout,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView descriptionText,
      @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
