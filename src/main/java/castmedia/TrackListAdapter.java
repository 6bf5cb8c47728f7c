/*
 * Array adapter that shows one radio-button row with a label for each MediaTrack and keeps one
 * selected position; tapping a row stores that row's position and redraws the list so only its
 * radio is checked.
 */
package castmedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.au.aeonch.R;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Locale;

public final class TrackListAdapter extends ArrayAdapter<MediaTrack> implements View.OnClickListener {

  public final Context context;
  /**
   * Position of the checked row; a value that matches no position leaves every radio unchecked.
   */
  public int selectedPosition;

  public TrackListAdapter(
      FragmentActivity fragmentActivity,
      ArrayList<MediaTrack> tracks,
      int selectedPosition) {
    super(
        fragmentActivity,
        R.layout.cast_tracks_chooser_dialog_row_layout,
        (tracks == null ? new ArrayList<MediaTrack>() : tracks));
    this.context = fragmentActivity;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public final View getView(int i, @Nullable View convertView, ViewGroup viewGroup) {
    TrackViewHolder viewHolder;
    Context context1 = this.context;
    // New rows are inflated and given a holder stored in the view's tag, while recycled rows reuse
    // the holder from their tag.
    if (convertView == null) {
      LayoutInflater layoutInflater =
          (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      Preconditions.checkNotNull(layoutInflater);
      convertView =
          layoutInflater.inflate(R.layout.cast_tracks_chooser_dialog_row_layout, viewGroup, false);
      viewHolder =
          new TrackViewHolder(
              (TextView) convertView.findViewById(R.id.text),
              (RadioButton) convertView.findViewById(R.id.radio));
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (TrackViewHolder) convertView.getTag();
      Preconditions.checkNotNull(viewHolder);
    }
    // The radio's tag holds this row's position so onClick can read it back.
    viewHolder.radioButton.setTag(Integer.valueOf(i));
    viewHolder.radioButton.setChecked(this.selectedPosition == i);
    // The whole row, not only the radio, receives clicks.
    convertView.setOnClickListener(this);
    MediaTrack mediaTrack = (MediaTrack) getItem(i);
    Preconditions.checkNotNull(mediaTrack);
    // An empty language leaves locale null, which skips the display-language step below.
    Locale locale =
        (TextUtils.isEmpty(mediaTrack.getLanguage()) ? null : Locale.forLanguageTag(mediaTrack.getLanguage()));
    String string = mediaTrack.getName();
    // The label falls back from the track name to the closed-captions string for subtype 2, then
    // to the locale's display language, then to a numbered default, so position 0 is shown with
    // the number 1.
    if (TextUtils.isEmpty(string)) {
      if (mediaTrack.getSubtype() == 2) {
        string = context1.getString(R.string.cast_tracks_chooser_dialog_closed_captions);
      } else {
        if (locale != null) {
          string = locale.getDisplayLanguage();
          if (TextUtils.isEmpty(string)) {
            string =
                context1.getString(R.string.cast_tracks_chooser_dialog_default_track_name, i + 1);
          }
        } else {
          string = context1.getString(R.string.cast_tracks_chooser_dialog_default_track_name, i + 1);
        }
      }
    }
    viewHolder.textView.setText(string);
    return convertView;
  }

  @Override
  public final void onClick(View view) {
    // The clicked view is the row, whose tag holds its holder.
    TrackViewHolder viewHolder = (TrackViewHolder) view.getTag();
    Preconditions.checkNotNull(viewHolder);
    Object tag = viewHolder.radioButton.getTag();
    Preconditions.checkNotNull(tag);
    this.selectedPosition = (Integer) tag;
    // Redrawing reruns getView, so the old row unchecks and the new one checks.
    notifyDataSetChanged();
  }
}
