/*
 * inflate builds activity_recommend_enquete, resolves nine child ids in array order and passes the
 * found views to the constructor, which stores them as fields. getRoot returns the FrameLayout
 * root. A missing id or a view of the wrong type fails the whole inflate, so the layout and the id
 * array must change together.
 */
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
import com.au.aeonch.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

/**
 * A FrameLayout root holding an input field, a radio group with three buttons, and footer text.
 * Nothing here links the radio buttons to gender; that link exists only in the layout.
 */
public final class RadioFormBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EditText age;

  @NonNull
  public final TextView complete;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final LinearLayout keyword;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final RadioButton other;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView skip;

  /**
   * Arguments arrive in the same order as the id array, which interleaves the radio group with its
   * buttons.
   */
  public RadioFormBinding(@NonNull FrameLayout rootView, @NonNull EditText age,
      @NonNull TextView complete, @NonNull RadioButton male, @NonNull RadioGroup gender,
      @NonNull LinearLayout keyword, @NonNull RadioButton female,
      @NonNull RadioButton other, @NonNull ScrollView scroll,
      @NonNull TextView skip) {
    this.rootView = rootView;
    this.age = age;
    this.complete = complete;
    this.male = male;
    this.gender = gender;
    this.keyword = keyword;
    this.female = female;
    this.other = other;
    this.scroll = scroll;
    this.skip = skip;
  }

  /**
   * Inflates activity_recommend_enquete with no parent; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_recommend_enquete, null, false);
    // Index order drives the casts. gender at index 3 is the RadioGroup, while male, female and
    // other sit at 2, 5 and 6, so inserting an id shifts every cast after it.
    int[] ids = {R.id.age, R.id.complete, R.id.male, R.id.gender, R.id.keyword, R.id.female, R.id.other, R.id.scroll, R.id.skip};
    View[] views = new View[ids.length];
    // Throws at the first id with no view and checks no later ids, so one run reports only one
    // missing id.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A root that is not a FrameLayout, or a child of another type than its cast, throws
    // ClassCastException here even though every lookup passed.
    return new RadioFormBinding((FrameLayout) rootView,
        (EditText) views[0],
        (TextView) views[1],
        (RadioButton) views[2],
        (RadioGroup) views[3],
        (LinearLayout) views[4],
        (RadioButton) views[5],
        (RadioButton) views[6],
        (ScrollView) views[7],
        (TextView) views[8]);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
