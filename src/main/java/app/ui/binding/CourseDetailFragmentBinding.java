/*
 * Holds the course detail screen's root ConstraintLayout and its back, list and title views in
 * public final fields. The constructor only stores the views the caller supplies, so the caller
 * must pass non-null views of the declared types; getRoot returns the same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_course_detail, looked up by CourseDetailFragment.
 */
public final class CourseDetailFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  public CourseDetailFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull RecyclerView list, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
