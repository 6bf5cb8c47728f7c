/*
 * Binds the dialog_term layout, whose LinearLayout root holds an ImageView and a WebView. The
 * binding comes either from inflate or from bind on an existing root. Both inflate methods end in
 * bind, which throws rather than returning a partly filled binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.au.aeonch.R;

/** View binding of layout/dialog_term.xml (what the ViewBinding plugin generates in a real build). */
public final class DialogTermBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView back;
  @NonNull public final WebView wv;

  private DialogTermBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull WebView wv) {
    this.rootView = rootView;
    this.back = back;
    this.wv = wv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root, and attaching happens separately below.
    // An attachToParent of true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_term, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermBinding bind(@NonNull View rootView) {
    View backView = rootView.findViewById(R.id.back);
    if (backView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back));
    }
    View wvView = rootView.findViewById(R.id.wv);
    if (wvView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wv));
    }
    // The casts assume the layout's classes. A root that is not a LinearLayout, or a wv that is
    // not a WebView, fails here with a ClassCastException.
    return new DialogTermBinding((LinearLayout) rootView, (ImageView) backView, (WebView) wvView);
  }
}
