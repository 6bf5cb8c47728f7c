/*
 * Groups a ConstraintLayout root, a FragmentContainerView and a nested NaviBarBinding for the
 * navigation bar. Only a constructor and getRoot exist, so whoever creates it must find the views
 * and bind the bar.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class MainContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final NaviBarBinding naviBar;

  public MainContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull NaviBarBinding naviBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.naviBar = naviBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
