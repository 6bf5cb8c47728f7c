// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which no
// registry serves: only the members that the app calls. No ad server is reached or rebuilt.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public interface StreamDisplayContainer {
    VideoStreamPlayer getVideoStreamPlayer();
}
