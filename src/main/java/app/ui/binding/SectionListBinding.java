package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * firstLayout and secondLayout have the same type and differ only by position. Swapping them in
 * the constructor call compiles but binds each name to the wrong layout.
 */
public final class SectionListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout secondLayout;

  public SectionListBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout firstLayout, @NonNull TextView descriptionText,
      @NonNull LinearLayout secondLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstLayout = firstLayout;
    this.descriptionText = descriptionText;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
