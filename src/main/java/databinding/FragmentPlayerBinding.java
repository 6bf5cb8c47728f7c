/*
 * Holds the twenty-three child views of the fragment_player layout plus its ConstraintLayout root,
 * looked up once so callers avoid repeated tree searches. A binding comes from inflate, which
 * inflates fragment_player and passes the root to bind, or from calling bind directly on a tree
 * inflated elsewhere. bind checks each ID in turn and throws a NullPointerException naming the
 * first one absent, then casts each view to its field type. A returned binding therefore never
 * holds a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;
import com.google.android.material.slider.Slider;

/** View binding of layout/fragment_player.xml (what the ViewBinding plugin generates in a real build). */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * Private, and handed out only through getRoot as a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;
  /**
   * Typed as the Material Components Slider, so bind casts to it. A plain SeekBar under the
   * seekBar ID would fail that cast.
   */
  @NonNull public final Slider seekBar;
  @NonNull public final TextView errorMessage;
  @NonNull public final TextView titleText;
  @NonNull public final TextView copyRight;
  @NonNull public final TextView provider;
  /**
   * vKksView and hKksView are separate FrameLayouts, as are vThumbnail and hThumbnail. Each member
   * of a pair is bound on its own, and both must exist in the layout.
   */
  @NonNull public final FrameLayout vKksView;
  @NonNull public final FrameLayout hKksView;
  @NonNull public final ImageView vThumbnail;
  @NonNull public final ImageView hThumbnail;
  /**
   * topBg and bottomBg are ImageViews, while gradationBottom further down is a plain View, so only
   * the first two are checked against a specific class.
   */
  @NonNull public final ImageView topBg;
  @NonNull public final ImageView bottomBg;
  /**
   * tapTop, tapBottom and gradationBottom are kept as plain View, so any view class passes their
   * casts. Only a missing ID can make them fail.
   */
  @NonNull public final View tapTop;
  @NonNull public final View tapBottom;
  @NonNull public final ImageView play;
  @NonNull public final ImageView rewind;
  @NonNull public final ImageView forward;
  /**
   * durationTime and playTime are only held here as TextViews. Any time text they show is set by
   * callers.
   */
  @NonNull public final TextView durationTime;
  @NonNull public final TextView playTime;
  @NonNull public final LinearLayout controller;
  @NonNull public final LinearLayout description;
  @NonNull public final View gradationBottom;
  @NonNull public final LinearLayout liCPNotice;
  /**
   * The binding holds only the RecyclerView, so its adapter and layout manager are set by callers.
   */
  @NonNull public final RecyclerView tags;

  /**
   * Private and reachable only from bind, which passes its arguments in the same order as the
   * field declarations.
   */
  private FragmentPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull Slider seekBar, @NonNull TextView errorMessage, @NonNull TextView titleText, @NonNull TextView copyRight, @NonNull TextView provider, @NonNull FrameLayout vKksView, @NonNull FrameLayout hKksView, @NonNull ImageView vThumbnail, @NonNull ImageView hThumbnail, @NonNull ImageView topBg, @NonNull ImageView bottomBg, @NonNull View tapTop, @NonNull View tapBottom, @NonNull ImageView play, @NonNull ImageView rewind, @NonNull ImageView forward, @NonNull TextView durationTime, @NonNull TextView playTime, @NonNull LinearLayout controller, @NonNull LinearLayout description, @NonNull View gradationBottom, @NonNull LinearLayout liCPNotice, @NonNull RecyclerView tags) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.errorMessage = errorMessage;
    this.titleText = titleText;
    this.copyRight = copyRight;
    this.provider = provider;
    this.vKksView = vKksView;
    this.hKksView = hKksView;
    this.vThumbnail = vThumbnail;
    this.hThumbnail = hThumbnail;
    this.topBg = topBg;
    this.bottomBg = bottomBg;
    this.tapTop = tapTop;
    this.tapBottom = tapBottom;
    this.play = play;
    this.rewind = rewind;
    this.forward = forward;
    this.durationTime = durationTime;
    this.playTime = playTime;
    this.controller = controller;
    this.description = description;
    this.gradationBottom = gradationBottom;
    this.liCPNotice = liCPNotice;
    this.tags = tags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as a ConstraintLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout_ attributes and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build parent-typed LayoutParams
    // for the root. When attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a failed lookup throws with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Lookups search the root and its descendants, and the first ID not found stops bind. For
    // example, a layout lacking both seekBar and tags reports only seekBar.
    View seekBarView = rootView.findViewById(R.id.seekBar);
    if (seekBarView == null) {
      // getResourceName turns the ID into a readable name of the form package:id/seekBar for the
      // message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.seekBar));
    }
    View errorMessageView = rootView.findViewById(R.id.errorMessage);
    if (errorMessageView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.errorMessage));
    }
    View titleTextView = rootView.findViewById(R.id.titleText);
    if (titleTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
    }
    View copyRightView = rootView.findViewById(R.id.copyRight);
    if (copyRightView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.copyRight));
    }
    View providerView = rootView.findViewById(R.id.provider);
    if (providerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.provider));
    }
    // The lookup by ID ignores nesting, so vKksView may sit at any depth below the root.
    View vKksViewView = rootView.findViewById(R.id.vKksView);
    if (vKksViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.vKksView));
    }
    View hKksViewView = rootView.findViewById(R.id.hKksView);
    if (hKksViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.hKksView));
    }
    View vThumbnailView = rootView.findViewById(R.id.vThumbnail);
    if (vThumbnailView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.vThumbnail));
    }
    View hThumbnailView = rootView.findViewById(R.id.hThumbnail);
    if (hThumbnailView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.hThumbnail));
    }
    View topBgView = rootView.findViewById(R.id.topBg);
    if (topBgView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.topBg));
    }
    View bottomBgView = rootView.findViewById(R.id.bottomBg);
    if (bottomBgView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bottomBg));
    }
    View tapTopView = rootView.findViewById(R.id.tapTop);
    if (tapTopView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tapTop));
    }
    View tapBottomView = rootView.findViewById(R.id.tapBottom);
    if (tapBottomView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tapBottom));
    }
    View playView = rootView.findViewById(R.id.play);
    if (playView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.play));
    }
    View rewindView = rootView.findViewById(R.id.rewind);
    if (rewindView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rewind));
    }
    View forwardView = rootView.findViewById(R.id.forward);
    if (forwardView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forward));
    }
    View durationTimeView = rootView.findViewById(R.id.durationTime);
    if (durationTimeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.durationTime));
    }
    View playTimeView = rootView.findViewById(R.id.playTime);
    if (playTimeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.playTime));
    }
    View controllerView = rootView.findViewById(R.id.controller);
    if (controllerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.controller));
    }
    View descriptionView = rootView.findViewById(R.id.description);
    if (descriptionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.description));
    }
    View gradationBottomView = rootView.findViewById(R.id.gradationBottom);
    if (gradationBottomView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gradationBottom));
    }
    View liCPNoticeView = rootView.findViewById(R.id.liCPNotice);
    if (liCPNoticeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.liCPNotice));
    }
    View tagsView = rootView.findViewById(R.id.tags);
    if (tagsView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tags));
    }
    // The (View) casts on tapTop, tapBottom and gradationBottom always succeed. The other twenty
    // casts throw a ClassCastException when the found view's class is not the field type, for
    // example if play were a TextView.
    return new FragmentPlayerBinding((ConstraintLayout) rootView, (Slider) seekBarView, (TextView) errorMessageView, (TextView) titleTextView, (TextView) copyRightView, (TextView) providerView, (FrameLayout) vKksViewView, (FrameLayout) hKksViewView, (ImageView) vThumbnailView, (ImageView) hThumbnailView, (ImageView) topBgView, (ImageView) bottomBgView, (View) tapTopView, (View) tapBottomView, (ImageView) playView, (ImageView) rewindView, (ImageView) forwardView, (TextView) durationTimeView, (TextView) playTimeView, (LinearLayout) controllerView, (LinearLayout) descriptionView, (View) gradationBottomView, (LinearLayout) liCPNoticeView, (RecyclerView) tagsView);
  }
}
