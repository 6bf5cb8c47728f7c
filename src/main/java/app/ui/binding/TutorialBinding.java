/*
 * Binds activity_tutorial: a ConstraintLayout root, a back button, a nested navigation bar binding
 * and its frame, and a set of texts, layouts, a tab indicator and a ViewPager2. inflate builds the
 * layout without a parent and looks up each id in a fixed order inside a labeled block, leaving at
 * the first miss to throw with that id. Some looked-up views must exist even though no field
 * stores them. getRoot and getRootLayout return the same root, the second typed as
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.au.aeonch.R;
import com.google.android.material.tabs.TabLayout;

public final class TutorialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonBack;

  /**
   * A binding rather than a view; its root is the view under R.id.navi. It is distinct from
   * naviLayout, a FrameLayout found by its own id.
   */
  @NonNull
  public final NaviBarBinding navi;

  @NonNull
  public final FrameLayout naviLayout;

  @NonNull
  public final LinearLayout freeFirstTimeLayout;

  @NonNull
  public final TextView loggedInText;

  @NonNull
  public final TextView loginButtonBackText;

  @NonNull
  public final TextView loginButtonNextText;

  @NonNull
  public final LinearLayout loginPurchasedLayout;

  @NonNull
  public final TextView loginButtonRestoreText;

  @NonNull
  public final TextView loginDescriptionText;

  @NonNull
  public final TabLayout loginIndicator;

  @NonNull
  public final TextView loginProviderText;

  @NonNull
  public final ViewPager2 loginViewPager;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final TextView serviceMemberDescriptionText;

  /**
   * Named after its id, unlike most fields here, which drop the tutorial prefix and add Text or
   * Layout; for example, R.id.tutorialPolicy fills policyText.
   */
  @NonNull
  public final TextView tutorialSubsPolicy;

  @NonNull
  public final TextView termsText;

  public TutorialBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView buttonBack,
      @NonNull NaviBarBinding navi, @NonNull FrameLayout naviLayout,
      @NonNull LinearLayout freeFirstTimeLayout, @NonNull TextView loggedInText,
      @NonNull TextView loginButtonBackText, @NonNull TextView loginButtonNextText,
      @NonNull LinearLayout loginPurchasedLayout, @NonNull TextView loginButtonRestoreText,
      @NonNull TextView loginDescriptionText, @NonNull TabLayout loginIndicator,
      @NonNull TextView loginProviderText, @NonNull ViewPager2 loginViewPager,
      @NonNull TextView policyText, @NonNull TextView serviceMemberDescriptionText,
      @NonNull TextView tutorialSubsPolicy, @NonNull TextView termsText) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.navi = navi;
    this.naviLayout = naviLayout;
    this.freeFirstTimeLayout = freeFirstTimeLayout;
    this.loggedInText = loggedInText;
    this.loginButtonBackText = loginButtonBackText;
    this.loginButtonNextText = loginButtonNextText;
    this.loginPurchasedLayout = loginPurchasedLayout;
    this.loginButtonRestoreText = loginButtonRestoreText;
    this.loginDescriptionText = loginDescriptionText;
    this.loginIndicator = loginIndicator;
    this.loginProviderText = loginProviderText;
    this.loginViewPager = loginViewPager;
    this.policyText = policyText;
    this.serviceMemberDescriptionText = serviceMemberDescriptionText;
    this.tutorialSubsPolicy = tutorialSubsPolicy;
    this.termsText = termsText;
  }

  @NonNull
  public static TutorialBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_tutorial, null, false);
    // Updated before each lookup, so the throw after the block names the id that was tried last
    // and not found.
    int id;
    // Every failed null check breaks out to the throw. Reaching the return means all twenty-three
    // lookups found a view.
    missingId: {
      id = R.id.buttonBack;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.navi;
      // Looked up as a plain View because only NaviBarBinding.bind knows the children of this
      // view.
      View navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }
      // Runs before the remaining lookups. A navigation bar missing one of its children therefore
      // throws from bind, naming that child's id, even if later ids here are also missing. If a
      // later id is missing instead, this nested binding is dropped when the throw happens.
      NaviBarBinding naviBinding = NaviBarBinding.bind(navi);

      id = R.id.naviLayout;
      FrameLayout naviLayout = ViewBindings.findChildViewById(rootView, id);
      if (naviLayout == null) {
        break missingId;
      }

      // From here through tutorialButtonSkip, the found views are only checked for presence and
      // are not passed to the constructor. The layout must still contain all six, or inflate
      // fails.
      id = R.id.splashImgBg;
      ImageView splashImgBg = ViewBindings.findChildViewById(rootView, id);
      if (splashImgBg == null) {
        break missingId;
      }

      id = R.id.splashImgBgBottomGradient;
      ImageView splashImgBgBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (splashImgBgBottomGradient == null) {
        break missingId;
      }

      id = R.id.topLayout;
      // The generic result is cast to ScrollView on assignment, so a view of another type under
      // topLayout throws ClassCastException here.
      ScrollView topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tutorialBackImage;
      ImageView tutorialBackImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBackImage == null) {
        break missingId;
      }

      id = R.id.tutorialButtonNext;
      TextView tutorialButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonNext == null) {
        break missingId;
      }

      id = R.id.tutorialButtonSkip;
      TextView tutorialButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonSkip == null) {
        break missingId;
      }

      id = R.id.tutorialFreeFirstTime;
      // Field name and id differ: tutorialFreeFirstTime fills freeFirstTimeLayout, and
      // tutorialLoginButtonPurchased further down fills loginPurchasedLayout.
      LinearLayout freeFirstTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeFirstTimeLayout == null) {
        break missingId;
      }

      id = R.id.tutorialLoggedIn;
      TextView loggedInText = ViewBindings.findChildViewById(rootView, id);
      if (loggedInText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginButtonBack;
      TextView loginButtonBackText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonBackText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginButtonNext;
      TextView loginButtonNextText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonNextText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginButtonPurchased;
      LinearLayout loginPurchasedLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPurchasedLayout == null) {
        break missingId;
      }

      id = R.id.tutorialLoginButtonRestore;
      TextView loginButtonRestoreText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonRestoreText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginDescription;
      TextView loginDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (loginDescriptionText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginIndicator;
      // A Material TabLayout, found separately from the ViewPager2 below; nothing in this binding
      // connects the indicator to the pager.
      TabLayout loginIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loginIndicator == null) {
        break missingId;
      }

      id = R.id.tutorialLoginProvider;
      TextView loginProviderText = ViewBindings.findChildViewById(rootView, id);
      if (loginProviderText == null) {
        break missingId;
      }

      id = R.id.tutorialLoginViewpager;
      ViewPager2 loginViewPager = ViewBindings.findChildViewById(rootView, id);
      if (loginViewPager == null) {
        break missingId;
      }

      id = R.id.tutorialPolicy;
      TextView policyText = ViewBindings.findChildViewById(rootView, id);
      if (policyText == null) {
        break missingId;
      }

      id = R.id.tutorialServiceMemberDescription;
      TextView serviceMemberDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (serviceMemberDescriptionText == null) {
        break missingId;
      }

      id = R.id.tutorialSubsPolicy;
      TextView tutorialSubsPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSubsPolicy == null) {
        break missingId;
      }

      id = R.id.tutorialTerms;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // Argument order follows the constructor, not the lookup order. The six presence-only views
      // are left out, and naviBinding goes where navi belongs.
      return new TutorialBinding((ConstraintLayout) rootView, buttonBack, naviBinding, naviLayout,
          freeFirstTimeLayout, loggedInText, loginButtonBackText, loginButtonNextText,
          loginPurchasedLayout, loginButtonRestoreText, loginDescriptionText, loginIndicator,
          loginProviderText, loginViewPager, policyText, serviceMemberDescriptionText,
          tutorialSubsPolicy, termsText);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Same object as getRoot, but typed as ConstraintLayout so callers skip a cast.
   */
  @NonNull
  public final ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
