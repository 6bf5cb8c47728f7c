/*
 * Builds the player's DefaultTrackSelector from the parameters. An AdaptiveTrackSelection factory
 * receives the parameters' internalTrackSelectionController for video adaptation, and selector
 * parameters set the preferred subtitle language and tunnelling.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.setTrackSelectionController
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.pritatia.android.ottfs.player.KKSPlayerParameters

// Creates a DefaultTrackSelector configured from these player parameters.
internal fun KKSPlayerParameters.createTrackSelector(context: Context): DefaultTrackSelector {
    val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory().also {
        it.setTrackSelectionController(this.internalTrackSelectionController)
    }

    return DefaultTrackSelector(context, videoTrackSelectionFactory).also {
        it.setParameters(DefaultTrackSelector.ParametersBuilder(context).also {
            // Without viewport limits, the chosen video resolution is not capped by the screen
            // size.
            it.clearViewportSizeConstraints()
            it.setPreferredTextLanguage(this.preferredTextLanguage)
            it.setTunnelingEnabled(this.tunnelPlaybackEnabled)
        }.build())
    }
}
