/*
 * Lists eight named states, among them seek mode, end roll and advertisement, with no data
 * attached to any of them.
 */
package com.pritatia.android.paas.player.stb;

public enum StateType {
    NORMAL_PLAY_PAUSE,
    NORMAL_OTHER,
    END_ROLL,
    SEEK_MODE,
    RECOMMENDATION,
    WITHOUT_CONTROL_PANEL,
    SELECTED_VERSION,
    ADVERTISEMENT
}
