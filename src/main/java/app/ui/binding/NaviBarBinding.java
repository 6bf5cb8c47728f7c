/*
 * Binds a navigation bar whose LinearLayout root holds a badge view, a mypageLayout
 * ConstraintLayout, and the my-page, home, map, channel, favorite and aiDrillIcon icons. bind
 * checks each child id in turn inside a labeled block and throws naming the first id with no view.
 * HomeBinding and TutorialBinding call bind on the bar view they locate and nest the result in
 * their own binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;

public final class NaviBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View mypageBadge;

  @NonNull
  public final ImageView mypageIcon;

  @NonNull
  public final ImageView aiDrillIcon;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView homeIcon;

  /**
   * The same object as rootView; bind casts the root a second time instead of looking it up.
   */
  @NonNull
  public final LinearLayout navigationLayout;

  @NonNull
  public final ImageView mapIcon;

  @NonNull
  public final ConstraintLayout mypageLayout;

  public NaviBarBinding(@NonNull LinearLayout rootView, @NonNull View mypageBadge,
      @NonNull ImageView mypageIcon, @NonNull ImageView aiDrillIcon, @NonNull ImageView channelIcon,
      @NonNull ImageView favoriteIcon, @NonNull ImageView homeIcon,
      @NonNull LinearLayout navigationLayout, @NonNull ImageView mapIcon,
      @NonNull ConstraintLayout mypageLayout) {
    this.rootView = rootView;
    this.mypageBadge = mypageBadge;
    this.mypageIcon = mypageIcon;
    this.aiDrillIcon = aiDrillIcon;
    this.channelIcon = channelIcon;
    this.favoriteIcon = favoriteIcon;
    this.homeIcon = homeIcon;
    this.navigationLayout = navigationLayout;
    this.mapIcon = mapIcon;
    this.mypageLayout = mypageLayout;
  }

  @NonNull
  public static NaviBarBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when the block is left early it still holds the id that was
    // not found.
    int id;
    // Each break jumps past the return to the throw below. The block returns only when all eight
    // lookups succeed.
    missingId: {
      id = R.id.mypageBadge;
      View mypageBadge = ViewBindings.findChildViewById(rootView, id);
      if (mypageBadge == null) {
        break missingId;
      }

      id = R.id.mypageIcon;
      ImageView mypageIcon = ViewBindings.findChildViewById(rootView, id);
      if (mypageIcon == null) {
        break missingId;
      }

      // Field names differ from the ids here: naviAIDrill fills aiDrillIcon, and naviMypage
      // further down fills mypageLayout.
      id = R.id.naviAIDrill;
      ImageView aiDrillIcon = ViewBindings.findChildViewById(rootView, id);
      if (aiDrillIcon == null) {
        break missingId;
      }

      id = R.id.naviChannel;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.naviFavorite;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.naviHome;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      // No lookup or null check happens here. A root that is not a LinearLayout throws
      // ClassCastException at this line, before the map and my-page lookups run.
      LinearLayout navigationLayout = (LinearLayout) rootView;

      id = R.id.naviMap;
      ImageView mapIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapIcon == null) {
        break missingId;
      }

      id = R.id.naviMypage;
      ConstraintLayout mypageLayout = ViewBindings.findChildViewById(rootView, id);
      if (mypageLayout == null) {
        break missingId;
      }

      return new NaviBarBinding((LinearLayout) rootView, mypageBadge, mypageIcon, aiDrillIcon,
          channelIcon, favoriteIcon, homeIcon, navigationLayout, mapIcon, mypageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
