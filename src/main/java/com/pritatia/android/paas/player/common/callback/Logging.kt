package com.pritatia.android.paas.player.common.callback

import android.util.Log

/** Log tag of the default listener implementations in this package. */
internal const val TAG = "PartyBoy"

/** Info log used by the default listener implementations. */
internal fun logi(tag: String, msg: String) {
    Log.i(tag, msg)
}
