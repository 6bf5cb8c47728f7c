/*
 * Binds sub_tag_search_layout, keeping only its LinearLayout root. inflate builds the layout
 * without a parent and wraps the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.au.aeonch.R;

public final class TagSearchLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public TagSearchLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static TagSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.sub_tag_search_layout, null, false);
    // Throws with the message rootView if inflate returned null. Otherwise a root that is not a
    // LinearLayout throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TagSearchLayoutBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }
}
