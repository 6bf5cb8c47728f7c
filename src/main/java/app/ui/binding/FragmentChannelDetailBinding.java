package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/fragment_channel_detail.xml: ChannelDetailFragment checks the layout's
 * views itself and keeps the root and its close button here.
 */
public final class FragmentChannelDetailBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView close;

  public FragmentChannelDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView close) {
    this.rootView = rootView;
    this.close = close;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
