/*
 * Holds the contents list screen's views, including a nested EmptyViewBinding, in public final
 * fields set by the constructor. Nothing here looks views up or checks them, so the caller must
 * supply non-null views of the declared types; getRoot returns the ConstraintLayout root.
 */
package app.ui.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_contents_list, looked up by ContentsListFragment.
 */
public final class FragmentContentsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView moveHome;

  @NonNull
  public final TextView title;

  /**
   * A nested binding, not a view: its image, message and content layout are reached through
   * viewEmpty's own fields.
   */
  @NonNull
  public final EmptyViewBinding viewEmpty;

  public FragmentContentsListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout empty, @NonNull TextView emptyText, @NonNull RecyclerView list,
      @NonNull TextView moveHome, @NonNull TextView title, @NonNull EmptyViewBinding viewEmpty) {
    this.rootView = rootView;
    this.back = back;
    this.empty = empty;
    this.emptyText = emptyText;
    this.list = list;
    this.moveHome = moveHome;
    this.title = title;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
