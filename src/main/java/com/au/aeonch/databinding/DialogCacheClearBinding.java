/*
 * Wraps the views of the cache-clear dialog layout in typed fields so callers never call
 * findViewById themselves. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up the four required views, fails fast when one is absent, and builds the immutable
 * binding.
 */
package com.au.aeonch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/dialog_cache_clear.xml (what the ViewBinding plugin generates in a real build). */
public final class DialogCacheClearBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView message;
  @NonNull public final TextView link;
  @NonNull public final Button positiveButton;
  @NonNull public final Button negativeButton;

  private DialogCacheClearBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull TextView link, @NonNull Button positiveButton, @NonNull Button negativeButton) {
    this.rootView = rootView;
    this.message = message;
    this.link = link;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCacheClearBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes get no LayoutParams, so the dialog container
    // decides the size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCacheClearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the value returned is the layout root rather than the parent,
    // which bind needs to find its children.
    View root = inflater.inflate(R.layout.dialog_cache_clear, parent, false);
    // Passing true here requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCacheClearBinding bind(@NonNull View rootView) {
    // Views are checked in field order, and the first missing one throws with its resource name,
    // so a stale layout fails at bind time instead of later.
    View messageView = rootView.findViewById(R.id.message);
    if (messageView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.message));
    }
    View linkView = rootView.findViewById(R.id.link);
    if (linkView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.link));
    }
    View positiveButtonView = rootView.findViewById(R.id.positiveButton);
    if (positiveButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.positiveButton));
    }
    View negativeButtonView = rootView.findViewById(R.id.negativeButton);
    if (negativeButtonView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.negativeButton));
    }
    // A view of another type under one of these ids throws ClassCastException here.
    return new DialogCacheClearBinding((LinearLayout) rootView, (TextView) messageView, (TextView) linkView, (Button) positiveButtonView, (Button) negativeButtonView);
  }
}
