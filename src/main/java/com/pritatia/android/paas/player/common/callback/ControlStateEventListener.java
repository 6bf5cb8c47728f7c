/*
 * Callback invoked with the new StateType when the control state changes.
 */
package com.pritatia.android.paas.player.common.callback;

import com.pritatia.android.paas.player.stb.StateType;

public interface ControlStateEventListener {

    void onControlStateChanged(StateType stateType);
}
