package com.pritatia.blendvisionloom.player.playbackCallback

import com.pritatia.android.paas.player.common.callback.PaasEventCallback

/**
 * The Loom player leaves every player event to the default handling.
 */
internal class PaasEventCallbackImp : PaasEventCallback
