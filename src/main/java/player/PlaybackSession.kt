/*
 * Holds mutable playback bookkeeping for one viewing session, such as positions, retry count and
 * state transitions. From that state plus config and controller settings, it works out whether
 * autoplay is permitted and whether the next item should start automatically.
 */
package player

import android.content.Context
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSConfig
import app.player3.PlayerEventHandler
import session.ViewingSession

class PlaybackSession(
    private val contextHolder: PlayerEventHandler,
    private val userSession: ViewingSession,
    private val paramData: PaaSBaseParameter
) {

    var lastWindowId: Long? = null
    var lastPositionMs = 0L
    var retryCount = 0
    var currentState = KKSPlaybackState.IDLE
    var previousState = currentState
    var positionLimit = Long.MAX_VALUE
    var contentTitle = ""
    val stateVersion = 1

    val playableTypes = listOf(ContentType.Offline, ContentType.Videos)

    /**
     * Needs either the config flag or the controller's enabled setting, and in both cases the
     * controller must allow autoplay. The handler's target must be a Context, or the cast throws
     * ClassCastException.
     */
    val canAutoPlay: Boolean
        get() = ((PaaSConfig.getAutoPlay(contextHolder.target as Context) ||
                userSession.viewingController.isAutoPlayEnabled()) &&
                userSession.viewingController.isAutoPlayAllowed())

    val shouldAutoPlayNext: Boolean
        get() = previousState == KKSPlaybackState.ENDED && previousState != currentState &&
                canAutoPlay && paramData.contentType in playableTypes
}
