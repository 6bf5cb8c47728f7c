package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A FrameLayout root holding an input field, a radio group with three buttons, and footer text.
 * Nothing here links the radio buttons to radioGroup; that link exists only in the layout.
 */
public final class RadioFormBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final RadioButton thirdRadio;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView footerText;

  /**
   * The three RadioButton parameters are not next to each other and all share one type. Swapping
   * them compiles but mislabels which choice each field refers to.
   */
  public RadioFormBinding(@NonNull FrameLayout rootView, @NonNull EditText inputField,
      @NonNull TextView labelText, @NonNull RadioButton firstRadio, @NonNull RadioGroup radioGroup,
      @NonNull LinearLayout optionsLayout, @NonNull RadioButton secondRadio,
      @NonNull RadioButton thirdRadio, @NonNull ScrollView scrollView,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.labelText = labelText;
    this.firstRadio = firstRadio;
    this.radioGroup = radioGroup;
    this.optionsLayout = optionsLayout;
    this.secondRadio = secondRadio;
    this.thirdRadio = thirdRadio;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
