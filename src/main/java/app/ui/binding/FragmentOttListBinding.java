/*
 * Stores six views supplied by the caller in public final fields. No inflation, lookup or null
 * check happens here, so the caller must pass views already of the declared types; getRoot returns
 * the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_ott_list, looked up by OttListFragment: the contents list (banner), the
 * OTT banner image, the pull-to-refresh layout and the title.
 */
public final class FragmentOttListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView banner;

  @NonNull
  public final ImageView ottBanner;

  /**
   * Typed as SwipeRefreshLayout, so callers can set its refreshing state and refresh listener
   * directly through this field without a cast.
   */
  @NonNull
  public final SwipeRefreshLayout ottContentsRefresh;

  @NonNull
  public final TextView title;

  public FragmentOttListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull RecyclerView banner, @NonNull ImageView ottBanner, @NonNull SwipeRefreshLayout ottContentsRefresh, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.banner = banner;
    this.ottBanner = ottBanner;
    this.ottContentsRefresh = ottContentsRefresh;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
