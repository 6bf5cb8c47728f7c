/*
 * Callback given the preloaded sources as a list of strings.
 */
package com.pritatia.android.paas.player.common.callback;

import java.util.List;

public interface PreloadCacheListener {

    void onPreloaded(List<String> source);
}
