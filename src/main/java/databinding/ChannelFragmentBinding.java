/*
 * Looks up the four child views of the channel_fragment layout once and keeps them in final
 * fields, so callers reach them without searching the tree again. Both inflate methods pass the
 * new root to bind, and a tree inflated elsewhere can go to bind directly. bind throws a
 * NullPointerException naming the first missing ID, so a returned binding never has a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.au.aeonch.R;

/** View binding of layout/channel_fragment.xml (what the ViewBinding plugin generates in a real build). */
public final class ChannelFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed view to ConstraintLayout, so a
   * root of any other class fails with a ClassCastException.
   */
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final ViewPager2 viewpager2;
  @NonNull public final FrameLayout playerContainer;
  @NonNull public final LinearLayout actionView;
  @NonNull public final LinearLayout detailView;

  private ChannelFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewpager2, @NonNull FrameLayout playerContainer, @NonNull LinearLayout actionView, @NonNull LinearLayout detailView) {
    this.rootView = rootView;
    this.viewpager2 = viewpager2;
    this.playerContainer = playerContainer;
    this.actionView = actionView;
    this.detailView = detailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root LayoutParams of the
    // parent's type, while attaching is left to the next step. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.channel_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelFragmentBinding bind(@NonNull View rootView) {
    // IDs are checked in field order and bind stops at the first one absent. For example, if both
    // viewpager2 and detailView are missing, only viewpager2 is named in the message.
    View viewpager2View = rootView.findViewById(R.id.viewpager2);
    if (viewpager2View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewpager2));
    }
    View playerContainerView = rootView.findViewById(R.id.playerContainer);
    if (playerContainerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.playerContainer));
    }
    View actionViewView = rootView.findViewById(R.id.actionView);
    if (actionViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.actionView));
    }
    View detailViewView = rootView.findViewById(R.id.detailView);
    if (detailViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.detailView));
    }
    return new ChannelFragmentBinding((ConstraintLayout) rootView, (ViewPager2) viewpager2View, (FrameLayout) playerContainerView, (LinearLayout) actionViewView, (LinearLayout) detailViewView);
  }
}
