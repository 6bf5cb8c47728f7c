/*
 * Binds the navi layout, whose LinearLayout root holds the single looked-up child
 * navigationLayout. A binding comes either from inflate or from bind on an existing root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/navi.xml (what the ViewBinding plugin generates in a real build). */
public final class NaviBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout navigationLayout;

  private NaviBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navigationLayout) {
    this.rootView = rootView;
    this.navigationLayout = navigationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-typed LayoutParams. An
    // attachToParent of true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviBinding bind(@NonNull View rootView) {
    View navigationLayoutView = rootView.findViewById(R.id.navigationLayout);
    if (navigationLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navigationLayout));
    }
    // Both the root and the child must be LinearLayouts. findViewById also checks the root itself,
    // so a root carrying the navigationLayout ID would be returned as the child too.
    return new NaviBinding((LinearLayout) rootView, (LinearLayout) navigationLayoutView);
  }
}
