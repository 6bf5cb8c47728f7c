/*
 * Holds the views of the activity_kks_test layout: a LinearLayout root, thirteen buttons and a
 * scroll view. inflate builds the layout and looks up each child by id in a fixed order. It then
 * passes the found views to the constructor, which only stores them, and getRoot hands the root
 * back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final Button seventhButton;

  @NonNull
  public final Button eighthButton;

  @NonNull
  public final Button ninthButton;

  @NonNull
  public final Button tenthButton;

  @NonNull
  public final Button eleventhButton;

  @NonNull
  public final Button twelfthButton;

  @NonNull
  public final Button thirteenthButton;

  @NonNull
  public final ScrollView scrollView;

  public ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull Button fifthButton, @NonNull Button sixthButton, @NonNull Button seventhButton,
      @NonNull Button eighthButton, @NonNull Button ninthButton, @NonNull Button tenthButton,
      @NonNull Button eleventhButton, @NonNull Button twelfthButton,
      @NonNull Button thirteenthButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.eighthButton = eighthButton;
    this.ninthButton = ninthButton;
    this.tenthButton = tenthButton;
    this.eleventhButton = eleventhButton;
    this.twelfthButton = twelfthButton;
    this.thirteenthButton = thirteenthButton;
    this.scrollView = scrollView;
  }

  /**
   * Inflates activity_kks_test with no parent; a missing view throws NullPointerException naming it.
   */
  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_kks_test, null, false);
    // Each id's position fixes the index of its view below. Each button sits at its ordinal minus
    // one, so eighthButton is at index 7, and the scroll view stays last at index 13. Adding or
    // moving an id means changing the casts in the constructor call to match.
    int[] ids = {R.id.firstButton, R.id.secondButton, R.id.thirdButton, R.id.fourthButton,
        R.id.fifthButton, R.id.sixthButton, R.id.seventhButton, R.id.eighthButton,
        R.id.ninthButton, R.id.tenthButton, R.id.eleventhButton, R.id.twelfthButton,
        R.id.thirteenthButton, R.id.scrollView};
    View[] views = new View[ids.length];
    // Stops at the first id in array order that has no view, so when several are missing only the
    // earliest is reported.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName turns the int id into its full resource name, so the message shows a
        // readable id instead of a number.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Each cast throws ClassCastException if the layout gives that id a different view type. The
    // root cast does the same if the top view is not a LinearLayout.
    return new ButtonPanelBinding((LinearLayout) rootView,
        (Button) views[0],
        (Button) views[1],
        (Button) views[2],
        (Button) views[3],
        (Button) views[4],
        (Button) views[5],
        (Button) views[6],
        (Button) views[7],
        (Button) views[8],
        (Button) views[9],
        (Button) views[10],
        (Button) views[11],
        (Button) views[12],
        (ScrollView) views[13]);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
