// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which no
// registry serves: only the members that the app calls. No ad server is reached or rebuilt.
package com.google.ads.interactivemedia.v3.api;

public class StreamRequest {
    public enum StreamFormat { DASH, HLS }

    /** The video id of a VOD request, or the asset key of a live one: it names the content's stream. */
    final String contentKey;

    StreamRequest(String contentKey) { this.contentKey = contentKey; }

    private StreamFormat format = StreamFormat.HLS;

    public StreamFormat getFormat() { return format; }

    public void setFormat(StreamFormat format) { this.format = format; }
}
