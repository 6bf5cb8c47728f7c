package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;

/**
 * firstLayout and titleRoot have the same type and differ only by position. Swapping them in
 * the constructor call compiles but binds each name to the wrong layout.
 */
public final class SectionListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView filter;

  @NonNull
  public final LinearLayout titleRoot;

  public SectionListBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull LinearLayout firstLayout, @NonNull TextView filter,
      @NonNull LinearLayout titleRoot) {
    this.rootView = rootView;
    this.title = title;
    this.firstLayout = firstLayout;
    this.filter = filter;
    this.titleRoot = titleRoot;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated home_title; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static SectionListBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.title, R.id.firstLayout, R.id.filter, R.id.titleRoot};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new SectionListBinding((LinearLayout) rootView, (TextView) views[0],
        (LinearLayout) views[1], (TextView) views[2], (LinearLayout) views[3]);
  }

}
