/*
 * Inflates or wraps layout activity_circulation and exposes its container frame and the navi bar,
 * which is bound through NaviBarBinding. Both inflate overloads end in bind, which checks each id
 * and casts each view to its field type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.NaviBarBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_circulation.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityCirculationBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout container;
  @NonNull public final NaviBarBinding navi;

  private ActivityCirculationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull NaviBarBinding navi) {
    this.rootView = rootView;
    this.container = container;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCirculationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCirculationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs, while the parent still supplies LayoutParams. attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_circulation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCirculationBinding bind(@NonNull View rootView) {
    View containerView = rootView.findViewById(R.id.container);
    if (containerView == null) {
      // The first missing id stops binding, and the message carries that id's resource name.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.container));
    }
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // The root must be a LinearLayout and container a FrameLayout, or the casts throw
    // ClassCastException.
    return new ActivityCirculationBinding((LinearLayout) rootView, (FrameLayout) containerView, NaviBarBinding.bind(naviView));
  }
}
