/*
 * Inflates or wraps layout activity_map and holds eighteen of its views. These are two WebViews
 * (webview and eventWebView), the navi bar wrapped by NaviBarBinding, naviPanel, the eventPanel
 * and register views, toListText and addressText. Both inflate overloads pass the root to bind.
 * bind resolves every id in field order, throws on the first missing one, and casts each view to
 * its field type in one final constructor call.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.NaviBarBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_map.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityMapBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's root element must be one.
   */
  @NonNull private final ConstraintLayout rootView;
  /**
   * webview and eventWebView share the WebView type. Swapping them in the constructor call would
   * still compile and bind each field to the other view.
   */
  @NonNull public final WebView webview;
  @NonNull public final NaviBarBinding navi;
  /**
   * naviPanel, eventPanel, registerPanel, the two register groups and registerNames are all
   * LinearLayouts, so the compiler cannot catch them being passed in the wrong order.
   */
  @NonNull public final LinearLayout naviPanel;
  @NonNull public final LinearLayout eventPanel;
  /**
   * eventPanelClose and registerPanelClose are both ImageViews, another pair kept apart only by
   * argument order.
   */
  @NonNull public final ImageView eventPanelClose;
  @NonNull public final WebView eventWebView;
  @NonNull public final LinearLayout registerPanel;
  @NonNull public final ImageView registerPanelClose;
  @NonNull public final LinearLayout registerPanelDataGroup;
  @NonNull public final LinearLayout registerPanelErrorGroup;
  /**
   * Declared as EditText, so the cast in bind fails if the layout puts a plain TextView under
   * registerEdit.
   */
  @NonNull public final EditText registerEdit;
  /**
   * registerMsg, registerName, registerName2, toListText and addressText are all TextViews. Their
   * place in the constructor's parameter list alone decides which field gets which view.
   */
  @NonNull public final TextView registerMsg;
  @NonNull public final LinearLayout registerNames;
  @NonNull public final TextView registerName;
  @NonNull public final TextView registerName2;
  @NonNull public final Button registerButton;
  @NonNull public final TextView toListText;
  @NonNull public final TextView addressText;

  /**
   * Parameters follow field order, and bind passes the views in that same order.
   */
  private ActivityMapBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webview, @NonNull NaviBarBinding navi, @NonNull LinearLayout naviPanel, @NonNull LinearLayout eventPanel, @NonNull ImageView eventPanelClose, @NonNull WebView eventWebView, @NonNull LinearLayout registerPanel, @NonNull ImageView registerPanelClose, @NonNull LinearLayout registerPanelDataGroup, @NonNull LinearLayout registerPanelErrorGroup, @NonNull EditText registerEdit, @NonNull TextView registerMsg, @NonNull LinearLayout registerNames, @NonNull TextView registerName, @NonNull TextView registerName2, @NonNull Button registerButton, @NonNull TextView toListText, @NonNull TextView addressText) {
    this.rootView = rootView;
    this.webview = webview;
    this.navi = navi;
    this.naviPanel = naviPanel;
    this.eventPanel = eventPanel;
    this.eventPanelClose = eventPanelClose;
    this.eventWebView = eventWebView;
    this.registerPanel = registerPanel;
    this.registerPanelClose = registerPanelClose;
    this.registerPanelDataGroup = registerPanelDataGroup;
    this.registerPanelErrorGroup = registerPanelErrorGroup;
    this.registerEdit = registerEdit;
    this.registerMsg = registerMsg;
    this.registerNames = registerNames;
    this.registerName = registerName;
    this.registerName2 = registerName2;
    this.registerButton = registerButton;
    this.toListText = toListText;
    this.addressText = addressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root, which bind needs, instead of the
    // parent. The parent still gives LayoutParams, and attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Each id is looked up in field order and checked before any cast. A layout missing both
    // webview and addressText therefore reports only webview.
    View webviewView = rootView.findViewById(R.id.webview);
    if (webviewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webview));
    }
    // navi is only null-checked here; it becomes a NaviBarBinding in the final call.
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    View naviPanelView = rootView.findViewById(R.id.naviPanel);
    if (naviPanelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.naviPanel));
    }
    View eventPanelView = rootView.findViewById(R.id.eventPanel);
    if (eventPanelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.eventPanel));
    }
    View eventPanelCloseView = rootView.findViewById(R.id.eventPanelClose);
    if (eventPanelCloseView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.eventPanelClose));
    }
    View eventWebViewView = rootView.findViewById(R.id.eventWebView);
    if (eventWebViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.eventWebView));
    }
    // The register views from here through registerButton are all required, so a layout without
    // them cannot be bound.
    View registerPanelView = rootView.findViewById(R.id.registerPanel);
    if (registerPanelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerPanel));
    }
    View registerPanelCloseView = rootView.findViewById(R.id.registerPanelClose);
    if (registerPanelCloseView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerPanelClose));
    }
    View registerPanelDataGroupView = rootView.findViewById(R.id.registerPanelDataGroup);
    if (registerPanelDataGroupView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerPanelDataGroup));
    }
    View registerPanelErrorGroupView = rootView.findViewById(R.id.registerPanelErrorGroup);
    if (registerPanelErrorGroupView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerPanelErrorGroup));
    }
    View registerEditView = rootView.findViewById(R.id.registerEdit);
    if (registerEditView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerEdit));
    }
    View registerMsgView = rootView.findViewById(R.id.registerMsg);
    if (registerMsgView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerMsg));
    }
    View registerNamesView = rootView.findViewById(R.id.registerNames);
    if (registerNamesView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerNames));
    }
    View registerNameView = rootView.findViewById(R.id.registerName);
    if (registerNameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerName));
    }
    View registerName2View = rootView.findViewById(R.id.registerName2);
    if (registerName2View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerName2));
    }
    View registerButtonView = rootView.findViewById(R.id.registerButton);
    if (registerButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registerButton));
    }
    View toListTextView = rootView.findViewById(R.id.toListText);
    if (toListTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toListText));
    }
    // addressText is the last lookup, and the binding is built only after it succeeds, so a failed
    // bind never returns a partial binding.
    View addressTextView = rootView.findViewById(R.id.addressText);
    if (addressTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.addressText));
    }
    // Views are passed by position. A same-typed view put in the wrong slot binds silently to the
    // wrong field, while a type mismatch throws ClassCastException at this call.
    return new ActivityMapBinding((ConstraintLayout) rootView, (WebView) webviewView, NaviBarBinding.bind(naviView), (LinearLayout) naviPanelView, (LinearLayout) eventPanelView, (ImageView) eventPanelCloseView, (WebView) eventWebViewView, (LinearLayout) registerPanelView, (ImageView) registerPanelCloseView, (LinearLayout) registerPanelDataGroupView, (LinearLayout) registerPanelErrorGroupView, (EditText) registerEditView, (TextView) registerMsgView, (LinearLayout) registerNamesView, (TextView) registerNameView, (TextView) registerName2View, (Button) registerButtonView, (TextView) toListTextView, (TextView) addressTextView);
  }
}
