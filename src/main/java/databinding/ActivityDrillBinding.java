/*
 * Inflates or wraps layout activity_drill, whose only bound child is the navi bar, wrapped by
 * NaviBarBinding. Both inflate overloads end in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.NaviBarBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_drill.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityDrillBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final NaviBarBinding navi;

  private ActivityDrillBinding(@NonNull LinearLayout rootView, @NonNull NaviBarBinding navi) {
    this.rootView = rootView;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrillBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, reaches bind.
    // attachToParent true then adds the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_drill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrillBinding bind(@NonNull View rootView) {
    // A missing navi id throws NullPointerException naming the resource.
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new ActivityDrillBinding((LinearLayout) rootView, NaviBarBinding.bind(naviView));
  }
}
