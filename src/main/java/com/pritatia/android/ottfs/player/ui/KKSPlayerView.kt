/*
 * Wraps an ExoPlayer PlayerView as the only child of this FrameLayout, with the controller hidden,
 * buffering shown and a fixed subtitle style. setPlayer unwraps a KKSPlayerImpl to its inner
 * player and keeps its parameters. updateSecureSurface reads those parameters and marks the
 * surface secure when DRM data is present, so setPlayer must store them before calling it.
 * createAndInsertSurfaceView changes the surface type and sets is360View.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.createAndInsertSurface
import com.google.android.exoplayer2.ui.setDefaultStereoMode
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import logging.LogConfig

class KKSPlayerView : FrameLayout {

  /**
   * Built from the view's context when the view is constructed, before any init block runs, so it
   * already exists when init adds it.
   */
  private val playerView = PlayerView(context)
  private var playerParameters: KKSPlayerParameters? = null
  var is360View = false

  var showDefaultBuffering = false
    set(value) {
      field = value
      playerView.setShowBuffering(if (value) PlayerView.SHOW_BUFFERING_WHEN_PLAYING else PlayerView.SHOW_BUFFERING_NEVER)
    }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  init {
    playerView.useController = false
    // Assigned through the setter so the buffering mode is actually pushed to playerView, not only
    // stored.
    showDefaultBuffering = true
    addView(playerView)
    // playerParameters is still null here, so a SurfaceView surface starts out non-secure.
    updateSecureSurface()
    applySubtitleStyle()
  }

  fun setStereoMode(stereoMode: SphericalStereoMode) {
    // NONE leaves the current default stereo mode as it is.
    if (stereoMode != SphericalStereoMode.NONE) {
      playerView.setDefaultStereoMode(stereoMode.value)
    }
  }

  fun setPlayer(player: KKSPlayer?) {
    // player must be null or a KKSPlayerImpl, because this cast throws for any other KKSPlayer;
    // null stays null and detaches the player.
    val exoPlayer = (player as KKSPlayerImpl?)?.player

    // Hide and show the video surface again before attaching the player
    playerView.videoSurfaceView?.visibility = View.GONE
    playerView.videoSurfaceView?.visibility = View.VISIBLE

    playerView.player = exoPlayer
    // Passing null clears the parameters, so the following call makes the surface non-secure
    // again.
    playerParameters = player?.playerParameters
    updateSecureSurface()
  }

  private fun updateSecureSurface() {
    // Any surface that is not a SurfaceView, such as a TextureView or no surface at all, cannot
    // take the secure flag, so the method logs (only when LogConfig.enabled) and returns.
    val surfaceView = playerView.videoSurfaceView as? SurfaceView
      ?: run {
        if (LogConfig.enabled) {
          Log.e(TAG, "videoSurfaceView can not cast to SurfaceView")
        }
        return
      }
    // Secure only when drmData is non-null.
    surfaceView.setSecure(playerParameters?.drmData != null)
  }

  private fun applySubtitleStyle() {
    // White text on a transparent background and window, with a black outline edge and the default
    // typeface (null).
    playerView.subtitleView?.setStyle(
      CaptionStyleCompat(
        Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
        CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null
      )
    )
  }

  fun createAndInsertSurfaceView(context: Context, surfaceType: SurfaceType) {
    // Only SPHERICAL_GL_SURFACE_VIEW sets is360View to true.
    is360View = when (surfaceType) {
      SurfaceType.SPHERICAL_GL_SURFACE_VIEW -> true
      else -> false
    }
    playerView.createAndInsertSurface(
      context, surfaceType.value
    )
    playerView.onResume()
  }

  /**
   * value is the int handed to createAndInsertSurface.
   */
  enum class SurfaceType(val value: Int) {
    NONE(0x00),
    SURFACE_VIEW(0x01),
    TEXTURE_VIEW(0x02),
    SPHERICAL_GL_SURFACE_VIEW(0x03),
    VIDEO_DECODER_GL_SURFACE_VIEW(0x04)
  }

  enum class SphericalStereoMode(val value: String) {
    NONE("none"),
    EXTRA("spherical_stereo_mode"),
    MONO("mono"),
    TOP_BOTTOM("top_bottom"),
    LEFT_RIGHT("left_right");

    companion object {
      private val modesByValue = LinkedHashMap<String, SphericalStereoMode>()

      init {
        for (mode in values()) {
          modesByValue[mode.value] = mode
        }
      }

      fun findModeByValue(value: String): SphericalStereoMode {
        // Unknown strings fall back to NONE, so "side_by_side" maps to NONE.
        return modesByValue[value] ?: NONE
      }
    }
  }

  companion object {
    private const val TAG = "KKSPlayerView"
  }
}
