/*
 * Inflates the key dialog layout and keeps its key field and two button texts in fields. The
 * constructor is private, so inflate is the only way to get an instance; getRoot returns the
 * inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.au.aeonch.R;

/**
 * Binds layout dialog_input_key: the key field and the two buttons of the confirm-mode key dialog.
 */
public final class InputKeyBinding implements ViewBinding {
  /**
   * Typed as plain View, so the layout's root can be any view type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText key;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView negativeButton;

  private InputKeyBinding(@NonNull View rootView, @NonNull EditText key,
      @NonNull TextView positiveButton, @NonNull TextView negativeButton) {
    this.rootView = rootView;
    this.key = key;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  @NonNull
  public static InputKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The three findViewById results go straight into the constructor; each must be of its
    // parameter type, or the inferred cast throws ClassCastException.
    return new InputKeyBinding(root, root.findViewById(R.id.key),
        root.findViewById(R.id.positive_button), root.findViewById(R.id.negative_button));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
