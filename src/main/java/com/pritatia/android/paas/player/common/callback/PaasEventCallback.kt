/*
 * Callback for a PaasEvent whose default handler ignores the event and returns false.
 */
package com.pritatia.android.paas.player.common.callback

import com.pritatia.android.paas.player.common.event.PaasEvent

interface PaasEventCallback {


    fun onPaasEvent(event: PaasEvent): Boolean {
        return false
    }

}
