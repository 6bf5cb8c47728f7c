/*
 * Binds the campaign web screen's layout. inflate builds campaign_web and passes the root to bind,
 * which finds six views by ID and keeps them with the root. The navi view is not stored as found:
 * NaviBarBinding.bind wraps it in its own binding, so callers reach it through the navi field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/campaign_web.xml (what the ViewBinding plugin generates in a real build). */
public final class CampaignWebBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView title;
  @NonNull public final ImageView closeButton;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final WebView webView;
  @NonNull public final LinearLayout bottomBar;
  @NonNull public final NaviBarBinding navi;

  private CampaignWebBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ImageView closeButton, @NonNull ProgressBar progressBar, @NonNull WebView webView, @NonNull LinearLayout bottomBar, @NonNull NaviBarBinding navi) {
    this.rootView = rootView;
    this.title = title;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.webView = webView;
    this.bottomBar = bottomBar;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CampaignWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampaignWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take its layout params from that
    // parent. The addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.campaign_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampaignWebBinding bind(@NonNull View rootView) {
    // The lookups run in order and throw at the first missing ID, naming it from the resource
    // table, so any views after it are not checked.
    View titleView = rootView.findViewById(R.id.title);
    if (titleView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
    }
    View closeButtonView = rootView.findViewById(R.id.closeButton);
    if (closeButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.closeButton));
    }
    View progressBarView = rootView.findViewById(R.id.progressBar);
    if (progressBarView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progressBar));
    }
    View webViewView = rootView.findViewById(R.id.webView);
    if (webViewView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webView));
    }
    View bottomBarView = rootView.findViewById(R.id.bottomBar);
    if (bottomBarView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bottomBar));
    }
    // The view found under navi is passed to NaviBarBinding.bind below rather than kept as it is.
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // The casts expect a LinearLayout root and the declared widget types; a mismatch throws
    // ClassCastException.
    return new CampaignWebBinding((LinearLayout) rootView, (TextView) titleView, (ImageView) closeButtonView, (ProgressBar) progressBarView, (WebView) webViewView, (LinearLayout) bottomBarView, NaviBarBinding.bind(naviView));
  }
}
