// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which no
// registry serves: only the members that the app calls. No ad server is reached or rebuilt.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer {
    void loadUrl(String url, List<HashMap<String, String>> subtitles);

    void addCallback(VideoStreamPlayerCallback callback);

    void removeCallback(VideoStreamPlayerCallback callback);

    void onAdBreakStarted();

    void onAdBreakEnded();

    void onAdPeriodStarted();

    void onAdPeriodEnded();

    void seek(long timeMs);

    void pause();

    void resume();

    VideoProgressUpdate getContentProgress();

    int getVolume();

    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }
}
