/*
 * Binds sub_tag_search, a FrameLayout root with one TextView stored as tagText. inflate builds the
 * layout without a parent and returns the binding only when that text view is found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.au.aeonch.R;

public final class TagSearchItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tagText;

  public TagSearchItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagText = tagText;
  }

  @NonNull
  public static TagSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.sub_tag_search, null, false);
    int id;
    // The break leaves the block while id is still R.id.text, so the exception names that id. The
    // return inside the block is the only path to success.
    missingId: {
      id = R.id.text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new TagSearchItemBinding((FrameLayout) rootView, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Declares FrameLayout as the return type, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }
}
