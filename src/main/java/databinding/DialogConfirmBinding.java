/*
 * Wraps an already inflated dialog_confirm tree and holds its four TextViews. There is no inflate
 * method, so the caller inflates the layout and hands its root to bind.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.au.aeonch.R;

/**
 * Binds layout dialog_confirm: a title, a message and two buttons below the root.
 */
public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView negativeButton;

  private DialogConfirmBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull TextView message, @NonNull TextView positiveButton, @NonNull TextView negativeButton) {
    this.rootView = rootView;
    this.title = title;
    this.message = message;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    // The lookups are passed on without null checks, so an ID not found under rootView leaves its
    // field null. A found view that is not a TextView fails with a ClassCastException.
    return new DialogConfirmBinding(rootView, rootView.findViewById(R.id.title),
        rootView.findViewById(R.id.message), rootView.findViewById(R.id.positive_button),
        rootView.findViewById(R.id.negative_button));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
