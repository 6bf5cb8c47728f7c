/*
 * Distinguishes how the player handles the lifecycle; only the view-pager mode carries a
 * playWhenReady flag.
 */
package com.pritatia.android.paas.player.common.lifecycle

sealed class LifecycleMode {
    object GeneralLifecycleMode : LifecycleMode()
    object BackgroundPlayLifecycleMode : LifecycleMode()
    data class ViewPagerLifecycleMode(val playWhenReady: Boolean) : LifecycleMode()
}
