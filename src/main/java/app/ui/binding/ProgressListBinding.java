package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.au.lorsanix.ui.commonview.ImageViewRoundCorners;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one layout whose root is a LinearLayout. Every field is final and non-null,
 * and nothing here looks views up or checks them, so the caller must pass views that already
 * exist.
 */
public final class ProgressListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageViewRoundCorners roundCornerImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView footerText;

  public ProgressListBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView imageView,
      @NonNull ImageViewRoundCorners roundCornerImage,
      @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout,
      @NonNull TextView subtitleText,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView countText,
      @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView footerText
  ) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.roundCornerImage = roundCornerImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.countText = countText;
    this.progressIndicator = progressIndicator;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same LinearLayout given to the constructor, so callers that add the root to a
    // parent attach this whole view tree.
    return rootView;
  }

}
