/*
 * One class implements several unrelated callbacks, and some of them branch on the kind passed at
 * construction: tab labelling, cursor reads, a DRM key-restore dispatch, ID3 frame filtering, HLS
 * tracker creation, and parsing a JSON object that holds a filename and base64 contents. The DRM,
 * ID3, HLS and JSON methods ignore kind.
 */
package app.media;

import android.database.Cursor;
import android.util.JsonReader;

import com.au.lorsanix.R;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.material.tabs.d_2;

import j8.g_2;

import java.io.IOException;

import x3.t_2;

public final class SwitchHandler implements d_2.b_2, t_2.a_2, Consumer,
        Id3Decoder.FramePredicate, HlsPlaylistTracker.Factory,
        k8.a_2.a_3 {

    public final int kind;

    public SwitchHandler(int kind) { this.kind = kind; }

    @Override
    public final void a(n6.d_2 tab, int pos) {
        switch (kind) {
            case 1:
                // Only kind 1 labels tabs: position 0 gets the regulating area string, position 1
                // the default string, and other positions are left untouched.
                switch (pos) {
                    case 0:
                        tab.p(R.string.menu_regulating_area);
                        break;
                    case 1:
                        tab.p(R.string.menu_regulating_default);
                        break;
                }
                break;
        }
    }

    @Override
    public final Object apply(Object c) {
        // Kind 2 advances the cursor and returns the first column of that row as a Long, or 0L
        // when no row remains; every other kind returns whether the cursor has any rows at all.
        switch (kind) {
        case 2:
            return ((Cursor) c).moveToNext() ? ((Cursor) c).getLong(0) : 0L;
        default:
            return ((Cursor) c).getCount() > 0;
        }
    }

    @Override
    public final void accept(Object listener) {
        ((DrmSessionEventListener.EventDispatcher) listener).drmKeysRestored();
    }

    /**
     * For major version 2 the fourth frame id value is not checked at all.
     */
    @Override // Id3Decoder.FramePredicate
    public final boolean evaluate(int majorVersion, int frameId0, int frameId1, int frameId2, int frameId3) {
        // Matches COMM and MLLT frames (COM and MLL in ID3v2.2).
        return (frameId0 == 67 && frameId1 == 79 && frameId2 == 77 &&
                (frameId3 == 77 || majorVersion == 2)) ||
                (frameId0 == 77 && frameId1 == 76 && frameId2 == 76 &&
                        (frameId3 == 84 || majorVersion == 2));
    }

    @Override // HlsPlaylistTracker.Factory
    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                                      LoadErrorHandlingPolicy policy,
                                      HlsPlaylistParserFactory playlistParserFactory) {
        // Always builds the default tracker from the three given parts.
        return new DefaultHlsPlaylistTracker(dataSourceFactory, policy, playlistParserFactory);
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        String f;
        byte[] c;
        f = null;
        c = null;
        // Fields may appear in any order; unknown names are skipped, and a repeated name keeps its
        // last value.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String jsonName = jsonReader.nextName();
            switch (jsonName) {
                case "filename":
                    String parsedFilename = jsonReader.nextString();
                    if (parsedFilename == null)
                        throw new NullPointerException("Null filename");
                    f = parsedFilename;
                    break;
                case "contents":
                    // Contents must be base64 without line breaks; a value that fails to decode
                    // makes Base64.decode throw IllegalArgumentException.
                    byte[] parsedContents = android.util.Base64.decode(jsonReader.nextString(), android.util.Base64.NO_WRAP);
                    if (parsedContents == null)
                        throw new NullPointerException("Null contents");
                    c = parsedContents;
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Collects each absent field name so that one exception lists them all; for an object
        // holding only a filename the message reads "Missing required properties: contents".
        StringBuilder missing = new StringBuilder();
        if (f == null)
            missing.append(" filename");
        if (c == null)
            missing.append(" contents");
        if (!missing.toString().isEmpty())
            throw new IllegalStateException("Missing required properties:" + missing);

        // Only reached when both fields were set.
        return new g_2(f, c);
    }

}
