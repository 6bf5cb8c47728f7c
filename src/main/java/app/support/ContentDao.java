package app.support;

import android.view.View;

import castmedia.CastChannel;

/**
 * The cast skip-ad control: the view that sends the skip and the channel of the current cast
 * session (null while no session exists).
 */
public final class ContentDao {
    public final View skipAdView;
    private final CastChannel castChannel;

    public ContentDao(View skipAdView, CastChannel castChannel) {
        this.skipAdView = skipAdView;
        this.castChannel = castChannel;
    }

    public CastChannel getCastChannel() {
        return castChannel;
    }
}
