/*
 * Turns a home_course_item view tree into typed references. inflate builds the tree and hands its
 * root to bind, which finds the five children by id and casts them to their field types. A missing
 * child stops binding with a NullPointerException, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * One course row of a curriculum's nested list (layout home_course_item, root rootLayout).
 */
public final class CourseItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView descriptionText;

  public CourseItemBinding(@NonNull LinearLayout rootLayout, @NonNull RelativeLayout contentLayout,
      @NonNull TextView titleText, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView progressText, @NonNull TextView descriptionText) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.progressIndicator = progressIndicator;
    this.progressText = progressText;
    this.descriptionText = descriptionText;
  }

  @NonNull
  public static CourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters resolve against it, but attaching is
    // done below; with attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.home_course_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing view throws NullPointerException naming it.
   */
  @NonNull
  public static CourseItemBinding bind(@NonNull View rootView) {
    // Array order fixes each view's index: contentLayout is views[0] and descriptionText is
    // views[4]. The constructor call below relies on these indexes, so the id list and the casts
    // must change together.
    int[] ids = {R.id.contentLayout, R.id.titleText, R.id.progressIndicator, R.id.progressText,
        R.id.descriptionText};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The loop stops at the first id not found, so the message names only that one.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must itself be a LinearLayout and each found view must match its cast, or
    // ClassCastException is thrown.
    return new CourseItemBinding((LinearLayout) rootView, (RelativeLayout) views[0],
        (TextView) views[1], (LinearProgressIndicator) views[2], (TextView) views[3],
        (TextView) views[4]);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
