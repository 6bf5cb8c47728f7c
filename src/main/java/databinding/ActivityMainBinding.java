/*
 * Inflates or wraps layout activity_main and exposes its fragment container and the navi view,
 * which is wrapped by NaviBinding from this package rather than NaviBarBinding. Both inflate
 * overloads hand the root to bind, which checks both ids.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_main.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FragmentContainerView mainFragment;
  /**
   * Typed as NaviBinding, unlike the NaviBarBinding that the other layouts here use.
   */
  @NonNull public final NaviBinding navi;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FragmentContainerView mainFragment, @NonNull NaviBinding navi) {
    this.rootView = rootView;
    this.mainFragment = mainFragment;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing id throws NullPointerException whose message names the resource; mainFragment is
    // checked before navi.
    View mainFragmentView = rootView.findViewById(R.id.mainFragment);
    if (mainFragmentView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mainFragment));
    }
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // The root must be a LinearLayout and mainFragment a FragmentContainerView, or the cast
    // throws.
    return new ActivityMainBinding((LinearLayout) rootView, (FragmentContainerView) mainFragmentView, NaviBinding.bind(naviView));
  }
}
