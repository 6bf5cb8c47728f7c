package com.pritatia.android.paas.player.common.callback

/**
 * @see PlayerEventListener
 * @see PlaybackEventListener
 */
interface StateEventListener: PlaybackEventListener, PlayerEventListener
