package app.player.ui

import app.ui.overlay.ThumbsBarPanel

/** The thumbs bar of the TV seek bar: the controller that loads the thumbnails and the panel that shows them. */
class ThumbnailSeekingComponent(val controller: ThumbsBarController, val uiView: ThumbsBarPanel)
