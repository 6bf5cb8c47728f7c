/*
 * Callback that receives a PaaSDialogEvent when a dialog is to be shown.
 */
package com.pritatia.android.paas.player.common.callback;

import com.pritatia.android.paas.player.common.event.PaaSDialogEvent;

public interface DialogEventListener {
    void onShowDialog(PaaSDialogEvent dialogEvent);
}
