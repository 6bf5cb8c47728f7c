/*
 * Ties a LinearLayout root to nine child views: an arrow, a rounded-corner image, title, level,
 * count and footer texts, a content layout, a RecyclerView and a linear progress indicator. bind
 * collects them by id in one pass and casts each by position. It then hands them to the
 * constructor in the same order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;

import com.au.lorsanix.ui.commonview.ImageViewRoundCorners;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one layout whose root is a LinearLayout. Every field is final and non-null;
 * bind looks them up in home_course_list_item.
 */
public final class ProgressListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView arrow;

  /**
   * A custom view class rather than an Android widget; the cast in bind requires the layout to use
   * exactly this class for roundCornerImage.
   */
  @NonNull
  public final ImageViewRoundCorners roundCornerImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView level;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView countText;

  /**
   * A Material Components progress indicator; the layout must declare this class or the cast in
   * bind fails.
   */
  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView footerText;

  public ProgressListBinding(
      @NonNull LinearLayout rootLayout,
      @NonNull ImageView arrow,
      @NonNull ImageViewRoundCorners roundCornerImage,
      @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout,
      @NonNull TextView level,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView countText,
      @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView footerText
  ) {
    this.rootLayout = rootLayout;
    this.arrow = arrow;
    this.roundCornerImage = roundCornerImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.level = level;
    this.recyclerView = recyclerView;
    this.countText = countText;
    this.progressIndicator = progressIndicator;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Binds an inflated home_course_list_item; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static ProgressListBinding bind(@NonNull View rootView) {
    // Order matters because views[i] is cast by position. contentLayout at index 3 becomes a
    // LinearLayout and progressIndicator at index 7 a LinearProgressIndicator. Inserting an id
    // shifts every cast after it.
    int[] ids = {R.id.arrow, R.id.roundCornerImage, R.id.titleText, R.id.contentLayout, R.id.level,
        R.id.recyclerView, R.id.countText, R.id.progressIndicator, R.id.footerText};
    View[] views = new View[ids.length];
    // No partial binding is ever returned: the loop throws at the first id with no view, before
    // anything is constructed.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ProgressListBinding((LinearLayout) rootView, (ImageView) views[0],
        (ImageViewRoundCorners) views[1], (TextView) views[2], (LinearLayout) views[3],
        (TextView) views[4], (RecyclerView) views[5], (TextView) views[6],
        (LinearProgressIndicator) views[7], (TextView) views[8]);
  }

}
