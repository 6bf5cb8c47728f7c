// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which no
// registry serves: only the members that the app calls. No ad server is reached or rebuilt.
// This stand-in has no ads: no cue points, and stream time is content time; init() hands the content's own
// stream url to the player.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.Collections;
import java.util.List;

public class StreamManager {
    private final VideoStreamPlayer player;
    private final String streamUrl;

    StreamManager(VideoStreamPlayer player, String streamUrl) {
        this.player = player;
        this.streamUrl = streamUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) { }

    public void removeAdEventListener(AdEvent.AdEventListener listener) { }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { }

    public void init() { player.loadUrl(streamUrl, Collections.emptyList()); }

    public void destroy() { }

    public List<CuePoint> getCuePoints() { return Collections.emptyList(); }

    public double getContentTimeForStreamTime(double streamTime) { return streamTime; }

    public double getStreamTimeForContentTime(double contentTime) { return contentTime; }

    public CuePoint getPreviousCuePointForStreamTime(double streamTime) { return null; }
}
