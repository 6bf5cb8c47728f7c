/*
 * Inflates or wraps layout activity_home and holds its progress frame, progress bar, list and navi
 * bar, with navi bound through NaviBarBinding. Both inflate overloads pass the root to bind, which
 * looks up each id in field order and casts it to the declared type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.NaviBarBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_home.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * The layout's root must be a ConstraintLayout, because bind casts to it.
   */
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final FrameLayout frameProgress;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final RecyclerView list;
  @NonNull public final NaviBarBinding navi;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameProgress, @NonNull ProgressBar progressBar, @NonNull RecyclerView list, @NonNull NaviBarBinding navi) {
    this.rootView = rootView;
    this.frameProgress = frameProgress;
    this.progressBar = progressBar;
    this.list = list;
    this.navi = navi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself comes back; it is added to the parent
    // below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Lookups run in field order, so when several ids are missing only the first one is reported,
    // here frameProgress.
    View frameProgressView = rootView.findViewById(R.id.frameProgress);
    if (frameProgressView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.frameProgress));
    }
    View progressBarView = rootView.findViewById(R.id.progressBar);
    if (progressBarView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progressBar));
    }
    View listView = rootView.findViewById(R.id.list);
    if (listView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.list));
    }
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // Each cast throws ClassCastException if the view with that id has another type, such as list
    // not being a RecyclerView. navi is wrapped by NaviBarBinding rather than cast.
    return new ActivityHomeBinding((ConstraintLayout) rootView, (FrameLayout) frameProgressView, (ProgressBar) progressBarView, (RecyclerView) listView, NaviBarBinding.bind(naviView));
  }
}
