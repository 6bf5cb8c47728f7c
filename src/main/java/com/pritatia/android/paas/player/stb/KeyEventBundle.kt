/*
 * Holds extra key-event values in a Bundle; the fast-forward interval is a Long under one fixed
 * key.
 */
package com.pritatia.android.paas.player.stb

import android.os.Bundle

class KeyEventBundle {

    val bundle = Bundle()

    companion object {
        const val KEY_FAST_FORWARD_INTERVAL = "fast.forward.interval"
    }

    fun getFastForwardInterval(default: Long): Long {
        // Returns default when no Long is stored under the key.
        return bundle.getLong(KEY_FAST_FORWARD_INTERVAL, default)
    }

    fun setFastForwardInterval(interval: Long) {
        bundle.putLong(KEY_FAST_FORWARD_INTERVAL, interval)
    }
}
