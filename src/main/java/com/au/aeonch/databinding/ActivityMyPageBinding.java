/*
 * Holds typed references to the views of the my-page layout so screens reach them without repeated
 * lookups. Creation runs one way: either inflate overload inflates R.layout.activity_my_page,
 * optionally adds it to a parent, and passes the root to bind. bind finds each required view by
 * ID, stops at the first one that is absent, casts each to its field type and hands everything to
 * the private constructor. Instances hold only final references and do no work after construction,
 * so a binding stays tied to the one view tree it was bound to.
 */
package com.au.aeonch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.NaviBarBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_my_page.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityMyPageBinding implements ViewBinding {
  /**
   * The layout's outermost view. bind casts the view it is given to LinearLayout, so a root of
   * another type fails there with ClassCastException; callers reach it through getRoot.
   */
  @NonNull private final LinearLayout rootView;
  /**
   * Fields follow the order of the lookups in bind and of the constructor parameters; each holds
   * the view found under the ID of the same name, typed by the class that the cast in bind
   * expects.
   */
  @NonNull public final LinearLayout loginStatus;
  @NonNull public final TextView lolaLoginStatus;
  @NonNull public final TextView videoLoginStatus;
  /**
   * The only ImageView field; the cast in bind requires the element behind loginInfoIcon to be an
   * ImageView or a subclass of it.
   */
  @NonNull public final ImageView loginInfoIcon;
  @NonNull public final TextView loginInfoAuID;
  @NonNull public final TextView loginInfoAuMax;
  @NonNull public final TextView loginInfoAuSubs;
  @NonNull public final TextView loginDescription;
  /**
   * loginStatus, loginInfoLayout, accountInfoLayout, memberSection, withdrawalSection and
   * confirmMode are typed LinearLayout, so changing one of those elements to another container
   * breaks the cast in bind at run time.
   */
  @NonNull public final LinearLayout loginInfoLayout;
  @NonNull public final LinearLayout accountInfoLayout;
  @NonNull public final TextView accountNameText;
  @NonNull public final LinearLayout memberSection;
  @NonNull public final LinearLayout withdrawalSection;
  @NonNull public final TextView auidSetting;
  /**
   * logout and logoutButton are separate required IDs; removing either from the layout makes bind
   * throw even if the other remains.
   */
  @NonNull public final TextView logout;
  @NonNull public final TextView logoutButton;
  @NonNull public final TextView withdrawal;
  @NonNull public final TextView notification;
  /**
   * Typed as plain View, so the element behind notificationBadge may be any view class without
   * breaking the cast in bind.
   */
  @NonNull public final View notificationBadge;
  @NonNull public final TextView favorite;
  @NonNull public final TextView viewingHistory;
  @NonNull public final TextView appPush;
  @NonNull public final TextView recommendUserSetting;
  /**
   * The one SwitchCompat field; the element behind areaPush must be SwitchCompat or a subclass of
   * it for the cast in bind to succeed.
   */
  @NonNull public final SwitchCompat areaPush;
  @NonNull public final TextView map;
  @NonNull public final TextView mapDetail;
  @NonNull public final TextView areaStation;
  @NonNull public final TextView areaDowntown;
  @NonNull public final TextView help;
  @NonNull public final TextView contact;
  @NonNull public final TextView terms;
  @NonNull public final TextView policy;
  @NonNull public final TextView cacheClear;
  @NonNull public final TextView installReferrer;
  @NonNull public final TextView version;
  @NonNull public final LinearLayout confirmMode;
  @NonNull public final TextView cpName;
  @NonNull public final TextView did;
  @NonNull public final TextView previewEnd;
  /**
   * Not a view but the nested binding of the view found under navi, built by NaviBarBinding.bind;
   * callers reach that part's children through navi rather than through this class.
   */
  @NonNull public final NaviBarBinding navi;

  /**
   * Private, so instances come only from bind, after each view lookup has succeeded. Many
   * parameters share the type TextView, so a swapped pair would still compile; the argument order
   * in bind must match this list exactly.
   */
  private ActivityMyPageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loginStatus, @NonNull TextView lolaLoginStatus, @NonNull TextView videoLoginStatus, @NonNull ImageView loginInfoIcon, @NonNull TextView loginInfoAuID, @NonNull TextView loginInfoAuMax, @NonNull TextView loginInfoAuSubs, @NonNull TextView loginDescription, @NonNull LinearLayout loginInfoLayout, @NonNull LinearLayout accountInfoLayout, @NonNull TextView accountNameText, @NonNull LinearLayout memberSection, @NonNull LinearLayout withdrawalSection, @NonNull TextView auidSetting, @NonNull TextView logout, @NonNull TextView logoutButton, @NonNull TextView withdrawal, @NonNull TextView notification, @NonNull View notificationBadge, @NonNull TextView favorite, @NonNull TextView viewingHistory, @NonNull TextView appPush, @NonNull TextView recommendUserSetting, @NonNull SwitchCompat areaPush, @NonNull TextView map, @NonNull TextView mapDetail, @NonNull TextView areaStation, @NonNull TextView areaDowntown, @NonNull TextView help, @NonNull TextView contact, @NonNull TextView terms, @NonNull TextView policy, @NonNull TextView cacheClear, @NonNull TextView installReferrer, @NonNull TextView version, @NonNull LinearLayout confirmMode, @NonNull TextView cpName, @NonNull TextView did, @NonNull TextView previewEnd, @NonNull NaviBarBinding navi) {
    // Stores the references only; nothing here reads or changes the views.
    this.rootView = rootView;
    this.loginStatus = loginStatus;
    this.lolaLoginStatus = lolaLoginStatus;
    this.videoLoginStatus = videoLoginStatus;
    this.loginInfoIcon = loginInfoIcon;
    this.loginInfoAuID = loginInfoAuID;
    this.loginInfoAuMax = loginInfoAuMax;
    this.loginInfoAuSubs = loginInfoAuSubs;
    this.loginDescription = loginDescription;
    this.loginInfoLayout = loginInfoLayout;
    this.accountInfoLayout = accountInfoLayout;
    this.accountNameText = accountNameText;
    this.memberSection = memberSection;
    this.withdrawalSection = withdrawalSection;
    this.auidSetting = auidSetting;
    this.logout = logout;
    this.logoutButton = logoutButton;
    this.withdrawal = withdrawal;
    this.notification = notification;
    this.notificationBadge = notificationBadge;
    this.favorite = favorite;
    this.viewingHistory = viewingHistory;
    this.appPush = appPush;
    this.recommendUserSetting = recommendUserSetting;
    this.areaPush = areaPush;
    this.map = map;
    this.mapDetail = mapDetail;
    this.areaStation = areaStation;
    this.areaDowntown = areaDowntown;
    this.help = help;
    this.contact = contact;
    this.terms = terms;
    this.policy = policy;
    this.cacheClear = cacheClear;
    this.installReferrer = installReferrer;
    this.version = version;
    this.confirmMode = confirmMode;
    this.cpName = cpName;
    this.did = did;
    this.previewEnd = previewEnd;
    this.navi = navi;
  }

  /**
   * Satisfies ViewBinding with a narrower return type, so callers get the LinearLayout root
   * without a cast, for example to pass to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent and no attaching. With a null parent the inflater has no container to
   * build the root's LayoutParams from its layout_ attributes, so the root gets them only when the
   * caller adds it somewhere.
   */
  @NonNull
  public static ActivityMyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is then called on it; with
   * false, a given parent only supplies the root's LayoutParams and the root is returned
   * unattached.
   */
  @NonNull
  public static ActivityMyPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: with true the inflater would return parent instead of the
    // layout's root, and bind would then search and cast the wrong view, so any attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_my_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a bind that throws leaves the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds these IDs, including one inflated elsewhere. Each lookup is
   * checked right after it runs, so the first missing ID stops binding and later missing ones go
   * unreported; all casts run only after every lookup has passed, in the constructor call at the
   * end.
   */
  @NonNull
  public static ActivityMyPageBinding bind(@NonNull View rootView) {
    // findViewById checks the view itself and then its descendants; if two views share an ID, the
    // first one reached is bound. A miss throws NullPointerException whose message ends in the
    // full resource name, one ending in :id/loginStatus here.
    View loginStatusView = rootView.findViewById(R.id.loginStatus);
    if (loginStatusView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginStatus));
    }
    View lolaLoginStatusView = rootView.findViewById(R.id.lolaLoginStatus);
    if (lolaLoginStatusView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lolaLoginStatus));
    }
    View videoLoginStatusView = rootView.findViewById(R.id.videoLoginStatus);
    if (videoLoginStatusView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.videoLoginStatus));
    }
    View loginInfoIconView = rootView.findViewById(R.id.loginInfoIcon);
    if (loginInfoIconView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginInfoIcon));
    }
    View loginInfoAuIDView = rootView.findViewById(R.id.loginInfoAuID);
    if (loginInfoAuIDView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginInfoAuID));
    }
    View loginInfoAuMaxView = rootView.findViewById(R.id.loginInfoAuMax);
    if (loginInfoAuMaxView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginInfoAuMax));
    }
    View loginInfoAuSubsView = rootView.findViewById(R.id.loginInfoAuSubs);
    if (loginInfoAuSubsView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginInfoAuSubs));
    }
    View loginDescriptionView = rootView.findViewById(R.id.loginDescription);
    if (loginDescriptionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginDescription));
    }
    View loginInfoLayoutView = rootView.findViewById(R.id.loginInfoLayout);
    if (loginInfoLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loginInfoLayout));
    }
    View accountInfoLayoutView = rootView.findViewById(R.id.accountInfoLayout);
    if (accountInfoLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountInfoLayout));
    }
    View accountNameTextView = rootView.findViewById(R.id.accountNameText);
    if (accountNameTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountNameText));
    }
    View memberSectionView = rootView.findViewById(R.id.memberSection);
    if (memberSectionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.memberSection));
    }
    View withdrawalSectionView = rootView.findViewById(R.id.withdrawalSection);
    if (withdrawalSectionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.withdrawalSection));
    }
    // Each check follows the same pattern: an absent view ends bind at once with that ID's
    // resource name in the message, so a layout missing three of these IDs needs three runs to
    // reveal them all.
    View auidSettingView = rootView.findViewById(R.id.auidSetting);
    if (auidSettingView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.auidSetting));
    }
    View logoutView = rootView.findViewById(R.id.logout);
    if (logoutView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logout));
    }
    View logoutButtonView = rootView.findViewById(R.id.logoutButton);
    if (logoutButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logoutButton));
    }
    View withdrawalView = rootView.findViewById(R.id.withdrawal);
    if (withdrawalView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.withdrawal));
    }
    View notificationView = rootView.findViewById(R.id.notification);
    if (notificationView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notification));
    }
    // notificationBadge is looked up like the rest, though its field accepts any view class; only
    // its presence is required.
    View notificationBadgeView = rootView.findViewById(R.id.notificationBadge);
    if (notificationBadgeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notificationBadge));
    }
    View favoriteView = rootView.findViewById(R.id.favorite);
    if (favoriteView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favorite));
    }
    View viewingHistoryView = rootView.findViewById(R.id.viewingHistory);
    if (viewingHistoryView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewingHistory));
    }
    View appPushView = rootView.findViewById(R.id.appPush);
    if (appPushView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.appPush));
    }
    View recommendUserSettingView = rootView.findViewById(R.id.recommendUserSetting);
    if (recommendUserSettingView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recommendUserSetting));
    }
    // Finding areaPush proves only that the ID exists; whether it is a SwitchCompat is first
    // checked by the cast in the closing constructor call.
    View areaPushView = rootView.findViewById(R.id.areaPush);
    if (areaPushView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.areaPush));
    }
    View mapView = rootView.findViewById(R.id.map);
    if (mapView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.map));
    }
    View mapDetailView = rootView.findViewById(R.id.mapDetail);
    if (mapDetailView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mapDetail));
    }
    View areaStationView = rootView.findViewById(R.id.areaStation);
    if (areaStationView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.areaStation));
    }
    View areaDowntownView = rootView.findViewById(R.id.areaDowntown);
    if (areaDowntownView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.areaDowntown));
    }
    View helpView = rootView.findViewById(R.id.help);
    if (helpView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.help));
    }
    View contactView = rootView.findViewById(R.id.contact);
    if (contactView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contact));
    }
    View termsView = rootView.findViewById(R.id.terms);
    if (termsView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.terms));
    }
    View policyView = rootView.findViewById(R.id.policy);
    if (policyView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.policy));
    }
    // The resource name is looked up only on the failure path; a successful bind does one
    // findViewById per field and nothing more.
    View cacheClearView = rootView.findViewById(R.id.cacheClear);
    if (cacheClearView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cacheClear));
    }
    View installReferrerView = rootView.findViewById(R.id.installReferrer);
    if (installReferrerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.installReferrer));
    }
    View versionView = rootView.findViewById(R.id.version);
    if (versionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.version));
    }
    // confirmMode is required like every other ID here; a layout without it cannot be bound by
    // this class.
    View confirmModeView = rootView.findViewById(R.id.confirmMode);
    if (confirmModeView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.confirmMode));
    }
    View cpNameView = rootView.findViewById(R.id.cpName);
    if (cpNameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cpName));
    }
    View didView = rootView.findViewById(R.id.did);
    if (didView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.did));
    }
    View previewEndView = rootView.findViewById(R.id.previewEnd);
    if (previewEndView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.previewEnd));
    }
    // The navi view is found here as a plain View and turned into a binding only in the final
    // call, so anything thrown by NaviBarBinding.bind surfaces after every lookup of this class
    // has passed.
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // Arguments follow the constructor's parameter order. Each cast can throw ClassCastException
    // if the layout changed a view's class, and since no binding exists before this call, a failed
    // bind leaves no partly filled instance.
    return new ActivityMyPageBinding((LinearLayout) rootView, (LinearLayout) loginStatusView, (TextView) lolaLoginStatusView, (TextView) videoLoginStatusView, (ImageView) loginInfoIconView, (TextView) loginInfoAuIDView, (TextView) loginInfoAuMaxView, (TextView) loginInfoAuSubsView, (TextView) loginDescriptionView, (LinearLayout) loginInfoLayoutView, (LinearLayout) accountInfoLayoutView, (TextView) accountNameTextView, (LinearLayout) memberSectionView, (LinearLayout) withdrawalSectionView, (TextView) auidSettingView, (TextView) logoutView, (TextView) logoutButtonView, (TextView) withdrawalView, (TextView) notificationView, (View) notificationBadgeView, (TextView) favoriteView, (TextView) viewingHistoryView, (TextView) appPushView, (TextView) recommendUserSettingView, (SwitchCompat) areaPushView, (TextView) mapView, (TextView) mapDetailView, (TextView) areaStationView, (TextView) areaDowntownView, (TextView) helpView, (TextView) contactView, (TextView) termsView, (TextView) policyView, (TextView) cacheClearView, (TextView) installReferrerView, (TextView) versionView, (LinearLayout) confirmModeView, (TextView) cpNameView, (TextView) didView, (TextView) previewEndView, NaviBarBinding.bind(naviView));
  }
}
