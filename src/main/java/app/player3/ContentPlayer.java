/*
 * Contract for a player of Content items: the current, next and previous item, and its paused,
 * muted, live and prepared state.
 */
package app.player3;

import com.pritatia.android.paas.player.common.data.Content;

public interface ContentPlayer {
    boolean isPaused();
    Content getNextContent();
    Content getPreviousContent();
    boolean isMuted();
    void setMuted(boolean muted);

    boolean isLive();
    boolean isPrepared();
    void setContent(Content content);

    Content getCurrentContent();
}
