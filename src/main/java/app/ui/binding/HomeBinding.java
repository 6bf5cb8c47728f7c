/*
 * Binds the activity_map_history layout: a ConstraintLayout root, an image, a content layout, a
 * RecyclerView, a title and a nested navigation bar. inflate looks up each child id in order and
 * throws on the first missing one. Before calling the constructor it wraps the navigation bar's
 * view in its own NaviBarBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

public final class HomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A separate binding, not a view; its root is the view found under naviBar.
   */
  @NonNull
  public final NaviBarBinding naviBar;

  @NonNull
  public final TextView titleText;

  public HomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull NaviBarBinding naviBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.naviBar = naviBar;
    this.titleText = titleText;
  }

  /**
   * Inflates activity_map_history with no parent; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_map_history, null, false);
    // Index order here must match the casts below: naviBar is at index 3 and the title text at
    // index 4.
    int[] ids = {R.id.imageView, R.id.contentLayout, R.id.recyclerView, R.id.naviBar,
        R.id.titleText};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // NaviBarBinding.bind runs its own lookups on the view at index 3. A navigation bar that lacks
    // one of its children therefore throws from there, naming that child's id rather than naviBar.
    return new HomeBinding((ConstraintLayout) rootView,
        (ImageView) views[0],
        (LinearLayout) views[1],
        (RecyclerView) views[2],
        NaviBarBinding.bind(views[3]),
        (TextView) views[4]);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
