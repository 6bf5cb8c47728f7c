package com.pritatia.android.ottfs.player

/**
 * Gives the app a player without tying it to the ExoPlayer implementation.
 */
object KKSPlayerFactory {
    fun create(): KKSPlayer = KKSPlayerImpl()
}
