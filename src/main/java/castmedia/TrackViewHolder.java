/*
 * Holds a track row's label and radio button, kept in the row's tag so recycled rows skip view
 * lookups.
 */
package castmedia;

import android.widget.RadioButton;
import android.widget.TextView;

public final class TrackViewHolder {
  public final TextView textView;
  public final RadioButton radioButton;

  public TrackViewHolder(TextView textView, RadioButton radioButton) {
    this.textView = textView;
    this.radioButton = radioButton;
  }
}
