/*
 * Chooses whether the options menu shows the cast and settings buttons.
 */
package com.pritatia.android.paas.player.common

data class PaasOptionsMenuConfig(val showCastBtn: Boolean, val showSettingBtn: Boolean) {
    companion object {
        val DEFAULT = PaasOptionsMenuConfig(true, true)
    }
}
