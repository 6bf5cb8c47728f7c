/*
 * inflate uses the same id-array loop as the larger bindings, here with a single entry. Adding a
 * view means extending the array, the casts and the constructor together.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

/**
 * Pairs a ConstraintLayout root with one buttonSet TextView. Both must be non-null, and getRoot
 * returns the layout.
 */
public final class TitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonSet;

  public TitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonSet) {
    this.rootView = rootView;
    this.buttonSet = buttonSet;
  }

  /**
   * Inflates activity_post_notification with no parent; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_post_notification, null, false);
    // One entry only, so views[0] is the buttonSet view that is cast to TextView below.
    int[] ids = {R.id.buttonSet};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a ConstraintLayout and buttonSet a TextView, or a ClassCastException is
    // thrown here even though the lookup succeeded.
    return new TitleBinding((ConstraintLayout) rootView,
        (TextView) views[0]);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
