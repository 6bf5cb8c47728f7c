/*
 * Binds the splash layout. inflate builds activity_splash without a parent and passes the root to
 * bind, which finds the progress bar and keeps it with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.au.aeonch.R;

/**
 * The splash screen's layout: a progress bar over the launch image.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return bind(inflater.inflate(R.layout.activity_splash, null, false));
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View view) {
    ProgressBar progressBar = view.findViewById(R.id.progressBar);
    if (progressBar == null) {
      // The message holds the ID's name as plain text; it is not looked up in the resources.
      throw new NullPointerException("Missing required view with ID: progressBar");
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivitySplashBinding((FrameLayout) view, progressBar);
  }
}
