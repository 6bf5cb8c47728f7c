package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.au.aeonch.R;
import com.pritatia.android.paas.player.mobile.PaaSView;

/**
 * Binds layout bvl_view (a merge layout, the content of BVLView): the player view and the error text.
 */
public final class ContentDao implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PaaSView paasView;

  @NonNull
  public final TextView errorView;

  private ContentDao(@NonNull View rootView, @NonNull PaaSView paasView, @NonNull TextView errorView) {
    this.rootView = rootView;
    this.paasView = paasView;
    this.errorView = errorView;
  }

  /** A merge layout needs its parent: the views are inflated straight into it. */
  @NonNull
  public static ContentDao inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.bvl_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ContentDao bind(@NonNull View rootView) {
    return new ContentDao(rootView, rootView.findViewById(R.id.paasView),
        rootView.findViewById(R.id.errorView));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
