/*
 * Wraps one carousel card. inflate builds the home_carousel_item tree, and bind finds its single
 * rounded-corner image and throws a NullPointerException if it is absent. getRoot returns the
 * FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;
import com.au.lorsanix.ui.commonview.ImageViewRoundCorners;

/**
 * One card of the recommended-course carousel (layout home_carousel_item, root rootLayout).
 */
public final class HomeCarouselItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageViewRoundCorners roundCornerImage;

  public HomeCarouselItemBinding(@NonNull FrameLayout rootLayout,
      @NonNull ImageViewRoundCorners roundCornerImage) {
    this.rootLayout = rootLayout;
    this.roundCornerImage = roundCornerImage;
  }

  @NonNull
  public static HomeCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params but the root is not attached here; attachToParent true
    // requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.home_carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing image throws NullPointerException naming it.
   */
  @NonNull
  public static HomeCarouselItemBinding bind(@NonNull View rootView) {
    int id = R.id.roundCornerImage;
    // The generic lookup takes ImageViewRoundCorners from the assignment, so a view of another
    // type with this id throws ClassCastException here rather than at first use.
    ImageViewRoundCorners roundCornerImage = ViewBindings.findChildViewById(rootView, id);
    if (roundCornerImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new HomeCarouselItemBinding((FrameLayout) rootView, roundCornerImage);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
