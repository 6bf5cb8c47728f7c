// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which no
// registry serves: only the members that the app calls. No ad server is reached or rebuilt.
// requestStream reaches no ad server: it hands each loaded-listener a StreamManager with no ads, whose stream
// is the content's own: the backend stand-in's stream of that video id (or asset key),
// {lorsanix.host}/video/{id}/manifest.mpd, which init() hands to the display container's VideoStreamPlayer.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final StreamDisplayContainer container;

    AdsLoader(StreamDisplayContainer container) { this.container = container; }

    public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }

    public void removeAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.remove(listener); }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { }

    public String requestStream(StreamRequest request) {
        String host = System.getProperty("lorsanix.host", "http://127.0.0.1:18080");
        String url = host + "/video/" + request.contentKey + "/manifest.mpd";
        for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
            listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(new StreamManager(container.getVideoStreamPlayer(), url)));
        }
        return "";
    }

    public void release() { loadedListeners.clear(); }
}
