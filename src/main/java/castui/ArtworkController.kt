package castui

import android.view.View
import android.widget.ImageView

/** Shows a loaded artwork in artworkView in place of placeholderView (PlayerEventHandler.onBitmapLoaded). */
class ArtworkController(val artworkView: ImageView?, val placeholderView: View?)
