/*
 * Connects the form layout's views to typed fields. inflate(inflater) delegates to the
 * three-argument inflate with no parent, which inflates the layout and hands the root to bind.
 * bind looks up fifteen children one at a time, throws a NullPointerException at the first missing
 * id, and builds the binding through the private constructor, so bind is the only way to get an
 * instance. The navi child is wrapped in its own NaviBarBinding instead of being stored as a view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/form.xml (what the ViewBinding plugin generates in a real build). */
public final class FormBinding implements ViewBinding {
  /**
   * Private, unlike the other fields: callers reach the root only through getRoot, which returns
   * it typed as LinearLayout.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView back;
  @NonNull public final TextView description;
  @NonNull public final ImageView step1;
  @NonNull public final ImageView step2;
  @NonNull public final ImageView step3;
  @NonNull public final EditText editName;
  @NonNull public final EditText editMail1;
  @NonNull public final EditText editMail2;
  @NonNull public final EditText editText;
  @NonNull public final TextView showName;
  @NonNull public final TextView showMail;
  @NonNull public final TextView showText;
  @NonNull public final Button stepForward;
  @NonNull public final Button stepBack;
  /**
   * A nested binding rather than a view; it is built from the navi child by NaviBarBinding.bind in
   * the last step of bind.
   */
  @NonNull public final NaviBarBinding navi;

  /**
   * Private, so every FormBinding comes from bind with all fifteen views already checked for null.
   */
  private FormBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull TextView description, @NonNull ImageView step1, @NonNull ImageView step2, @NonNull ImageView step3, @NonNull EditText editName, @NonNull EditText editMail1, @NonNull EditText editMail2, @NonNull EditText editText, @NonNull TextView showName, @NonNull TextView showMail, @NonNull TextView showText, @NonNull Button stepForward, @NonNull Button stepBack, @NonNull NaviBarBinding navi) {
    this.rootView = rootView;
    this.back = back;
    this.description = description;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.editName = editName;
    this.editMail1 = editMail1;
    this.editMail2 = editMail2;
    this.editText = editText;
    this.showName = showName;
    this.showMail = showMail;
    this.showText = showText;
    this.stepForward = stepForward;
    this.stepBack = stepBack;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have nothing to resolve against and are
    // dropped; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards; attachToParent true with a null
    // parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Lookups run in field order and each absent id throws before the next lookup, so the message
    // names the first missing view in this order. findViewById also matches the root itself if its
    // id is the one requested.
    View backView = rootView.findViewById(R.id.back);
    if (backView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back));
    }
    View descriptionView = rootView.findViewById(R.id.description);
    if (descriptionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.description));
    }
    View step1View = rootView.findViewById(R.id.step1);
    if (step1View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.step1));
    }
    View step2View = rootView.findViewById(R.id.step2);
    if (step2View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.step2));
    }
    View step3View = rootView.findViewById(R.id.step3);
    if (step3View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.step3));
    }
    View editNameView = rootView.findViewById(R.id.editName);
    if (editNameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editName));
    }
    View editMail1View = rootView.findViewById(R.id.editMail1);
    if (editMail1View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editMail1));
    }
    View editMail2View = rootView.findViewById(R.id.editMail2);
    if (editMail2View == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editMail2));
    }
    View editTextView = rootView.findViewById(R.id.editText);
    if (editTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editText));
    }
    View showNameView = rootView.findViewById(R.id.showName);
    if (showNameView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.showName));
    }
    View showMailView = rootView.findViewById(R.id.showMail);
    if (showMailView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.showMail));
    }
    View showTextView = rootView.findViewById(R.id.showText);
    if (showTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.showText));
    }
    View stepForwardView = rootView.findViewById(R.id.stepForward);
    if (stepForwardView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stepForward));
    }
    View stepBackView = rootView.findViewById(R.id.stepBack);
    if (stepBackView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stepBack));
    }
    // navi is only checked for null here; any typing of its contents is left to
    // NaviBarBinding.bind in the return.
    View naviView = rootView.findViewById(R.id.navi);
    if (naviView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.navi));
    }
    // Each cast must match the view's class in the layout, or ClassCastException is thrown after
    // every null check has passed; rootView itself must be a LinearLayout.
    return new FormBinding((LinearLayout) rootView, (ImageView) backView, (TextView) descriptionView, (ImageView) step1View, (ImageView) step2View, (ImageView) step3View, (EditText) editNameView, (EditText) editMail1View, (EditText) editMail2View, (EditText) editTextView, (TextView) showNameView, (TextView) showMailView, (TextView) showTextView, (Button) stepForwardView, (Button) stepBackView, NaviBarBinding.bind(naviView));
  }
}
