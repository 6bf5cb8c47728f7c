/*
 * Bundles the course header row's views under one object: the top image, the course name,
 * description and level texts, a circular progress indicator with its two progress texts, and a
 * title. The constructor stores the views it is given without lookup or checks, and getRoot
 * returns the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.au.lorsanix.ui.commonview.TopCropImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The course header row of the course detail list (layout detai_course_top_item), looked up by
 * CourseDetailFragment.
 */
public final class CourseDetailTopItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TopCropImageView content;

  @NonNull
  public final TextView courseDescr;

  @NonNull
  public final TextView courseName;

  @NonNull
  public final TextView level;

  /**
   * The indicator and the two progress texts are separate views, so a change in progress means
   * updating each of them.
   */
  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView progressLesson;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView title;

  public CourseDetailTopItemBinding(@NonNull ConstraintLayout rootView, @NonNull TopCropImageView content, @NonNull TextView courseDescr, @NonNull TextView courseName, @NonNull TextView level, @NonNull CircularProgressIndicator progressBar, @NonNull TextView progressLesson, @NonNull TextView progressText, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.courseDescr = courseDescr;
    this.courseName = courseName;
    this.level = level;
    this.progressBar = progressBar;
    this.progressLesson = progressLesson;
    this.progressText = progressText;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
