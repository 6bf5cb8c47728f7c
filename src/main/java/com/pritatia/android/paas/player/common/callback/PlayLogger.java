/*
 * Callback that records a named event together with a map of parameters.
 */
package com.pritatia.android.paas.player.common.callback;

import java.util.Map;

public interface PlayLogger {

    void logEvent(String name, Map<String,?> parameterMap);
}
