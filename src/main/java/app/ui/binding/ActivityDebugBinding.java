/*
 * Binds the debug screen's layout. inflate builds the view tree from activity_debug and passes its
 * root to bind, which finds the three buttons by ID. bind keeps the buttons together with the root
 * in one object. Callers reach the buttons as fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/activity_debug.xml (what the ViewBinding plugin generates in a real build). */
public final class ActivityDebugBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button fakeLogin;
  @NonNull public final Button debugInfo;
  @NonNull public final Button outputDB;

  private ActivityDebugBinding(@NonNull LinearLayout rootView, @NonNull Button fakeLogin, @NonNull Button debugInfo, @NonNull Button outputDB) {
    this.rootView = rootView;
    this.fakeLogin = fakeLogin;
    this.debugInfo = debugInfo;
    this.outputDB = outputDB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root takes its layout params from it. The addView below
    // does the attaching, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // The lookups stop at the first missing ID and throw with its resource name, so a layout that
    // lacks a button fails here instead of when the button is first used.
    View fakeLoginView = rootView.findViewById(R.id.fakeLogin);
    if (fakeLoginView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fakeLogin));
    }
    View debugInfoView = rootView.findViewById(R.id.debugInfo);
    if (debugInfoView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.debugInfo));
    }
    View outputDBView = rootView.findViewById(R.id.outputDB);
    if (outputDBView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.outputDB));
    }
    // The casts expect a LinearLayout root and Button views; any other type throws
    // ClassCastException.
    return new ActivityDebugBinding((LinearLayout) rootView, (Button) fakeLoginView, (Button) debugInfoView, (Button) outputDBView);
  }
}
