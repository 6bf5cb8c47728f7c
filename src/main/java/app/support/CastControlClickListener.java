/*
 * Handles taps on the skip-ad control by sending a skip-ad request over the current cast channel,
 * but only while the skip-ad view is clickable and a channel exists.
 */
package app.support;

import android.view.View;

import castmedia.CastChannel;
import castmedia.SkipAdRequest;

import com.google.android.gms.common.internal.Preconditions;

public final class CastControlClickListener implements View.OnClickListener {
    public final ContentDao controller;

    public CastControlClickListener(ContentDao controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        if (this.controller.skipAdView.isClickable()) {
            CastChannel cast = this.controller.getCastChannel();
            if(cast != null) {
                Preconditions.checkMainThread("Must be called from the main thread.");
                // With no active session no request is sent, and only a failed result is created.
                if (!cast.isSessionActive()) {
                    CastChannel.createFailedResult();
                } else {
                    CastChannel.execute(new SkipAdRequest(cast));
                }
            }
        }
    }
}
