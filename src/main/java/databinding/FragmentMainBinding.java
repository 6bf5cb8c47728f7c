/*
 * Holds the fourteen child views of the fragment_main layout together with its ConstraintLayout
 * root, each looked up once by ID. The inflate methods inflate fragment_main and hand the root to
 * bind, and a tree inflated elsewhere can go to bind directly. bind null-checks every ID before
 * any cast, then builds the binding through the private constructor. A returned binding therefore
 * has every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.au.aeonch.R;

/** View binding of layout/fragment_main.xml (what the ViewBinding plugin generates in a real build). */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Private, and reachable only through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;
  /**
   * Each public field is the view found under the root with the matching ID, fixed at bind time. A
   * view added or replaced later under the same ID is not reflected in the field.
   */
  @NonNull public final RecyclerView category;
  @NonNull public final FrameLayout screenSize;
  @NonNull public final ImageView screenSizeIcon;
  @NonNull public final ImageView volume;
  @NonNull public final LinearLayout tutorial;
  @NonNull public final TextView tutorialClose;
  @NonNull public final TextView comment;
  @NonNull public final LinearLayout notification;
  @NonNull public final ImageView favorite;
  @NonNull public final LinearLayout detailFrame;
  /**
   * Held as a FragmentContainerView, the view only. Whatever fragment it hosts is not reachable
   * through this binding.
   */
  @NonNull public final FragmentContainerView detailFragment;
  @NonNull public final ViewPager2 viewpager2;
  @NonNull public final FrameLayout fullscreenView;
  @NonNull public final ImageView fullscreenButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView category, @NonNull FrameLayout screenSize, @NonNull ImageView screenSizeIcon, @NonNull ImageView volume, @NonNull LinearLayout tutorial, @NonNull TextView tutorialClose, @NonNull TextView comment, @NonNull LinearLayout notification, @NonNull ImageView favorite, @NonNull LinearLayout detailFrame, @NonNull FragmentContainerView detailFragment, @NonNull ViewPager2 viewpager2, @NonNull FrameLayout fullscreenView, @NonNull ImageView fullscreenButton) {
    this.rootView = rootView;
    this.category = category;
    this.screenSize = screenSize;
    this.screenSizeIcon = screenSizeIcon;
    this.volume = volume;
    this.tutorial = tutorial;
    this.tutorialClose = tutorialClose;
    this.comment = comment;
    this.notification = notification;
    this.favorite = favorite;
    this.detailFrame = detailFrame;
    this.detailFragment = detailFragment;
    this.viewpager2 = viewpager2;
    this.fullscreenView = fullscreenView;
    this.fullscreenButton = fullscreenButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the ViewBinding return type to ConstraintLayout, so callers get the root without a
    // cast.
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching, so the root's layout_ attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams of the parent's type.
    // The optional addView below then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // The checks run in field order and stop at the first absent ID. The message takes its text
    // from getResourceName, a name in the form package:id/category.
    View categoryView = rootView.findViewById(R.id.category);
    if (categoryView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.category));
    }
    View screenSizeView = rootView.findViewById(R.id.screenSize);
    if (screenSizeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.screenSize));
    }
    View screenSizeIconView = rootView.findViewById(R.id.screenSizeIcon);
    if (screenSizeIconView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.screenSizeIcon));
    }
    View volumeView = rootView.findViewById(R.id.volume);
    if (volumeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.volume));
    }
    View tutorialView = rootView.findViewById(R.id.tutorial);
    if (tutorialView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tutorial));
    }
    View tutorialCloseView = rootView.findViewById(R.id.tutorialClose);
    if (tutorialCloseView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tutorialClose));
    }
    View commentView = rootView.findViewById(R.id.comment);
    if (commentView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.comment));
    }
    View notificationView = rootView.findViewById(R.id.notification);
    if (notificationView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notification));
    }
    View favoriteView = rootView.findViewById(R.id.favorite);
    if (favoriteView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favorite));
    }
    View detailFrameView = rootView.findViewById(R.id.detailFrame);
    if (detailFrameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.detailFrame));
    }
    View detailFragmentView = rootView.findViewById(R.id.detailFragment);
    if (detailFragmentView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.detailFragment));
    }
    // Lookup is by ID across the whole tree. If more than one descendant carries the viewpager2
    // ID, findViewById returns whichever it meets first in its search.
    View viewpager2View = rootView.findViewById(R.id.viewpager2);
    if (viewpager2View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewpager2));
    }
    View fullscreenViewView = rootView.findViewById(R.id.fullscreenView);
    if (fullscreenViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fullscreenView));
    }
    View fullscreenButtonView = rootView.findViewById(R.id.fullscreenButton);
    if (fullscreenButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fullscreenButton));
    }
    // The casts mirror the field types. A view with a matching ID but another class, such as a
    // detailFragment that is not a FragmentContainerView, throws a ClassCastException here after
    // all null checks have passed.
    return new FragmentMainBinding((ConstraintLayout) rootView, (RecyclerView) categoryView, (FrameLayout) screenSizeView, (ImageView) screenSizeIconView, (ImageView) volumeView, (LinearLayout) tutorialView, (TextView) tutorialCloseView, (TextView) commentView, (LinearLayout) notificationView, (ImageView) favoriteView, (LinearLayout) detailFrameView, (FragmentContainerView) detailFragmentView, (ViewPager2) viewpager2View, (FrameLayout) fullscreenViewView, (ImageView) fullscreenButtonView);
  }
}
