/*
 * Holds the thirteen child views of the fragment_single_channel layout plus its ConstraintLayout
 * root, each found once by ID. The inflate methods inflate that layout and hand the root to bind,
 * and an existing tree can go to bind directly. bind null-checks every ID in field order before
 * casting, so a returned binding has every field set and a failure names the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/fragment_single_channel.xml (what the ViewBinding plugin generates in a real build). */
public final class SingleChannelFragmentBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot as a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;
  /**
   * back is a LinearLayout here, while DialogTermBinding casts its back to an ImageView. Each
   * binding casts to its own class, so one ID can hold different classes in different layouts.
   */
  @NonNull public final LinearLayout back;
  /**
   * llSingleChanelTitle and singleChanelTitle have separate IDs. bind succeeds whether or not the
   * TextView sits inside the LinearLayout.
   */
  @NonNull public final LinearLayout llSingleChanelTitle;
  @NonNull public final TextView singleChanelTitle;
  @NonNull public final ImageView volume;
  @NonNull public final ImageView favorite;
  /**
   * channelFragment and detailFragment are held as container views only. The fragments placed in
   * them are not reachable through this binding.
   */
  @NonNull public final FragmentContainerView channelFragment;
  @NonNull public final LinearLayout detailFrame;
  @NonNull public final FragmentContainerView detailFragment;
  @NonNull public final FrameLayout screenSize;
  @NonNull public final ImageView screenSizeIcon;
  @NonNull public final ImageView search;
  @NonNull public final FrameLayout fullscreenView;
  @NonNull public final ImageView fullscreenButton;

  /**
   * Private, so instances come only from bind once every lookup has passed.
   */
  private SingleChannelFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout back, @NonNull LinearLayout llSingleChanelTitle, @NonNull TextView singleChanelTitle, @NonNull ImageView volume, @NonNull ImageView favorite, @NonNull FragmentContainerView channelFragment, @NonNull LinearLayout detailFrame, @NonNull FragmentContainerView detailFragment, @NonNull FrameLayout screenSize, @NonNull ImageView screenSizeIcon, @NonNull ImageView search, @NonNull FrameLayout fullscreenView, @NonNull ImageView fullscreenButton) {
    this.rootView = rootView;
    this.back = back;
    this.llSingleChanelTitle = llSingleChanelTitle;
    this.singleChanelTitle = singleChanelTitle;
    this.volume = volume;
    this.favorite = favorite;
    this.channelFragment = channelFragment;
    this.detailFrame = detailFrame;
    this.detailFragment = detailFragment;
    this.screenSize = screenSize;
    this.screenSizeIcon = screenSizeIcon;
    this.search = search;
    this.fullscreenView = fullscreenView;
    this.fullscreenButton = fullscreenButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root already typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static SingleChannelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no LayoutParams and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChannelFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the LayoutParams class for the root, while attaching is done separately.
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_single_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws once the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static SingleChannelFragmentBinding bind(@NonNull View rootView) {
    // The first ID not found stops bind. If back and search were both absent, the message would
    // name only back, as package:id/back.
    View backView = rootView.findViewById(R.id.back);
    if (backView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back));
    }
    View llSingleChanelTitleView = rootView.findViewById(R.id.llSingleChanelTitle);
    if (llSingleChanelTitleView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llSingleChanelTitle));
    }
    View singleChanelTitleView = rootView.findViewById(R.id.singleChanelTitle);
    if (singleChanelTitleView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.singleChanelTitle));
    }
    View volumeView = rootView.findViewById(R.id.volume);
    if (volumeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.volume));
    }
    View favoriteView = rootView.findViewById(R.id.favorite);
    if (favoriteView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favorite));
    }
    View channelFragmentView = rootView.findViewById(R.id.channelFragment);
    if (channelFragmentView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.channelFragment));
    }
    View detailFrameView = rootView.findViewById(R.id.detailFrame);
    if (detailFrameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.detailFrame));
    }
    View detailFragmentView = rootView.findViewById(R.id.detailFragment);
    if (detailFragmentView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.detailFragment));
    }
    View screenSizeView = rootView.findViewById(R.id.screenSize);
    if (screenSizeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.screenSize));
    }
    View screenSizeIconView = rootView.findViewById(R.id.screenSizeIcon);
    if (screenSizeIconView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.screenSizeIcon));
    }
    // search is required like the rest, so a layout without it makes bind throw rather than leave
    // the field null.
    View searchView = rootView.findViewById(R.id.search);
    if (searchView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.search));
    }
    View fullscreenViewView = rootView.findViewById(R.id.fullscreenView);
    if (fullscreenViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fullscreenView));
    }
    View fullscreenButtonView = rootView.findViewById(R.id.fullscreenButton);
    if (fullscreenButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fullscreenButton));
    }
    // Casts follow the field types. A view found under a matching ID but of another class, such as
    // a screenSize that is not a FrameLayout, throws a ClassCastException here.
    return new SingleChannelFragmentBinding((ConstraintLayout) rootView, (LinearLayout) backView, (LinearLayout) llSingleChanelTitleView, (TextView) singleChanelTitleView, (ImageView) volumeView, (ImageView) favoriteView, (FragmentContainerView) channelFragmentView, (LinearLayout) detailFrameView, (FragmentContainerView) detailFragmentView, (FrameLayout) screenSizeView, (ImageView) screenSizeIconView, (ImageView) searchView, (FrameLayout) fullscreenViewView, (ImageView) fullscreenButtonView);
  }
}
